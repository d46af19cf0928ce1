/*
 * Declares int-returning HTTP operations on a URL: a file download, GET, DELETE, POST with a JSON,
 * string or byte-array body, and PUT with a string or JSON body.
 */
package com.nd.rj.common.util.http;

import java.io.File;

import org.json.JSONObject;

public interface IHttpRequest {

    int doDownFile(String mStrURL, File saveFile);

    int doGet(String mStrURL, StringBuilder receive);

    int doPost(String mStrURL, JSONObject c, StringBuilder receive);

    int doPost(String mStrURL, String content, StringBuilder receive);

    int doPost(String mStrURL, byte[] b, StringBuilder receive);

    int doPut(String mStrURL, String content, StringBuilder receive);

    int doPut(String mStrURL, JSONObject c, StringBuilder receive);

    int doDelete(String mStrURL, StringBuilder receive);

}
