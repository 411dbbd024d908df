/*
 * Contract for a connector whose request steps take and return ConnectorOptions through separate
 * prepare, finish and execute calls, with a timeout, interceptors, a session getter, payload
 * sending and two ways to open a ResponseListener.
 */
package com.app.base.connector;

public interface Connector {
    void setTimeout(long longValue);

    ConnectorOptions prepareRequest(ConnectorOptions connectorOptions);

    ConnectorOptions prepareRequestOptions(ConnectorOptions rawCollection, boolean forceSort, boolean allowBinary);

    void addInterceptor(ConnectorInterceptor connectorInterceptor);

    void sendPayload(Connector connector, ConnectorOptions connectorOptions, byte[] payload);

    ConnectorOptions finishRequest(ConnectorOptions connectorOptions);

    ConnectorOptions executeRequest(ConnectorOptions connectorOptions);

    ResponseListener openStream(ConnectorOptions connectorOptions);

    ResponseListener openReader(ConnectorOptions connectorOptions);

    ConnectorOptions getSession();

    long getTimeout();
}
