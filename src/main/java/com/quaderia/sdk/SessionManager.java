/*
 * Resumes or starts a session based on the id and timestamp saved in shared preferences. It asks
 * the server for an idid when the session is new or no idid is known. A new id is 16 bytes, 8 from
 * an MD5 of the time (or random) plus 8 random bytes, passed through StringEncoder.
 */
package com.quaderia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaderia.sdk.utils.AppStartApi;
import com.quaderia.sdk.utils.DeviceInfo;
import com.quaderia.sdk.utils.StringEncoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public final class SessionManager {

    private static final Random random = new SecureRandom();
    private String sessionId = null;

    public final synchronized SessionInfo getSession(Context appContext) {
        SessionInfo session = null;
        SharedPreferences prefs = appContext.getSharedPreferences("quaderia.sdk.preferences", Context.MODE_PRIVATE);
        long previousSessionTs = prefs.getLong("lastSessionTS", 0L);
        this.sessionId = prefs.getString("lastSessionId", null);
        long sessionTs = System.currentTimeMillis();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("lastSessionTS", sessionTs);

        // A session expires 15 minutes after its last use.
        if(this.sessionId == null || previousSessionTs == 0L || Math.abs(sessionTs - previousSessionTs) > 900000L) {
            String.format("Previous session time %d expired, starting new session...", previousSessionTs);

            // Math.abs also ends a session when the clock has gone back. For example, stored
            // 1,000,000 and now 1,900,001 differ by 900,001 ms, which is over the limit, so a new
            // session starts.
            session = createSession();
            prefsEditor.putString("lastSessionId", session.sessionId);
            this.sessionId = session.sessionId;
        } else {
            session = new SessionInfo(this.sessionId, false);
        }

        // Committed before the network call, so a new session id and time are saved even if
        // fetching the idid fails.
        prefsEditor.commit();

        if(session.newSession || QuaderiaSdk.getInstance().getIdid() == null) {
            String idid = AppStartApi.fetchIdid(DeviceInfo.getInstance().getAndroidId(QuaderiaSdk.appContext),
                    DeviceInfo.getInstance().getMacAddress(QuaderiaSdk.appContext), session.sessionId,
                    DeviceInfo.getInstance().isRooted());

            if(idid == null) {
                // A failed idid request makes the whole call return null.
                session = null;
            } else if(idid.trim().length() > 0 && !idid.equals(QuaderiaSdk.getInstance().getIdid())) {
                // Reached only for a non-blank idid that differs from the current one; a blank
                // idid changes nothing and the session is still returned.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("idid", idid);
                editor.commit();
                QuaderiaSdk.getInstance().setIdid(idid);
            }
        }

        return session;
    }

    private static SessionInfo createSession() {
        ByteBuffer bb = ByteBuffer.allocate(16);

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            bb.putLong(System.currentTimeMillis());
            md.update(bb.array(), 0, 8);
            ((Buffer) bb).rewind();
            // After putLong the position is 8. The rewind above puts the digest at bytes 0 to 7,
            // so the random half fills 8 to 15 exactly; without it the last put would overflow.
            bb.put(md.digest(), 0, 8);
        } catch(NoSuchAlgorithmException e) {
            bb.put(randomBytes());
        }

        bb.put(randomBytes());
        String sessionId = StringEncoder.encodeBytes(bb.array());

        String message = "Generated new session ID: " + sessionId;

        return new SessionInfo(sessionId, true);
    }

    private static byte[] randomBytes() {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        return bytes;
    }
}
