/*
 * Resource ids of the app's base theme and main theme.
 */
package com.ixlerix.connect;

public final class R$style {
    public static final int AppBaseTheme = 0x7f0c0002;
    public static final int AppTheme = 0x7f0c0066;
}
