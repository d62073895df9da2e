/*
 * Handles a card-share request from MessageShareHelper.shareCard that Volley gave up on, after its
 * retries were used. It prints the error's stack trace and shows the generic network-error toast.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class ShareCardErrorListener implements Response.ErrorListener {
	final MessageShareHelper shareHelper;
	final Context context;

	ShareCardErrorListener(MessageShareHelper helper, Context ctx) {
		this.shareHelper = helper;
		this.context = ctx;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		ToastHelper.showToast(context, context.getString(R.string.network_error));
	}
}
