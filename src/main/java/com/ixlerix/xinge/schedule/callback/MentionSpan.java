/*
 * Marks a text range as a mention: it draws blue with no underline and, on tap, hands its user id
 * and name to the listener.
 */
package com.ixlerix.xinge.schedule.callback;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;

final class MentionSpan extends ClickableSpan {
	final AlterClickListener listener;
	final Integer userId;
	final String userName;

	MentionSpan(AlterClickListener listener, Integer userId, String userName) {
		super();
		this.listener = listener;
		this.userId = userId;
		this.userName = userName;
	}

	@Override
	public void onClick(View widget) {
		// A non-null tag on the widget swallows this one click and is cleared, so only the next
		// tap reaches the listener.
		Object object = widget.getTag();
		if (object != null) {
			widget.setTag(null);
			Logger.iForSchedule("VH common onAlterClick return ");
			return;
		}
		if (listener != null) {
			Logger.iForSchedule("VH common onAlterClick = ");
			listener.onAlterClick(userId, userName);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(Color.BLUE);
		ds.setUnderlineText(false);
	}
}
