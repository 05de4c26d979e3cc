/*
 * Error type for the listeners; wrapping copies the message and stack trace, not the cause.
 */
package com.zy.auth;

public class SocialException extends Exception {

    public SocialException(String message) {
        super(message);
    }

    public SocialException(Exception e) {
        super(e.getMessage());
        this.setStackTrace(e.getStackTrace());
    }
}
