// Stand-in for the Facebook SDK 3 (not served): the session states the stand-in Session passes through.
package com.facebook;

/**
 * The SDK also has OPENING and CLOSED_LOGIN_FAILED states.
 */
public enum SessionState {
    CREATED,
    OPENED,
    CLOSED
}
