/*
 * Makes an HttpPut-based request that reports PATCH as its HTTP method.
 */
package io.dcloud.H594625D9.http;

import org.apache.http.client.methods.HttpPut;

public class MSHttpPatch extends HttpPut {
	public MSHttpPatch(String url) {
		super(url);
	}

	@Override
	public String getMethod() {
		return "PATCH";
	}
}
