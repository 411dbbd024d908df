/*
 * Base class with a protected constructor that keeps only a timeout. setTimeout and getTimeout
 * store and return it, getSession is final and returns null, the int methods return 0 and the void
 * methods have no effect.
 */
package com.app.base.connector;

public class ConnectorAdapter {

    private long timeout;

    protected ConnectorAdapter() {
    }

    public void setTimeout (long newTimeout) {
        this.timeout=newTimeout;
    }

    public final ConnectorOptions getSession() {
        return null;
    }

    public int matchRoute (ConnectorOptions options1, ConnectorOptions options2) {
        return 0;
    }

    public int matchRouteOptions (ConnectorOptions options1, ConnectorOptions options2, boolean forceSort, boolean allowBinary) {
        return 0;
    }

    public int acceptListener (ResponseListener listener) {
        return 0;
    }

    public int removeListener (ResponseListener listener) {
        return 0;
    }

    public void reroute (ConnectorOptions options1, ConnectorOptions options2) {
    }

    public int compareEndpoints (ConnectorOptions options1, ConnectorOptions options2) {
        return 0;
    }

    public void onData (byte[] data) {
    }

    public long getTimeout() {
        return timeout;
    }
}
