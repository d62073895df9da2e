/*
 * Delays the contact search until typing pauses: each edit restarts a 500 ms timer, so only the
 * last edit in a burst starts a search.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

import java.util.Timer;

class NativeContactSearchWatcher implements TextWatcher {
    final RosterAddFromNativeContactActivity activity;

    NativeContactSearchWatcher(RosterAddFromNativeContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cancelling the old Timer drops its pending task. For example, typing a, b and c 200 ms
        // apart leaves a single search for abc, 500 ms after c.
        if (this.activity.timer != null) {
            this.activity.timer.cancel();
            this.activity.timer = null;
        }
        this.activity.timer = new Timer();
        this.activity.timer.schedule(new NativeContactSearchTask(this), 500L);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The delete icon is set on every change and removed again when the box is empty, so it
        // shows only while there is text.
        Drawable dra = this.activity.getApplication().getResources()
                .getDrawable(R.drawable.search_content_delete_icon);
        this.activity.searchEdit.setRightDrawable(null, dra);
        if ((this.activity.searchEdit.getText().toString() == null)
                || ("".equals(this.activity.searchEdit.getText().toString())))
            this.activity.searchEdit.setRightDrawable(null, null);
    }
}
