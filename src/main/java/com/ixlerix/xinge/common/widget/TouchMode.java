/*
 * Three gesture states a touch handler can be in: none, drag or zoom.
 */
package com.ixlerix.xinge.common.widget;

enum TouchMode {
    NONE,
    DRAG,
    ZOOM
}
