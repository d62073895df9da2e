/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it holds text and
 * hides it when empty. Every constructor calls init(), which sizes the icon, sets its first state
 * from the current text, and attaches a ClearTextTouchListener and a ClearTextWatcher that both
 * get this view.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可清除的编辑文本框
 */
public class ClearableEditText extends EditText {
    public String text = "";

    /**
     * Field initializers run after the superclass constructor and before init(), so getResources()
     * is usable here and the drawable exists when init() sizes it.
     */
    final Drawable clearDrawable = getResources().getDrawable(
            android.R.drawable.presence_offline);

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        // setCompoundDrawables draws with the drawable's current bounds, so without this the icon
        // would keep empty bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());

        updateClearIcon();

        setOnTouchListener(new ClearTextTouchListener(this));

        addTextChangedListener(new ClearTextWatcher(this));
    }

    void updateClearIcon() {
        // An empty string hides the icon; any other text, even a single space, shows it.
        if (getText().toString().equals("")) {
            hideClearIcon();
        } else {
            showClearIcon();
        }
    }

    void showClearIcon() {
        // Index 2 is the right slot; the left, top and bottom drawables are read back and passed
        // through unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], clearDrawable,
                getCompoundDrawables()[3]);
    }

    void hideClearIcon() {
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
    }
}
