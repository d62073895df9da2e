/*
 * Reads the share server's reply to a card upload and opens the card share dialog when it
 * succeeds. A result.code of 0 passes the top-level wap_url to shareCardMessageFuc; any other code
 * shows the network-error toast.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class ShareCardResponseListener implements Response.Listener<JSONObject> {
	final MessageShareHelper shareHelper;
	final EmbeddedCard card;
	final Context context;

	ShareCardResponseListener(MessageShareHelper helper, EmbeddedCard embeddedCard, Context ctx) {
		this.shareHelper = helper;
		this.card = embeddedCard;
		this.context = ctx;
	}

	@Override
	public void onResponse(JSONObject response) {
		Logger.iForIm("HW_JSON = " + response.toString());
		JSONObject result;
		// Expects result to be a nested object with an Integer code and a String msg, and wap_url
		// at the top level. A value of another type raises ClassCastException, which propagates
		// out of onResponse.
		try {
			result = (JSONObject) response.get("result");

			Integer code = (Integer) result.get("code");
			String msg = (String) result.get("msg");
			Logger.iForIm("HW_JSON = " + "code" + " = " + code);
			Logger.iForIm("HW_JSON = " + "msg" + " = " + msg);
			String webUrl = (String) response.get("wap_url");
			Logger.iForIm("HW_JSON = " + "web_url" + " = " + webUrl);

			// code is unboxed here, so a reply with no code field ends in a NullPointerException
			// rather than the toast.
			if (code != 0) {
				ToastHelper.showToast(context, context.getString(R.string.network_error));
			} else {
				shareHelper.shareCardMessageFuc(card, webUrl, context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
