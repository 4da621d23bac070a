package com.norlatro.layout.base;

/**
 * A request that gave no answer; its message is shown to the user.
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
