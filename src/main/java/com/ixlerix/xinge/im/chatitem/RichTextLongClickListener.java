/*
 * On a long press of a rich text bubble, opens the owner's text pop-up dialog for its message and
 * tags the pressed view "long_click".
 */
package com.ixlerix.xinge.im.chatitem;

import android.view.View;

class RichTextLongClickListener implements View.OnLongClickListener {

        final RichTextMessageHolder owner;

        RichTextLongClickListener(RichTextMessageHolder owner) {
            this.owner = owner;
        }

        @Override
        public boolean onLongClick(View v) {
            owner.chatCallback.createTextPopUpDialog(owner.message);
            v.setTag("long_click");
            // Returning false leaves the long press unconsumed, so the view's own handling of the
            // event continues.
            return false;
        }
    }
