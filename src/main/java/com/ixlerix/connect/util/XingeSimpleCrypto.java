package com.ixlerix.connect.util;

/**
 * Holds the seed the client's simple encryption derives its key from; the connection sets it
 * to the device id.
 */
public class XingeSimpleCrypto {

    private static String defaultSeed;

    public static void setDefaultSeed(String seed) {
        defaultSeed = seed;
    }

    public static String getDefaultSeed() {
        return defaultSeed;
    }
}
