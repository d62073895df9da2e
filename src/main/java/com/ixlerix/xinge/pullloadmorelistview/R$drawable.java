/*
 * Compile-time integer id for the custom_progress_bar drawable resource.
 */
package com.ixlerix.xinge.pullloadmorelistview;

public final class R$drawable {
    public static final int custom_progress_bar = 2130837881;
}
