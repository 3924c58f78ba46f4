/*
 * Holds the status code, headers and body of one HTTP response; toString prints, for example,
 * [200]: followed by the body.
 */
package com.quaderia.sdk.utils;

import java.util.List;
import java.util.Map;

public final class HttpResponse {

    public int statusCode;
    private Map<String, List<String>> headers;
    public String body;

    public HttpResponse(int statusCode, Map<String, List<String>> headers, String body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public String toString() {
        return "[" + this.statusCode + "]: " + body;
    }

}
