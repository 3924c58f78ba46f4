/*
 * An IOException that carries an HttpResponse, so IOException handlers catch it and can inspect
 * the response; getMessage is null.
 */
package com.quaderia.sdk.utils;

import java.io.IOException;

public class SDKIOException extends IOException {

    private HttpResponse response;

    public SDKIOException(HttpResponse response) {
        this.response = response;
    }

    public final HttpResponse getResponse() {
        return this.response;
    }

}
