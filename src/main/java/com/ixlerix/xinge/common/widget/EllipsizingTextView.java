/*
 * A TextView that shortens its text to the line limit by hand, ending it with "..." and cutting
 * back at word breaks. onTextChanged keeps the full text and marks the view dirty; the next onDraw
 * runs updateEllipsis, which measures with a StaticLayout, sets the cut text without being
 * recorded as new full text, and tells the listener when a cut happened. setMaxLines and
 * setLineSpacing record their values so measuring matches drawing.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可折叠文本显示
 */
public class EllipsizingTextView extends TextView {

    private boolean suppressTextChange;
    private boolean ellipsized;
    private EllipsizeTextListener ellipsizeListener;
    private CharSequence fullText;
    /**
     * Set by text changes and setMaxLines, cleared after each updateEllipsis pass in onDraw.
     */
    private boolean needsEllipsize;
    private boolean maxLinesSet;
    private int maxLinesValue;
    private boolean spacingSet;
    private float spacingMultiplier;
    private float spacingAdd;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Layout buildLayout(final CharSequence text) {
        return new StaticLayout(
                text,
                getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                spacingSet ? spacingMultiplier : 1.0f,
                spacingSet ? spacingAdd : 0.0f,
                false);
    }

    private void updateEllipsis() {
        final int maxLines = getMaxLines();
        CharSequence text = fullText;
        boolean newEllipsized = false;
        if (maxLines != -1) {
            Layout layout = buildLayout(text);
            if (layout.getLineCount() > maxLines) {
                // With a limit of 2 and the second line ending at offset 40, s starts as the first
                // 38 characters of the full text.
                String s = fullText.subSequence(0,
                        layout.getLineEnd(maxLines - 1) - 2).toString();
                // Drops the last word each round until s plus "..." fits; if no space is left the
                // loop stops and the text is used even if it still overflows.
                while (buildLayout(s + "...").getLineCount() > maxLines) {
                    int lastSpace = s.toString().lastIndexOf(' ');
                    if (lastSpace == -1) {
                        break;
                    }
                    s = s.substring(0, lastSpace);
                }
                text = s + "...";
                newEllipsized = true;
            }
        }
        // suppressTextChange stops onTextChanged from storing the cut text as fullText, so later
        // passes still start from the original text.
        if (!text.equals(getText())) {
            suppressTextChange = true;
            try {
                setText(text);
            } finally {
                suppressTextChange = false;
            }
        }

        needsEllipsize = false;
        if (newEllipsized != ellipsized) {
            ellipsized = newEllipsized;
        }

        // Unlike CommonTextView, the listener is told only when the text was cut, along with the
        // text that was set.
        if (ellipsizeListener != null && newEllipsized) {
            ellipsizeListener.ellipsizeStateChanged(newEllipsized, text);
        }
    }

    public void addEllipsizeListener(final EllipsizeTextListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListener = listener;
    }

    @Override
    public int getMaxLines() {
        return maxLinesSet ? maxLinesValue : -1;
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsEllipsize) {
            super.setEllipsize(null);
            updateEllipsis();
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
            int after) {
        super.onTextChanged(text, start, before, after);
        if (!suppressTextChange) {
            // Only outside changes land here, so fullText always holds the uncut text.
            fullText = text;
            needsEllipsize = true;
        }
    }

    public void removeEllipsizeListener(final EllipsizeTextListener listener) {
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ignored: ellipsizing is done manually in onDraw.
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.spacingAdd = add;
        this.spacingMultiplier = mult;
        this.spacingSet = true;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int lines) {
        super.setMaxLines(lines);
        this.maxLinesValue = lines;
        this.maxLinesSet = true;
        // Marks the text for a new measure on the next draw, starting again from fullText.
        needsEllipsize = true;
    }

}
