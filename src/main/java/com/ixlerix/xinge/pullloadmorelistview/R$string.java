/*
 * Compile-time integer id for the app_name string resource.
 */
package com.ixlerix.xinge.pullloadmorelistview;

public final class R$string {
    public static final int app_name = 2131296604;
}
