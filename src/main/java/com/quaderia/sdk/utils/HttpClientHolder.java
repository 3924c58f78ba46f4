package com.quaderia.sdk.utils;

import com.squareup.okhttp.OkHttpClient;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public final class HttpClientHolder {

    OkHttpClient client;

    public HttpClientHolder() {
        this.client = new OkHttpClient();

        // Restrict the client to HTTP/1.1.
        List<String> specs = new ArrayList<String>();
        specs.add("http/1.1");
        this.client.setTransports(specs);

        // Initialising with nulls uses the platform's default key managers, trust managers and
        // random source.
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
        } catch (GeneralSecurityException e) {
            // The system has no TLS. Just give up.
            throw new AssertionError();
        }

        // AssertionError is unchecked, so construction fails outright instead of yielding a client
        // without this socket factory.
        this.client.setSslSocketFactory(sslContext.getSocketFactory());
    }

}
