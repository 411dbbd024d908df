package com.app.base.mail;

/**
 * Listener registered on a MimeSession with addListener.
 */
public interface MessageListener {
}
