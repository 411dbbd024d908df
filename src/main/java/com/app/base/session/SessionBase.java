package com.app.base.session;

import javax.microedition.io.Connection;

/**
 * A session is a MIDP connection: close() ends it.
 */
public interface SessionBase extends Connection {
}
