/*
 * Unchecked, so calls that may throw it need no throws clause or catch.
 */
package com.quaderia.sdk;

public class SDKNotInitializedException extends RuntimeException {


    private static final long serialVersionUID = 4972213980182864078L;

    public SDKNotInitializedException(String message) {
        super(message);
    }

}
