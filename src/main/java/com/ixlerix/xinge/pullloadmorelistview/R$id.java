/*
 * Compile-time integer ids for the three view resources named by the fields.
 */
package com.ixlerix.xinge.pullloadmorelistview;

public final class R$id {
    public static final int load_more_footer = 2131690271;
    public static final int load_more_progressBar = 2131690273;
    public static final int top_line = 2131690272;
}
