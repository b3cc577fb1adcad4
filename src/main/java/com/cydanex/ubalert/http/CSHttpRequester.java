/*
 * Callback interface through which an HTTP request hands its CSHttpResponse back to the caller.
 */
package com.cydanex.ubalert.http;

public interface CSHttpRequester {
	public void callback(CSHttpResponse response);
}
