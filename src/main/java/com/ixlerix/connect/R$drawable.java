/*
 * Holds the resource id of the app's launcher icon as a compile-time constant.
 */
package com.ixlerix.connect;

public final class R$drawable {
    public static final int ic_launcher = 0x7f02025d;
}
