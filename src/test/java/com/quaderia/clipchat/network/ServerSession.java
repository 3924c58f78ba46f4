/*
 * Helpers that put clips on the stub server the way the app's uploader does, by posting multipart
 * form data with the user's auth token. The two-argument upload sends the plain bytes of "blob",
 * which are not sealed. sealedPhoto produces a blob sealed by MediaEncryptor for a sender, which
 * is passed to the three-argument upload when the app must open the clip.
 */
package com.quaderia.clipchat.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.quaderia.clipchat.MediaType;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.media.MediaEncryptor;

import java.io.File;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Server-side state for the clip tests: uploads through the server's own HTTP API. */
public final class ServerSession {

    /** Uploads a small photo through the server's HTTP API (to == null posts it to the feed). */
    public static void upload(String token, String to) throws Exception {
        upload(token, to, "blob".getBytes(StandardCharsets.UTF_8));
    }

    /** A photo sealed by the sender's app, as the uploader seals it. */
    public static byte[] sealedPhoto(Context context, String sender) throws Exception {
        File photo = TestMedia.ffmpeg(context, sender + ".jpg", "-f lavfi -i testsrc=size=320x240 -frames:v 1");
        // A photo is sealed with no caption overlay, so the caption URI is null and both text
        // positions are 0.
        return new MediaEncryptor(MediaType.IMAGE, sender, Uri.fromFile(photo), null, 0, 0, null).getEncryptedBytes();
    }

    /** Uploads this photo blob (e.g. one sealed by MediaEncryptor, so the app can open it). */
    public static void upload(String token, String to, byte[] blob) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl()
                + (to == null ? "/v2/cc/feed/upload" : "/v2/cc/upload")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-Clipchat-Auth-Token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
        // The head is written as ISO-8859-1, one byte per char, while the closing part is UTF-8,
        // so a non-ASCII recipient name reaches the server as UTF-8.
        String head = "--BB\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"p.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n";
        // For the feed, the to_users part is left out and only the closing boundary follows the
        // blob.
        String body = "\r\n"
                + (to == null ? "" : "--BB\r\nContent-Disposition: form-data; name=\"to_users\"; filename=\"users.txt\"\r\n\r\n" + to + "\r\n")
                + "--BB--";
        try (OutputStream os = c.getOutputStream()) {
            os.write(head.getBytes(StandardCharsets.ISO_8859_1));
            os.write(blob);
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 answer fails the calling test at once.
        assertEquals(200, c.getResponseCode());
    }
}
