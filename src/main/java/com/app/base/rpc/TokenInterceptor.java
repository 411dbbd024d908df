package com.app.base.rpc;

import java.lang.reflect.Method;

/**
 * Hook of the JSON-RPC server run after a method call, to carry the session token header.
 */
public interface TokenInterceptor {
    void copyTokenHeader(Method method, Object[] args, Object result);
}
