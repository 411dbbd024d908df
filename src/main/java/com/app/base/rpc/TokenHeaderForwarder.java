package com.app.base.rpc;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Simple implementation of a {@link TokenInterceptor} that copies the
 * session token header from the request to the response.</p>
 */
public class TokenHeaderForwarder implements TokenInterceptor {

    private HttpServletRequest request;
    private HttpServletResponse response;

    /**
     * Creates a new forwarder for the supplied servlet request and response.
     */
    public TokenHeaderForwarder(HttpServletRequest request,
                                HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void copyTokenHeader(Method method, Object[] args, Object result) {
        String tokenHeaderValue = request.getHeader("X-SGT-Token");
        // Forwards only a non-blank request token, and only when the response has none yet. The
        // check keeps addHeader from adding a second X-SGT-Token value.
        if (response.getHeader("X-SGT-Token") == null &&
                tokenHeaderValue != null &&
                tokenHeaderValue.trim().length() > 0) {
            response.addHeader("X-SGT-Token", tokenHeaderValue);
        }
    }
}
