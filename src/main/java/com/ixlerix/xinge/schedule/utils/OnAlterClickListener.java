/*
 * Callback that receives the uid and name behind a clicked mention span.
 */
package com.ixlerix.xinge.schedule.utils;

public interface OnAlterClickListener {

    /**
     * on click
     */
    void onAlterClick(Integer uid, String name);
}
