/*
 * Posts the device identifiers and session id as JSON to the app_start endpoint and returns the
 * idid from a 200 response. The base URL comes from the clipchat.rest.url system property when
 * that is set. Any non-200 status, a response without idid, or an I/O or JSON failure yields null.
 */
package com.quaderia.sdk.utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import com.quaderia.sdk.QuaderiaSdk;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppStartApi {

    /**
     * Synchronized on the class, so only one request runs at a time.
     */
    public static synchronized String fetchIdid(String andid, String mac, String sessionId, boolean rooted) {
        return requestAppStart(andid, mac, sessionId, rooted);
    }

    private static String requestAppStart(String andid, String mac, String sessionId, boolean rooted) {
        String idid = null;
        HttpURLConnection conn = null;

        try {
            conn = HttpResponses.openConnection(new URL(System.getProperty("clipchat.rest.url", "https://backend.nexlio.example/rest") + "/v2/core/app_start"));
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            JSONObject requestBody = new JSONObject();
            // A known idid is sent both as a header and as a body field; with none, both are left
            // out.
            String existingIdid = QuaderiaSdk.getInstance().getIdid();

            if(existingIdid != null) {
                conn.setRequestProperty("X-Quaderia-Idid", existingIdid);
                requestBody.put("idid", existingIdid);
            }

            if(sessionId != null) {
                conn.setRequestProperty("X-Quaderia-Session", sessionId);
            }

            requestBody.put("andid", andid);

            // The mac field is left out when the address is null or blank.
            if(mac != null && mac.trim().length() > 0) {
                requestBody.put("mac", mac);
            }

            requestBody.put("rooted", rooted);

            conn.connect();
            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(requestBody.toString());
            // Closing the writer flushes the body and closes the request stream before the
            // response is read.
            writer.close();
            HttpResponse httpResponse = HttpResponses.read(conn);

            if(httpResponse.statusCode == 200) {
                JSONObject responseBody = new JSONObject(httpResponse.body);

                if(responseBody.has("idid")) {
                    idid = responseBody.getString("idid");
                }
            }

            return idid;
        } catch(JSONException e) {
            // Malformed response: no idid is returned.
        } catch(IOException e) {
            String message = "Could not contact Nexlio server: " + e.getMessage();
        } finally {
            // Runs on every path, including the early return, and releases the connection.
            if(conn != null) {
                conn.disconnect();
            }
        }

        return idid;
    }

}
