/*
 * Adds no behaviour; both constructors, plain and from XML attributes, pass straight to the parent
 * widget.
 */
package com.ixlerix.xinge.wiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Older name of com.ixlerix.xinge.common.widget.ExEditText.
 */
public class ExEditText extends com.ixlerix.xinge.common.widget.ExEditText {

    public ExEditText(Context context) {
        super(context);
    }

    public ExEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
