/*
 * On a long press, opens the owner tip holder's text pop-up dialog for its message and returns
 * false, so the press is not consumed.
 */
package com.ixlerix.xinge.im.chatitem;

import android.view.View;

class TipLongClickListener implements View.OnLongClickListener {
        final TipMessageHolder owner;

        TipLongClickListener(TipMessageHolder tipMessageHolder) {
            owner = tipMessageHolder;
        }

        @Override
        public boolean onLongClick(View v) {
            owner.chatCallback.createTextPopUpDialog(owner.message);
            return false;
        }
    }
