/*
 * Watches the chat input field. beforeTextChanged saves the edit's start, its inserted length and
 * the old text on the input view. afterTextChanged uses these to spot a single '@' or fullwidth
 * '＠' just typed in a group chat and open member selection. onTextChanged turns the card button on
 * or off depending on whether the text has any non-blank content.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.connect.channel.chat.XingeChatType;

class InputTextWatcher implements TextWatcher {

	final ChattingInputView inputView;

	InputTextWatcher(ChattingInputView inputLayout) {
		this.inputView = inputLayout;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String result = s.toString();
		// The inserted segment is cut from the edit start by the inserted count. For example,
		// typing '@' at index 3 gives lastWidth 3, lastHeight 1 and word "@"; a multi-character
		// paste never matches.
		String word = result.substring(
				inputView.lastWidth,
				inputView.lastWidth
						+ inputView.lastHeight);
		// A newly typed '@' in a group chat opens the member selection
		if (("@".equals(word) || "\uff20".equals(word))
				&& !inputView.draftKey.endsWith(result)) {
            if (XingeChatType.GROUP.equals(inputView.chatRoom
					.getData().getType())) {
                // Both textFlag and restoring must be set. Clearing textFlag stops later '@'
                // entries from reopening selection until it is set again.
                if (inputView.textFlag && inputView.restoring) {
                    if (inputView.footerListener != null) {
                        inputView.footerListener
                                .OnStartActivityForSelectMember(inputView.chatRoomId);
                    }
                    inputView.textFlag = false; // the selection result, not the draft, fills the box on resume
                }
			}
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		inputView.lastWidth = start;
		inputView.lastHeight = after;
		inputView.draftKey = s.toString();
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null && s.toString().trim().length() > 0) {
			// pendingFlag limits toggleCardButton(true) to one call per change from blank to
			// non-blank text, while blank text calls toggleCardButton(false) on every change.
			if (!inputView.pendingFlag) {
				inputView.pendingFlag = true;
				inputView.toggleCardButton(true);
			}
		} else {
			inputView.pendingFlag = false;
			inputView.toggleCardButton(false);
		}
	}

}
