/*
 * Builds an OkHttpClient limited to HTTP/1.1 that uses a TLS socket factory from a freshly
 * initialized SSLContext.
 */
package com.quaderia.sdk.utils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.security.GeneralSecurityException;
import java.util.Collections;

import javax.net.ssl.SSLContext;

public final class HttpClientHolder {

    OkHttpClient client;

    public HttpClientHolder() {
        this.client = new OkHttpClient();

        // Restrict the client to HTTP/1.1.
        this.client.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));

        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key managers, trust
            // managers and random source.
            sslContext.init(null, null, null);
        } catch (GeneralSecurityException e) {
            // The system has no TLS. Just give up.
            throw new AssertionError();
        }

        this.client.setSslSocketFactory(sslContext.getSocketFactory());
    }

}
