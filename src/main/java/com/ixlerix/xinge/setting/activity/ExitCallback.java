/*
 * Handles the completion and error callbacks of an XingeIQ request for an ExitActivity; both
 * handler bodies are empty, so neither outcome triggers anything.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;

class ExitCallback implements XingeIQCallback  {
	final ExitActivity outerActivity;

	ExitCallback(ExitActivity activity) {
		super();
		outerActivity = activity;
	}

	@Override
	public void complete(String who, XingeIQ iq) {
	}
	@Override
	public void error(XingeIQ iq) {
	}
}
