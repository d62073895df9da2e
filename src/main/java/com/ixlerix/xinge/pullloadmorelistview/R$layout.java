/*
 * Compile-time integer id for the load_more_view layout resource.
 */
package com.ixlerix.xinge.pullloadmorelistview;

public final class R$layout {
    public static final int load_more_view = 2130968840;
}
