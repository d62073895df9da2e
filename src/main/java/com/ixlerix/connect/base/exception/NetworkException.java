package com.ixlerix.connect.base.exception;

/**
 * Thrown by a request when the network or the server cannot be reached; the message says why.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
