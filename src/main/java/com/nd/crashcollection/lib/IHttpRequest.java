/*
 * A POST contract that returns the HTTP status and fills receive.
 */
package com.nd.crashcollection.lib;

public interface IHttpRequest {
	int doPost(String url, String content, StringBuilder receive);
}
