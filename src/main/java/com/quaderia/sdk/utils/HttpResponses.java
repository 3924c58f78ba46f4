/*
 * Process-wide singleton, made eagerly when the class loads, holding one SessionManager and one
 * HttpClientHolder. openConnection builds every SDK connection on the holder's OkHttp client and
 * stamps the app key, secret, build number and device info on it, then the session and idid
 * headers unless the thread is inside the session manager's lock. readResponse drains a connection
 * into an HttpResponse of status, headers and UTF-8 body, and read adds a status check on top.
 * start only asks the session manager for a session.
 */
package com.quaderia.sdk.utils;

import android.content.Context;

import com.quaderia.sdk.QuaderiaSdk;
import com.quaderia.sdk.SessionInfo;
import com.quaderia.sdk.SessionManager;
import com.squareup.okhttp.OkUrlFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's HTTP layer: one session manager and one OkHttp client for the process. Its connections
 * carry the X-Quaderia-* headers that SignedHttpClient.signRequest reads.
 */
public final class HttpResponses {

    private static final HttpResponses instance = new HttpResponses();

    private final SessionManager sessionManager = new SessionManager();
    private final HttpClientHolder clientHolder = new HttpClientHolder();

    public static HttpResponses getInstance() {
        return instance;
    }

    /**
     * Runs on the AppStartTask thread: starts or resumes the session, which fetches the idid.
     */
    public final void start(Context context) {
        sessionManager.getSession(context);
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        // A new OkUrlFactory per call, but every one wraps the same client from the holder.
        final HttpURLConnection conn = new OkUrlFactory(instance.clientHolder.client).open(url);
        final Context context = QuaderiaSdk.getAppContext();
        final QuaderiaSdk sdk = QuaderiaSdk.getInstance();
        conn.setRequestProperty("X-Quaderia-App", sdk.getApiKey());
        conn.setRequestProperty("X-Quaderia-Secret", sdk.getApiSecret());
        conn.setRequestProperty("X-Quaderia-Build", String.valueOf(sdk.getVersionCode()));
        conn.setRequestProperty("X-Quaderia-Device", DeviceInfo.getInstance().getPlatformInfo(context));

        // The app_start request is opened from inside getSession, and sets its idid and session
        // itself; asking for the session again there would fetch the idid again, without end.
        if (!Thread.holdsLock(instance.sessionManager)) {
            final SessionInfo session = instance.sessionManager.getSession(context);
            // Without a session the header is left off and the connection is still returned.
            if (session != null) {
                conn.setRequestProperty("X-Quaderia-Session", session.sessionId);
            }
            // Read after getSession, so an idid fetched by that call is already included.
            if (sdk.getIdid() != null) {
                conn.setRequestProperty("X-Quaderia-Idid", sdk.getIdid());
            }
        }
        return conn;
    }

    /**
     * Like readResponse, but a status outside 2xx throws SDKIOException, which carries the
     * response.
     */
    public static HttpResponse read(HttpURLConnection conn) throws IOException {
        final HttpResponse response = readResponse(conn);
        // For example 200 and 204 pass, while 304, 404 and 500 throw.
        if (response.statusCode < 200 || response.statusCode >= 300) {
            throw new SDKIOException(response);
        }
        return response;
    }

    /**
     * Returns the response whatever its status; from 400 on, the body comes from the error stream.
     */
    public static HttpResponse readResponse(HttpURLConnection conn) throws IOException {
        final int status = conn.getResponseCode();
        // From 400 up the input stream throws instead of giving the body, so the error stream is
        // used; a 3xx body still comes from the input stream.
        final InputStream in = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
        String body = null;
        // getErrorStream can be null when there is no error body, which leaves body null.
        if (in != null) {
            try {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Always decoded as UTF-8, whatever charset the response declares.
                body = out.toString("UTF-8");
            } finally {
                // Closed even when a read fails; the IOException still reaches the caller.
                in.close();
            }
        }
        return new HttpResponse(status, conn.getHeaderFields(), body);
    }

}
