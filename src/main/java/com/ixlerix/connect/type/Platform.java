package com.ixlerix.connect.type;

/**
 * The client platform, named in the resource the client binds (identifier + "_" + device id).
 */
public enum Platform {
    android("android");

    private final String identifier;

    Platform(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
