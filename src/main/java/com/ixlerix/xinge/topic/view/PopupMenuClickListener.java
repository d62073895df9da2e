/*
 * Acts on the long-press popup menu for topic text. Position 0 copies the pressed text to the
 * clipboard, and position 1 opens ForwardActivity with that text. These positions match the order
 * in which TopicLongClickListener adds its menu labels.
 */
package com.ixlerix.xinge.topic.view;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtil;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.im.activity.ForwardActivity;

class PopupMenuClickListener implements OnPopupMenuItemClickListener {
	final TopicLongClickListener longClickListener;

	PopupMenuClickListener(TopicLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}
	public void onPopupMenuItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		switch (position) {
		case 0:
			ClipboardManager clip=(ClipboardManager) longClickListener.contentView.context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Null or empty text leaves the clipboard untouched.
			if(!StringUtil.isNullOrEmpty(longClickListener.text)){
				clip.setText(longClickListener.text);
			}
			break;
		case 1:
			Intent intent = new Intent(longClickListener.contentView.context, ForwardActivity.class);
			// The type extra is passed as it stands, together with the text, for ForwardActivity
			// to read.
			intent.putExtra("type", 5);
			intent.putExtra("text", longClickListener.text);
			longClickListener.contentView.context.startActivity(intent);
			break;

		// Any other position does nothing.
		default:
			break;
		}
	}
}
