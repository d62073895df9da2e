/*
 * Shares chat content (business cards, files, images and plain text messages) to outside platforms
 * through the ShareSDK OnekeyShare sheet. A card is first posted as JSON, with the user's stored
 * passport, to a web service over a single static Volley queue; when the reply carries code 0, its
 * wap_url is passed to shareCardMessageFuc. Files, images and text go straight to the sheet. Each
 * share sets default content, then installs a callback that rewrites the parameters for whichever
 * platform the user picks, matched by the platform's name string.
 */
package com.ixlerix.xinge.im.chatting.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.FastJsonObjestRequest;
import com.android.volley.toolbox.Volley;
import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.FileOpenUtils;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

public class ShareMessageProxy implements IChattingShare {
    /**
     * Tag put on every card upload, so they can all be cancelled together with the queue's
     * cancelAll(TAG).
     */
    private static final Object TAG = new Object();

    /**
     * Created lazily by getQueue and kept for the life of the process.
     */
    private static RequestQueue sQueue;

    /**
     * Synchronized so that two first calls racing on different threads still build only one queue.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    /**
     * Asynchronous: the result is delivered to the listeners below, so callers always get null
     * back and the share sheet opens later, from onResponse.
     */
    @Override
    public String shareCard(MessageElementFactory.EmbeddedCard embeddedCard, final Context context) {
        // All calls share one request queue built from the application context, not from the passed
        // context.
        RequestQueue mQueue = getQueue(context);
        // Fixed endpoint; every card upload is a POST to this one URL.
        String host = "https://share.cardhost.example/admin/index/index";

        JSONObject raw_data = new JSONObject();
        try {
            JSONObject vcard = new JSONObject();
            // The passport is stored as a JSON string under "passport" and is embedded as a parsed
            // object, so it goes out as a nested object rather than a quoted string.
            String str_passport = UserSharedPreferencesHelper.getSharedPreferences().getString("passport", "");
            JSONObject passport = JSON.parseObject(str_passport);
            // Request body shape:
            // {"passport":{...},"vcard":{"url","name","mobile","org_data":{"name","position","org_info","tel","email","custom_data"}}}.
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
            // custom_data is held XML-escaped on the card and is unescaped only for the upload.
            // The text builders below unescape it before parsing.
            org_data.put("custom_data", XingeStringUtils.unescapeFromXML(embeddedCard.custom_data));
            vcard.put("org_data", org_data);

            raw_data.put("passport", passport);
            raw_data.put("vcard", vcard);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the passport is a credential, so only the card part is logged
        Logger.iForIm("HW_JSON = send : " + raw_data.get("vcard"));

        // The body is sent as a fastjson object; Volley runs both listeners on the main thread,
        // which is why they can show toasts directly.
        FastJsonObjestRequest fastJsonObjestRequest = new FastJsonObjestRequest(Request.Method.POST, host, raw_data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Logger.iForIm("HW_JSON = " + result.toString());

                try {
                    // Expected reply shape: {"result":{"code":int,"msg":string},"wap_url":string};
                    // the wap_url becomes the link shared with the card.
                    JSONObject r = (JSONObject) result.get("result");
                    Integer code = (Integer) r.get("code");
                    String msg = (String) r.get("msg");

                    Logger.iForIm("HW_JSON = code = " + code);
                    Logger.iForIm("HW_JSON = msg = " + msg);
                    String web_url = (String) result.get("wap_url");
                    Logger.iForIm("HW_JSON = web_url = " + web_url);

                    // Only code 0 counts as success; any other code shows the failure toast and
                    // opens no share sheet.
                    if (code == 0) {
                        shareCardMessageFuc(embeddedCard, web_url, context);
                    } else {
                        ToastFactory.showToast(context, context.getString(R.string.quit_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                ToastFactory.showToast(context, context.getString(R.string.quit_failed));
            }
        });
        // 20000 ms initial timeout, 3 retries, multiplier 1.0: Volley grows the timeout by itself
        // each retry, so attempts wait 20, 40, 80 and 160 seconds, up to four tries.
        fastJsonObjestRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 3, (float) 1.0));
        fastJsonObjestRequest.setTag(TAG);
        mQueue.add(fastJsonObjestRequest);

        return null;
    }

    @Override
    public void shareCardMessageFuc(final MessageElementFactory.EmbeddedCard embeddedCard, final String card_url, final Context context) {
        // Values set on oks here are the defaults for platforms that have no branch in the
        // callback below.
        OnekeyShare oks = new OnekeyShare();

        // The short text (sender line, name, mobile, link) is the default body.
        String body = getCardWeiboText(embeddedCard, card_url);
        oks.setText(body);

        String sendername = UserSharedPreferencesHelper.getSharedPreferences().getString("user_name", "");

        // Title is the sender's stored user name followed by a fixed phrase; with no stored name
        // it starts with the phrase alone.
        oks.setTitle(sendername + "使用信鸽给您发来一张名片");
        // A non-null avatar URL is used only if the image loader already has it in its disc cache;
        // if it is not cached, no image path is set. An empty but non-null URL also takes this
        // branch.
        if (embeddedCard.url != null) {
            File file = ImageLoader.getInstance().getDiscCache().get(embeddedCard.url);
            if (file != null) {
                oks.setImagePath(file.getAbsolutePath());
            }
        } else {
            // Only a null URL falls back to the bundled default avatar, which initImagePath writes
            // to a file first.
            oks.setImagePath(initImagePath(R.drawable.default_avatar, context));
        }

        Logger.iForIm("BUG_23828 embeddedCard.url = " + embeddedCard.url);

        oks.setUrl(card_url);
        oks.setSilent(false);
        // onShare runs after the user picks a platform and overrides the defaults for that
        // platform only.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                Logger.iForIm("platform.getName() 2 = " + platform.getName());
                // SMS gets the full labelled text with the sender header, and both image fields
                // are blanked, so only text is sent.
                if ("ShortMessage".equals(platform.getName())) {
                    paramsToShare.setText(getCardTextMessage(embeddedCard, card_url, true));
                    paramsToShare.setImagePath("");
                    paramsToShare.setImageUrl("");

                } else if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(getCardWeiboText(embeddedCard, card_url));
                } else if ("Email".equals(platform.getName())) {
                    // Email gets the full labelled text without the sender header, since the title
                    // already carries it.
                    paramsToShare.setText(getCardTextMessage(embeddedCard, card_url, false));
                } else if ("QQ".equals(platform.getName())) {
                    // QQ and QZone link the title to the card page and send only name and mobile
                    // as the text.
                    paramsToShare.setTitleUrl(card_url);
                    paramsToShare.setText(getCardBody(embeddedCard));
                } else if ("QZone".equals(platform.getName())) {
                    paramsToShare.setTitleUrl(card_url);
                    paramsToShare.setText(getCardBody(embeddedCard));
                    paramsToShare.setSite(context.getString(R.string.app_name));
                    paramsToShare.setSiteUrl(context.getString(R.string.share_url));
                } else if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName())) {
                    paramsToShare.setText(getCardBody(embeddedCard));
                    if (!Common.isNullOrEmpty(embeddedCard.url))
                        paramsToShare.setImageUrl(embeddedCard.url);
                    else {
                        Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
                        paramsToShare.setImageData(pic);
                    }
                    paramsToShare.setContentType(2);
                }
            }

        });
        oks.show(context);
    }

    /**
     * Fixed file name, so every call reuses one cached file instead of writing a new one.
     */
    private static final String FILE_NAME = "xinge_share_file.png";

    /**
     * Returns the path of the drawable saved as a PNG in the cache directory, or null on any
     * failure. Because an existing file is reused, passing a different res after the first write
     * still returns the old image.
     */
    private String initImagePath(int res, Context context) {
        String Share_Image_Path = null;
        try {
            String cachePath = com.mob.tools.utils.R.getCachePath(context, null);
            Share_Image_Path = cachePath + FILE_NAME;
            File file = new File(Share_Image_Path);
            // The bitmap is decoded and compressed at quality 100 only when the file is missing.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(context.getResources(), res);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Share_Image_Path = null;
        }
        return Share_Image_Path;
    }

    /**
     * Builds one "label：value" line per non-empty card field, then custom fields, then the link,
     * which is always last; isSMS adds the sender header line first.
     */
    private String getCardTextMessage(MessageElementFactory.EmbeddedCard card, String card_url, boolean isSMS) {

        StringBuffer sb = new StringBuffer();
        if (isSMS) {
            String send_name = UserSharedPreferencesHelper.getSharedPreferences().getString("user_name", "");
            sb.append(send_name);
            sb.append("使用信鸽给您发来一张名片\n");
        }
        if (!Common.isNullOrEmpty(card.name)) {
            sb.append("姓名：").append(card.name).append("\n");
        }
        if (!Common.isNullOrEmpty(card.position)) {
            sb.append("职务：").append(card.position).append("\n");
        }
        if (!Common.isNullOrEmpty(card.orgInfo)) {
            sb.append("组织：").append(card.orgInfo).append("\n");
        }
        if (!Common.isNullOrEmpty(card.mobile)) {
            sb.append("电话：").append(card.mobile).append("\n");
        }

        Logger.iForIm("TEST_SHORTMESSAGE : card.custom_data = " + card.custom_data);
        // custom_data is held XML-escaped, so it is unescaped before parsing; an absent
        // "CustomList" array adds no lines.
        if (!Common.isNullOrEmpty(card.custom_data)) {
            JSONObject json = JSON.parseObject(XingeStringUtils.unescapeFromXML(card.custom_data));
            JSONArray jsonArray = json.getJSONArray("CustomList");
            Iterator<Object> iterator = jsonArray != null ? jsonArray.iterator() : new JSONArray().iterator();
            while (iterator.hasNext()) {
                // Each entry must be a JSON object; {"title":"Fax","content":"123"} adds the line
                // "Fax：123".
                JSONObject jsonObject = (JSONObject) iterator.next();
                sb.append(jsonObject.getString("title")).append("：").append(jsonObject.getString("content")).append("\n");
            }
        }
        sb.append("网页连接：").append(card_url).append("\n");

        return sb.toString();
    }

    /**
     * Shorter text for Weibo and the default body: sender header, then name and mobile when
     * present, then the link.
     */
    private String getCardWeiboText(MessageElementFactory.EmbeddedCard card, String card_url) {

        StringBuffer sb = new StringBuffer();
        String send_name = UserSharedPreferencesHelper.getSharedPreferences().getString("user_name", "");
        sb.append(send_name);
        sb.append("使用信鸽给您发来一张名片\n");

        if (!Common.isNullOrEmpty(card.name)) {
            sb.append("姓名：").append(card.name).append("\n");
        }
        if (!Common.isNullOrEmpty(card.mobile)) {
            sb.append("电话：").append(card.mobile).append("\n");
        }
        sb.append("网页连接：").append(card_url + "\n");

        return sb.toString();
    }

    /**
     * Name and mobile, one per line; with both empty it returns an empty string.
     */
    private String getCardBody(MessageElementFactory.EmbeddedCard embeddedCard) {
        StringBuffer sb = new StringBuffer();
        if (!Common.isNullOrEmpty(embeddedCard.name))
            sb.append(embeddedCard.name).append("\n");
        if (!Common.isNullOrEmpty(embeddedCard.mobile))
            sb.append(embeddedCard.mobile).append("\n");
        return sb.toString();
    }

    /**
     * attribute3 holds the local file path; an empty value means the file is not on the device and
     * only a toast is shown.
     */
    @Override
    public void shareFileMessageFuc(final XingeMessage xingeMessage, final Context mContext) {

        String filePath = xingeMessage.getData().getAttribute3();
        if (!Common.isNullOrEmpty(filePath)) {
            // The choice rests on the file name's extension: image types go to the share sheet,
            // everything else is handed to FileOpenUtils to open.
            String mimeType = Utils.getExtensionName(filePath);
            boolean isImageFile = ImageUtils.isImages(mimeType);
            if (isImageFile) {
                shareImageByPath(mContext, filePath);
            } else {
                File file = new File(filePath);
                FileOpenUtils.openFile(file, mContext);
            }
        } else {
            ToastFactory.showToast(mContext, mContext.getString(R.string.not_download));
        }
    }

    /**
     * 通过本地path分享图片
     *
     * @param context
     * @param imageUrl
     */
    private void shareImageByPath(final Context context, final String imageUrl) {
        // Shares a local image file with empty text. Every platform branch reuses the same path;
        // only QZone also clears the text and sets the site name and URL.
        OnekeyShare oks = new OnekeyShare();

        oks.setText("");

        oks.setTitle(context.getString(R.string.share_title));

        oks.setImagePath(imageUrl);
        oks.setSilent(false);


        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                Logger.iForIm("platform.getName() 2 = " + platform.getName());
                // For these three platforms the local path is passed through setImageUrl, while
                // QQ, QZone and Wechat receive it through setImagePath.
                if ("ShortMessage".equals(platform.getName())) {
                    paramsToShare.setImageUrl(imageUrl);
                } else if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setImageUrl(imageUrl);
                } else if ("Email".equals(platform.getName())) {
                    paramsToShare.setImageUrl(imageUrl);
                } else if ("QQ".equals(platform.getName())) {
                    paramsToShare.setImagePath(imageUrl);
                    paramsToShare.setContentType(2);
                } else if ("QZone".equals(platform.getName())) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitleUrl(imageUrl);
                    paramsToShare.setImagePath(imageUrl);
                    paramsToShare.setSite(context.getString(R.string.app_name));
                    paramsToShare.setSiteUrl(context.getString(R.string.share_url));
                } else if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName())) {
                    paramsToShare.setImagePath(imageUrl);
                }
            }

        });
        oks.show(context);
    }

    /**
     * attribute2 holds the embedded file as JSON; when it is null or parses to null the method
     * returns without any message to the user.
     */
    @Override
    public void shareImageMessageFuc(final XingeMessage xingeMessage, final Context mContext) {
        String attribute2 = xingeMessage.getData().getAttribute2();
        MessageElementFactory.EmbeddedFile embeddedFile = null;
        if (attribute2 != null) {
            embeddedFile = MessageElementFactory.EmbeddedFile.fromJson(attribute2);
        }
        if (embeddedFile == null) {
            return;
        }
        shareImage(mContext, embeddedFile.url);

    }

    /**
     * Like shareImageByPath, but the image is given by URL. There is no Wechat branch here, so
     * Wechat uses the defaults set on oks.
     */
    private void shareImage(final Context mContext, final String imageUrl) {
        OnekeyShare oks = new OnekeyShare();

        oks.setText("");

        oks.setTitle(mContext.getString(R.string.share_title));

        oks.setImageUrl(imageUrl);
        oks.setSilent(false);


        // QQ also gets content type 2, and QZone gets its text cleared plus the site fields, as in
        // the path variant.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                Logger.iForIm("platform.getName() 2 = " + platform.getName());
                if ("ShortMessage".equals(platform.getName())) {
                    paramsToShare.setImageUrl(imageUrl);
                } else if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setImageUrl(imageUrl);
                } else if ("Email".equals(platform.getName())) {
                    paramsToShare.setImageUrl(imageUrl);
                } else if ("QQ".equals(platform.getName())) {
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setContentType(2);
                } else if ("QZone".equals(platform.getName())) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitleUrl(imageUrl);
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(mContext.getString(R.string.app_name));
                    paramsToShare.setSiteUrl(mContext.getString(R.string.share_url));
                }
            }

        });
        oks.show(mContext);
    }

    /**
     * Shares a text message: the body is the text and the title links to the app's share URL;
     * platforms without a branch use these values unchanged.
     */
    @Override
    public void shareMessageFuc(final XingeMessage xingeMessage, final Context mContext) {
        OnekeyShare oks = new OnekeyShare();

        oks.setTitle(mContext.getString(R.string.share_title));

        oks.setTitleUrl(mContext.getString(R.string.share_url));

        // getBody is read again inside onShare, so the QQ text reflects the message body at the
        // moment the user picks the platform.
        oks.setText(xingeMessage.getBody());

        oks.setImageUrl("");

        oks.setSilent(false);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                Logger.iForIm("platform.getName() = " + platform.getName());
                // QQ gets the body plus a fixed suffix line, with content type and share type both
                // set to 1.
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setText(xingeMessage.getBody() + "\n 来自信鸽");
                    paramsToShare.setContentType(1);
                    paramsToShare.setShareType(1);
                } else if ("QZone".equals(platform.getName())) {
                    paramsToShare.setTitleUrl(mContext.getString(R.string.share_url));
                }
            }

        });

        oks.show(mContext);
    }
}
