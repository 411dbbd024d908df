package com.app.base.connector;

/**
 * Options of one request, passed through the Connector calls.
 */
public interface ConnectorOptions {
}
