/*
 * Lazy, synchronized singleton: the first get starts a BackendServer with argument 0 and sets
 * clipchat.rest.url to its base URL, and every later call in the same JVM returns that server.
 */
package com.quaderia.clipchat;

import stubserver.BackendServer;

/**
 * Starts the server stand-in once per test JVM and points the app at it (clipchat.rest.url).
 * Call from a static block or @BeforeClass, so the setting is there before the app starts.
 */
public final class TestServer {
    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("clipchat.rest.url", server.baseUrl());
        }
        return server;
    }
}
