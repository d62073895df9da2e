/*
 * Builds and launches shares of chat messages: text, images, files and contact cards. Text, images
 * and files go straight to a OnekeyShare dialog with a customizer for each platform. A card is
 * first POSTed to a share server by shareCard. ShareCardResponseListener then calls
 * shareCardMessageFuc with the returned web URL, and that dialog's CardShareCustomizer picks one
 * of the three card-text builders. All card requests use one static queue, created on first use,
 * and one shared tag.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.FastJsonObjestRequest;
import com.cynovel.common.util.StringUtils;
import com.cynovel.util.text.PhoneValidator;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.common.systemfuntion.FileOpenUtils;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

import java.io.File;

public class MessageShareHelper implements ChatShareHandler {
	/**
	 * The same tag object marks every card request added to the queue.
	 */
	private static final Object requestTag = new Object();
	private static RequestQueue sQueue;

	/**
	 * Built on first use from the application context, so the static queue holds no activity. It
	 * is synchronized so two first callers cannot create two queues.
	 */
	private static synchronized RequestQueue getQueue(Context context) {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}

	 /**
	  * Produces the sender line from the stored user name, then name and mobile lines only when
	  * non-empty, then the link line. For example, with name "Li" and no mobile, the result is the
	  * sender line, the name line and the link line.
	  */
	 final String buildCardText(Context context, EmbeddedCard embeddedCard, String url) {
			StringBuffer textBuffer = new StringBuffer();
			// The returned instance is discarded; as everywhere in this class, the call comes
			// right before the static preferences read.
			UserPreferences.getInstance(context);
			textBuffer.append(UserPreferences.getSharedPreferences().getString("user_name", "")).append("使用信鸽给您发来一张名片\n");
			
			if(!StringUtils.isNullOrEmpty(embeddedCard.name)){
				textBuffer.append("姓名：").append(embeddedCard.name).append("\n");
			}
			
			if(!StringUtils.isNullOrEmpty(embeddedCard.mobile)){
				textBuffer.append("电话：").append(embeddedCard.mobile).append("\n");
			}
			textBuffer.append("网页连接：").append(url).append("\n");
			
			return textBuffer.toString();
		}
	 
	 /**
	  * Produces the sender line only when get_name is true, then name, position, organization and
	  * mobile when each is non-empty. Next comes one "title：content" line per CustomList entry in
	  * custom_data, then the link. custom_data is XML-unescaped before parsing. A missing
	  * CustomList adds nothing, but text that is not JSON makes JSON.parseObject throw out of this
	  * method.
	  */
	 final String buildCardDetailText(Context context, EmbeddedCard embeddedCard, String url, boolean get_name) {
			
			StringBuffer textBuffer = new StringBuffer();
			if(get_name){
				UserPreferences.getInstance(context);
				textBuffer.append(UserPreferences.getSharedPreferences().getString("user_name", "")).append("使用信鸽给您发来一张名片\n");
			}
			if(!StringUtils.isNullOrEmpty(embeddedCard.name)){
				textBuffer.append("姓名：").append(embeddedCard.name).append("\n");
			}
			
			if(!StringUtils.isNullOrEmpty(embeddedCard.position)){
				textBuffer.append("职务：").append(embeddedCard.position).append("\n");
			}
			
			if(!StringUtils.isNullOrEmpty(embeddedCard.orgInfo)){
				textBuffer.append("组织：").append(embeddedCard.orgInfo).append("\n");
			}
			
			
			if(!StringUtils.isNullOrEmpty(embeddedCard.mobile)){
				textBuffer.append("电话：").append(embeddedCard.mobile).append("\n");
			}
			Logger.iForIm("TEST_SHORTMESSAGE : card.custom_data = "+embeddedCard.custom_data);
			if(!StringUtils.isNullOrEmpty(embeddedCard.custom_data)){
					com.alibaba.fastjson.JSONArray customList = JSON.parseObject(XingeStringUtils.unescapeFromXML(embeddedCard.custom_data)).getJSONArray("CustomList");
					if (customList != null) {
					// Each entry is read as a JSONObject. A null title or content is appended by
					// StringBuffer as the text "null".
					for (com.alibaba.fastjson.JSONObject object : (Iterable<com.alibaba.fastjson.JSONObject>) (Iterable) customList) {
						textBuffer.append(object.getString("title")).append("：").append(object.getString("content")).append("\n");
					}
					}
			
			}
			textBuffer.append("网页连接：").append(url).append("\n");
			
			return textBuffer.toString();
		}
	 
	 /**
	  * Only name and mobile, each on its own line when non-empty; if both are empty the result is
	  * an empty string.
	  */
	 final String buildShortCardText(EmbeddedCard embeddedCard) {
			
			StringBuffer textBuffer = new StringBuffer();
			if(!StringUtils.isNullOrEmpty(embeddedCard.name)){
				textBuffer.append(embeddedCard.name).append("\n");
			}
			if(!StringUtils.isNullOrEmpty(embeddedCard.mobile)){
				textBuffer.append(embeddedCard.mobile).append("\n");
			}
			
			return textBuffer.toString();
		}

		@Override
		public String shareCard(EmbeddedCard embeddedCard, Context context) {
			int timeout = 20000;
			RequestQueue mQueue = getQueue(context);
			
			String reqUrl = "https://share.example/admin/index/index";
			JSONObject jsonRequest = new JSONObject();
			try {

				UserPreferences.getInstance(context);
				JSONObject passport = JSON.parseObject(UserPreferences.getSharedPreferences().getString("passport", ""));;
				
				JSONObject vcard = new JSONObject();
				vcard.put("url", embeddedCard.url);
				vcard.put("name", embeddedCard.name);
				vcard.put("mobile", embeddedCard.mobile);
				JSONObject org_data = new JSONObject();
				org_data.put("name", embeddedCard.org_name);
				org_data.put("position", embeddedCard.position);
				org_data.put("org_info", embeddedCard.orgInfo);
				org_data.put("tel", embeddedCard.tel);
				org_data.put("email", embeddedCard.email);
				
				Logger.iForIm("HW_JSON = " + embeddedCard.custom_data);
				// custom_data is stored XML-escaped and is sent unescaped, as a string rather than
				// a nested object.
				org_data.put("custom_data", XingeStringUtils.unescapeFromXML(embeddedCard.custom_data));
				vcard.put("org_data", org_data);
				jsonRequest.put("passport", passport);
				jsonRequest.put("vcard", vcard);
				
			} catch (JSONException e) {
			
				e.printStackTrace();
			}
			
			Logger.iForIm("HW_JSON = " + "send" + " : " + jsonRequest.toJSONString());
			// request method 1 is POST
			FastJsonObjestRequest compatQuest = new FastJsonObjestRequest(1,reqUrl, jsonRequest,
					new ShareCardResponseListener(this, embeddedCard, context), 
					new ShareCardErrorListener(this, context));
			
			// Volley adds timeout × multiplier to the timeout after each retry. The four attempts
			// therefore wait 20, 40, 80 and 160 seconds.
			compatQuest.setRetryPolicy(new DefaultRetryPolicy(timeout, 3, 1.0f));
			compatQuest.setTag(requestTag);
			mQueue.add(compatQuest);
			
			return null;
			
		}

		@Override
		public void shareCardMessageFuc(EmbeddedCard embeddedCard,String webUrl,final Context context) {
			OnekeyShare oks = new OnekeyShare(); 
			oks.setText(buildCardText(context, embeddedCard, webUrl)); 
			
		    UserPreferences.getInstance(context);
			oks.setTitle(UserPreferences.getSharedPreferences().getString("user_name","")+"使用信鸽给您发来一张名片");
			
			Logger.iForIm("BUG_23828 embeddedCard.url = "+embeddedCard.url);
			if(!PhoneValidator.isEmpty(embeddedCard.url)){
				oks.setImageUrl(embeddedCard.url);
			}
			oks.setUrl(webUrl);
			
		    // 启动分享GUI 
			oks.setSilent(false);

			oks.setShareContentCustomizeCallback(new CardShareCustomizer(this, context, embeddedCard, webUrl));
		    oks.show(context);
		}

		@Override
		public void shareFileMessageFuc(XingeMessage xingeMessage, Context context) {
			String path = xingeMessage.getData().getAttribute3();
			
			if(!StringUtils.isNullOrEmpty(path)){
				String extensionName = ScheduleTextUtils.getExtensionName(path);
				if (ImageUtils.isImages(extensionName)){
					shareImageByPath(context, path);
				}else{
					FileOpenUtils.openFile(new File(path), context);
				}
			}else{
				ToastHelper.showToast(context, context.getString(R.string.share_file_not_exist_msg));
			}
		}

		@Override
		public void shareImageMessageFuc(XingeMessage  xingeMessage, Context context) {
			String customData = xingeMessage.getData().getAttribute2();
			EmbeddedFile file = null;
		    if(customData != null)
		        file = EmbeddedFile.fromJson(customData);
			if (file == null) {
				ToastHelper.showToast(context, context.getString(R.string.share_file_not_exist_msg));
				return;
			}
			shareImageByUrl(context, file.url);
		}

		@Override
		public void shareMessageFuc(final XingeMessage xingeMessage, final Context context) {
			
			OnekeyShare oks = new OnekeyShare();  
			oks.setTitle(context.getString(R.string.share_message_text));
		     //针对QQ和QQ空间分享使用
		     oks.setTitleUrl(context.getString(R.string.share_from_xinge_note_and_homeaddress));  
		    oks.setText(xingeMessage.getBody());
		     //网络图片的url
		    oks.setImageUrl("");
		  	// 启动分享GUI 
		     oks.setSilent(false);
		    oks.setShareContentCustomizeCallback(new TextShareCustomizer(this, xingeMessage, context));
		     oks.show(context);
		}
		
		/**
		 * The same dialog as shareImageByUrl, but fed a local file path; the text is empty.
		 */
		private void shareImageByPath(Context context, String imagePath) {
			OnekeyShare oks = new OnekeyShare();  

			oks.setText("");                   //描述内容
			oks.setTitle(context.getString(R.string.share_message_text)); 
			oks.setImagePath(imagePath);
		    // 启动分享GUI 
		    oks.setSilent(false);
		    oks.setShareContentCustomizeCallback(new ImagePathShareCustomizer(this, imagePath, context));
		    oks.show(context);
		}
		
		private void shareImageByUrl(Context context, String imageUrl) {
			OnekeyShare oks = new OnekeyShare();  
			oks.setText("");                   //描述内容
		    oks.setTitle(context.getString(R.string.share_message_text));
			oks.setImageUrl(imageUrl);
		    // 启动分享GUI 
		    oks.setSilent(false);
		    oks.setShareContentCustomizeCallback(new ImageUrlShareCustomizer(this, imageUrl, context));
		    oks.show(context);
		}
	}
