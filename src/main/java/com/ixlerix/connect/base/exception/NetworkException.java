package com.ixlerix.connect.base.exception;

/**
 * Thrown by a request when the network or the server cannot be reached; the message says why.
 */
public class NetworkException extends Exception {

    /** What kind of failure: 101 when the server answered with a negative result code. */
    private int type;

    public NetworkException(String message) {
        super(message);
    }

    public void setType(int type) {
        this.type = type;
    }
}
