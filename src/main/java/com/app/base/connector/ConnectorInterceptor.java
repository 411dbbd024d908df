package com.app.base.connector;

/**
 * A hook added to a Connector with addInterceptor.
 */
public interface ConnectorInterceptor {
}
