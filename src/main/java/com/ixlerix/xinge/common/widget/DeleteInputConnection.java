/*
 * Wraps an input connection so delete presses go to the edit text's delKeyListener whenever one is
 * set.
 */
package com.ixlerix.xinge.common.widget;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

class DeleteInputConnection extends InputConnectionWrapper {

    final ExEditText editText;

    public DeleteInputConnection(ExEditText editText, InputConnection target, boolean mutable) {
        super(target, mutable);
        this.editText = editText;
    }

    /**
     * A single-character backspace that arrives as deleteSurroundingText(1, 0) becomes a DEL down
     * and up pair, so it also passes through sendKeyEvent below.
     */
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (beforeLength == 1 && afterLength == 0)
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_DEL));
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        boolean result = false;

        // With a listener set, DEL down is consumed and not forwarded, so the listener takes the
        // place of the normal deletion; the matching up event and every other key go to the
        // wrapped target.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_DEL &&
                editText.delKeyListener != null)
        {
            editText.delKeyListener.onDeleteClick();
            result = true;
        } else {
            result = super.sendKeyEvent(event);
        }

        return result;
    }
}
