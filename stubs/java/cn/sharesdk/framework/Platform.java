/*
 * Stand-in for ShareSDK's Platform (a sharing service that cannot be had here): a named target of
 * a share and the parameters handed to it. Only the members that the app calls.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {

	public abstract String getName();

	/** What is shared, as the app's customizers set it per platform. */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setText(String text) {
			params.put("text", text);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImageData(Bitmap imageData) {
			params.put("imageData", imageData);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setContentType(int contentType) {
			params.put("contentType", contentType);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
