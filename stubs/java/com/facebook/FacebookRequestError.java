// Stand-in for the Facebook SDK 3 (not served): the error a stand-in Request answers with.
package com.facebook;

/**
 * Holds only a message; the SDK's error also carries error codes.
 */
public final class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + message;
    }
}
