/*
 * Binds a chat row for a bulletin message or a forwarded bulletin, both read from a JSON string in
 * the message's attribute2. bindContentView first calls parseIntroductionJson, which fills four
 * fields: title, text, first image URL and a has-files flag. It then shows one of two layouts
 * depending on the content type. Forwarded bulletins show only the title and text. Normal
 * bulletins also show the sender, a file icon and an image, which is taken from a per-message
 * local cache or downloaded and then cached. Clicks open the bulletin by message id, and long
 * presses open the text popup.
 */
package com.ixlerix.xinge.im.viewholder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.utils.BitmapUtil;
import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.ImageCache;
import com.ixlerix.xinge.common.widget.CommonTextView;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * description：公告，转发公告
 *
 */
public class VHBulletinHtml extends VHBase {
	/**
	 * Views of the normal bulletin layout, which is shown only for normal_html messages.
	 */
	ImageView bullhtml_bimg;
	ImageView bullhtml_btype;
	TextView bullhtml_btitle;
	CommonTextView bullhtml_btxt;
	TextView bullhtml_bsender;

	/**
	 * Views of the forwarded layout, which is shown only for forward_html messages.
	 */
	TextView bullhtml_orgname;
	CommonTextView bullhtml_title;
	LinearLayout ly_html_normal;
	RelativeLayout rl_html_forward;

	/**
	 * These four fields are reset and refilled by parseIntroductionJson on every bind, so values
	 * from a previously bound message do not carry over.
	 */
	private String bTitle = "";// 公告标题
	private boolean bType = false;// 公告类型,文件有文件标识符
	private String bImgUrl = "";// 公告中的图片
	private String bTxt = "";// 公告正文


	@Override
	protected int getContentResId() {
		return R.layout.chat_item_bulletin_html;
	}

	@Override
	protected void inflateContentView() {
		rl_html_forward = (RelativeLayout) findView(R.id.rl_html_forward);
		bullhtml_orgname = (TextView) findView(R.id.bullhtml_orgname);
		bullhtml_title = (CommonTextView) findView(R.id.bullhtml_title);

		ly_html_normal = (LinearLayout) findView(R.id.ly_html_normal);
		bullhtml_btitle = (TextView) findView(R.id.bullhtml_btitle);
		bullhtml_bsender = (TextView) findView(R.id.bullhtml_bsender);
		bullhtml_btype = (ImageView) findView(R.id.bullhtml_btype);
		bullhtml_bimg = (ImageView) findView(R.id.bullhtml_bimg);
		bullhtml_btxt = (CommonTextView) findView(R.id.bullhtml_btxt);
	}

	@Override
	protected void bindContentView() {
		// 解析公告信息
		String bulletinJson = mChatMessage.getData().getAttribute2();
		// With no JSON, nothing is rebound, and the views keep whatever a recycled row last
		// showed.
		if (!Common.isNullOrEmpty(bulletinJson)) {// attribute2就是json
			parseIntroductionJson(bulletinJson, mChatMessage.getContentType());
			// One popup menu is built per bind and used as the link listener of whichever text
			// view is shown.
			PopupMenuWhiteBg popupMenu = new PopupMenuWhiteBg(mContext, ((Activity) mContext).getWindow().getDecorView());


			// Content types other than forward_html and normal_html fall through both branches and
			// leave the views untouched.
			if (isForwardHtml()) {// 转发的公告的数据是不同的
				int i = isReceivedMessage() ? R.drawable.card_left : R.drawable.card_right;
				rl_html_forward.setBackgroundResource(i);
				rl_html_forward.setVisibility(View.VISIBLE);
				ly_html_normal.setVisibility(View.GONE);
				bullhtml_orgname.setText(bTitle);
				bullhtml_title.setImText(XingeStringUtils.unescapeFromXML(bTxt), null, null);
				bullhtml_title.setOnLinkListener(popupMenu);
				bullhtml_title.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mChatCallback.showBulletinHtml(mChatMessage.getData().getMessageId());
					}
				});
				bullhtml_title.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mChatCallback.createTextPopUpDialog(mChatMessage);

						// Returning true consumes the long press, like
						// onItemLongClick, which returns true.
						return true;
					}
				});


			} else if (isBulletinHtml()) {
				ly_html_normal.setVisibility(View.VISIBLE);
				rl_html_forward.setVisibility(View.GONE);
				bullhtml_btitle.setText(bTitle);
				bullhtml_bsender.setText(getDisplayName());
				// The icon must be cleared explicitly, because recycled rows can still hold the
				// file icon from an earlier bulletin.
				if (bType) {
					bullhtml_btype.setImageResource(R.drawable.file_icon);
				} else {
					bullhtml_btype.setImageDrawable(null);
				}

				// Hidden first, then shown again only when a URL exists.
				bullhtml_bimg.setVisibility(View.GONE);
				if (!Common.isNullOrEmpty(bImgUrl)) {
					bullhtml_bimg.setVisibility(View.VISIBLE);
					// The tag stores the URL already requested for this view. A rebind with the
					// same URL skips loading again, while a different URL replaces the tag and
					// starts a new load.
					if (!bImgUrl.equals(bullhtml_bimg.getTag())) {
						bullhtml_bimg.setTag(bImgUrl);
						// The cache is keyed by message id, the same key saveImage writes in
						// onLoadingComplete below, so only the first display downloads.
						String localPath = chtUtil.getExistCacheImage(mChatMessage.getData().getMessageId());

						if (!Common.isNullOrEmpty(localPath)) {
							ImageLoader.getInstance().displayImage("file://" + localPath, bullhtml_bimg, optionsImg);
						} else {
							ImageLoader.getInstance().displayImage(bImgUrl, bullhtml_bimg, optionsImg, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									// On failure the view gets a fixed 105 by 80 dp box, and the
									// parameters are changed only if the view has any.
									ViewGroup.LayoutParams param = view.getLayoutParams();
									if(param != null){
										param.height = BitmapUtil.dip2px(mContext, 80);
										param.width = BitmapUtil.dip2px(mContext, 105);
										view.setLayoutParams(param);
									}
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									if (loadedImage != null) {
										// Reads the downloaded file back from the loader's disc
										// cache, keyed by the same URI.
										File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
										if (file.exists()) {
											// A thumbnail is built with the arguments 600 and 280.
											// It is then saved under the message id and shown in
											// place of the full bitmap.
											Bitmap bitmap = ImageCache.getImageThumbnail(file.getAbsolutePath(), 600, 280);
											if (bitmap != null) {
												chtUtil.saveImage(mChatMessage.getData().getMessageId(), bitmap);
												((ImageView) view).setImageBitmap(bitmap);
											}
										}
									}else{
										ViewGroup.LayoutParams param = view.getLayoutParams();
										param.height = BitmapUtil.dip2px(mContext, 80);
										param.width = BitmapUtil.dip2px(mContext, 105);
										view.setLayoutParams(param);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
						}
					}
				} else {
					// Clearing the tag lets a later bind with a URL pass the equality check and
					// load.
					bullhtml_bimg.setTag(null);
				}


				bullhtml_btxt.setOnLinkListener(popupMenu);
				bullhtml_btxt.setImText(XingeStringUtils.unescapeFromXML(bTxt), null, null);
				bullhtml_btxt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mChatCallback.showBulletinHtml(mChatMessage.getData().getMessageId());
					}
				});
				bullhtml_btxt.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mChatCallback.createTextPopUpDialog(mChatMessage);

						return true;
					}
				});
			}


		}
	}

	/**
	 * Fields are cleared before parsing, and any exception is caught and printed. Fields set
	 * before the failing step therefore keep their parsed values, and the rest stay empty or
	 * false. Missing "imgs" or "files" arrays throw from getJSONArray, which ends the parse at
	 * that point.
	 */
	private void parseIntroductionJson(String json, XingeMessage.MessageContentType msgType) {
		try {
			bTitle = "";
			bType = false;
			bImgUrl = "";
			bTxt = "";
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject StructureObject = (JSONObject) jsonParser.nextValue();
			JSONObject item = StructureObject.getJSONObject("introduction");
			// Newlines are stripped before the length check, so the 300-character limit counts
			// only the remaining characters.
			bTitle = item.getString("title").replace("\n", "");
			bTxt = item.getString("text").replace("\n", "");
			// For example, a 450-character text keeps characters 0 to 299.
			if (bTxt.length() > 300) {// 获取这个公告的简介 只显示300个字
				bTxt = bTxt.substring(0, 300);
			}
			// Forwarded bulletins never read images or files, so bImgUrl stays empty and bType
			// stays false.
			if (!XingeMessage.MessageContentType.forward_html.equals(msgType)) {
				JSONArray imgsArray = StructureObject.getJSONArray("imgs");
				if (imgsArray != null && imgsArray.length() > 0) {
					// Only the first image is used. Its "url" becomes bImgUrl.
					JSONObject img = (JSONObject) imgsArray.get(0);
					bImgUrl = img.getString("url");
				}
				JSONArray filesArray = StructureObject.getJSONArray("files");
				// Any non-empty files array sets bType, which shows the file icon.
				if (filesArray != null && filesArray.length() > 0) {
					bType = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onItemClick() {
		mChatCallback.showBulletinHtml(mChatMessage.getData().getMessageId());
	}

	@Override
	protected boolean onItemLongClick() {
		mChatCallback.createTextPopUpDialog(mChatMessage);
		return true;
	}

	private boolean isBulletinHtml() {
		return mChatMessage.getContentType().equals(XingeMessage.MessageContentType.normal_html);
	}

	private boolean isForwardHtml() {
		return mChatMessage.getContentType().equals(XingeMessage.MessageContentType.forward_html);
	}
}
