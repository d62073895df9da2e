/*
 * Lists SDK error codes with descriptions and turns a numeric code or a constant name back into a
 * constant, falling back to UNKNOWN when nothing matches.
 */
package com.ixlerix.connect.base.util;

public enum XingeError {
    GROUPCHAT_NO_MEMBER(1003, "No any members in chat room"),
    NOT_CONNECTED_SERVER(2000, "Server is disconnected."),
    NETWORK_NOT_AVAILABLE(2001, "Network is not available."),
    PACKET_ID_NOT_EQUAL(2002, "packet listener get a wrong packet"),
    INVALID_PACKET(2003, "Packet is not valid xml"),
    ILLEGAL_STATE(2004, "illegal state"),
    STREAM_NO_AUTHORIED(401, ""),
    STREAM_CONFLICT(421, "Kick out by another device"),
    STREAM_PASSPORT_CHANGE(402, "Passport change"),
    SDK_TIMEOUT(408, "SDK Operation timeout"),
    UNKNOWN(4001, "Unknown error"),
    NO_ERROR(5000, "No error");

    int code;
    String description = null;

    XingeError(int code) {
    }

    XingeError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Scans the constants in declaration order; all codes are distinct, so at most one matches,
     * and an unlisted code such as 9999 yields UNKNOWN.
     */
    public static XingeError fromCode(int code) {
        for (XingeError error : XingeError.values()) {
            if (error.getCode() == code)
                return error;
        }
        return UNKNOWN;
    }

    public static XingeError fromName(String name) {
        XingeError error;
        try {
            // valueOf needs the exact, case-sensitive constant name; a null name throws
            // NullPointerException, which is not caught here.
            error = XingeError.valueOf(name);
        } catch (IllegalArgumentException e) {
            error = UNKNOWN;
        }
        return error;
    }

    public int code() {
        return this.code;
    }

    public int getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }
}
