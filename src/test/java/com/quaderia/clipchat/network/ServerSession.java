package com.quaderia.clipchat.network;

import static org.junit.Assert.assertEquals;

import com.quaderia.clipchat.TestServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Server-side state for the clip tests: uploads through the server's own HTTP API. */
final class ServerSession {

    /** Uploads a small photo through the server's HTTP API (to == null posts it to the feed). */
    static void upload(String token, String to) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl()
                + (to == null ? "/v2/cc/feed/upload" : "/v2/cc/upload")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-Clipchat-Auth-Token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
        String body = "--BB\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"p.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nblob\r\n"
                + (to == null ? "" : "--BB\r\nContent-Disposition: form-data; name=\"to_users\"; filename=\"users.txt\"\r\n\r\n" + to + "\r\n")
                + "--BB--";
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
