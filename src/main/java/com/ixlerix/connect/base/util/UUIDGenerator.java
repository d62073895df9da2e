/*
 * Produces random type-4 UUIDs as standard 36-character hyphenated strings.
 */
package com.ixlerix.connect.base.util;

import java.util.UUID;

public class UUIDGenerator {

    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
