/*
 * Pairs a session id with whether it was just created rather than resumed.
 */
package com.quaderia.sdk;

public final class SessionInfo {

    public String sessionId;
    boolean newSession;

    public SessionInfo(String sessionId, boolean newSession) {
        this.sessionId = sessionId;
        this.newSession = newSession;
    }

}
