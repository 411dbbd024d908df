package com.app.base.sign;

import java.util.Iterator;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Signs JSON-RPC results: lower-case hex HMAC-SHA256, keyed by the secret, of key + "\n" + the
 * result as JSON with object keys sorted.
 */
public class JsonRpcSigner {

    public static String sign(String key, String secret, Object result) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
        byte[] digest = mac.doFinal((key + "\n" + canonical(result)).getBytes("UTF-8"));
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            hex.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
        }
        return hex.toString();
    }

    private static String canonical(Object value) {
        Object json = JSONObject.wrap(value);
        StringBuffer out = new StringBuffer();
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            out.append('{');
            for (Iterator it = new TreeSet(object.keySet()).iterator(); it.hasNext();) {
                String name = (String) it.next();
                out.append(JSONObject.quote(name)).append(':').append(canonical(object.opt(name)));
                if (it.hasNext()) {
                    out.append(',');
                }
            }
            return out.append('}').toString();
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            out.append('[');
            for (int i = 0; i < array.length(); i++) {
                out.append(i > 0 ? "," : "").append(canonical(array.opt(i)));
            }
            return out.append(']').toString();
        }
        return JSONObject.valueToString(json);
    }
}
