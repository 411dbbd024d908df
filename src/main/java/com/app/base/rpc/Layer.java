package com.app.base.rpc;

/**
 * Response hook of the JSON-RPC server: signs the result before it is sent.
 */
public interface Layer {
    void signResponse(Object resultObject);
}
