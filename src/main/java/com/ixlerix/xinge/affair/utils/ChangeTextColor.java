/*
 * Colors a string blue from its start through its first semicolon, or the whole string when there
 * is no semicolon, and returns it as a spannable for display.
 */
package com.ixlerix.xinge.affair.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class ChangeTextColor {
    public static SpannableStringBuilder changeColor (String text) {
        int index = text.length();
        if (text.contains(";")) {
            // The end index is exclusive, so adding 1 includes the semicolon: for "ab;c" the index
            // is 3 and "ab;" turns blue.
            index = text.indexOf(";") + 1;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
        builder.setSpan(blueSpan, 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }


}
