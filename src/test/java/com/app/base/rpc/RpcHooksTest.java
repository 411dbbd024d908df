/*
 * Tests two header hooks of the JSON-RPC server using dynamic-proxy fakes of the servlet request
 * and response that keep their headers in plain maps. ResponseSigner must add exactly one
 * X-SGT-Sign header equal to JsonRpcSigner.sign of the result, and none for a null result.
 * TokenHeaderForwarder must copy the request's X-SGT-Token to the response only when the token is
 * non-blank and the response has none yet.
 */
package com.app.base.rpc;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import com.app.base.sign.JsonRpcSigner;

/** Header hooks of the JSON-RPC server, on servlet request/response fakes that hold headers. */
public class RpcHooksTest {

	/** A request or response whose getHeader/addHeader work on the given map. */
	static Object servlet(Class type, Map<String, List<String>> headers) {
		// Every other method returns null. That suits void and object-returning methods, but a
		// primitive-returning call on the fake would fail when the null is unboxed.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			if (m.getName().equals("addHeader")) {
				headers.computeIfAbsent((String) a[0], k -> new ArrayList<String>()).add((String) a[1]);
			} else if (m.getName().equals("getHeader")) {
				List<String> values = headers.get(a[0]);
				// Returns only the first value under the name; a name that was never added gives
				// null.
				return values == null ? null : values.get(0);
			}
			return null;
		});
	}

	@Test
	public void signerAddsSignatureOfResult() throws Exception {
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		HttpServletResponse response = (HttpServletResponse) servlet(HttpServletResponse.class, headers);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("id", 7);
		new ResponseSigner("app", "secret", response).signResponse(result);
		assertEquals(1, headers.get("X-SGT-Sign").size());
		assertEquals(JsonRpcSigner.sign("app", "secret", result), headers.get("X-SGT-Sign").get(0));

		// The same response and map are reused, so clearing the map is what makes any header from
		// the null-result call visible.
		headers.clear();
		new ResponseSigner("app", "secret", response).signResponse(null);
		assertNull(headers.get("X-SGT-Sign"));
	}

	/**
	 * Returns the response's X-SGT-Token values, or null when nothing was written. The three
	 * arguments of copyTokenHeader are null here, so the outcome depends only on the faked
	 * headers.
	 */
	private List<String> forwarded(String token, String already) {
		Map<String, List<String>> in = new HashMap<String, List<String>>();
		Map<String, List<String>> out = new HashMap<String, List<String>>();
		if (token != null) {
			in.put("X-SGT-Token", new ArrayList<String>(List.of(token)));
		}
		if (already != null) {
			out.put("X-SGT-Token", new ArrayList<String>(List.of(already)));
		}
		new TokenHeaderForwarder((HttpServletRequest) servlet(HttpServletRequest.class, in),
				(HttpServletResponse) servlet(HttpServletResponse.class, out)).copyTokenHeader(null, null, null);
		return out.get("X-SGT-Token");
	}

	@Test
	public void forwarderCopiesOnlyNonBlankTokenToResponseWithout() {
		assertEquals(List.of("t1"), forwarded("t1", null));
		// A list of size 1 shows that the existing token was kept and "t1" was not added beside
		// it.
		assertEquals(List.of("old"), forwarded("t1", "old"));
		// A whitespace-only token counts as blank and is not copied.
		assertNull(forwarded("  ", null));
		assertNull(forwarded(null, null));
	}
}
