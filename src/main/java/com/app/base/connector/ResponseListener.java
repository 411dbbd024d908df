/*
 * Callback that receives payloads, can be aborted, and exposes a response code and body.
 */
package com.app.base.connector;

public interface ResponseListener {
    void handlePayload (Connector connector, ConnectorOptions options, byte[] payload);

    void abort ();

    void onRequest (ConnectorOptions options);

    int getResponseCode ();

    ConnectorOptions getResponseBody ();
}
