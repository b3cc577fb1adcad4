package com.cydanex.ubalert.http;

/**
 * What a CSHttpRequester receives in its callback.
 */
public interface CSHttpResponse {
}
