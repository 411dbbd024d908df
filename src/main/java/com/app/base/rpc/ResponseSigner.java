/*
 * Adds a signature header to a servlet response. For a non-null result it signs with the app key
 * and secret through JsonRpcSigner, logs the signature at FINE and adds it as X-SGT-Sign; a null
 * result gets no header.
 */
package com.app.base.rpc;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

import com.app.base.sign.JsonRpcSigner;

public class ResponseSigner implements Layer {

    private static final Logger LOGGER = Logger.getLogger(ResponseSigner.class.getName());

    private String appKey;
    private String appSecret;
    private HttpServletResponse response;

    public ResponseSigner(String key, String secret, HttpServletResponse response) {
        appKey = key;
        appSecret = secret;
        this.response = response;
    }

    @Override
    public void signResponse(Object resultObject) {

        if (resultObject != null) {
            try {
                final String signature = JsonRpcSigner.sign(appKey, appSecret, resultObject);

                LOGGER.log(Level.FINE,
                        "jsonrpc4j--服务器生成的响应签名为=" + signature);
                response.addHeader("X-SGT-Sign", signature);

            } catch (Exception e) {
                // Signing failures are printed and swallowed, so the response goes out without the
                // header.
                e.printStackTrace();
            }
        }
    }
}
