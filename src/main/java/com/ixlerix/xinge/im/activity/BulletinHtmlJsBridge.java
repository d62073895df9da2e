/*
 * Exposes two methods to JavaScript running in the bulletin HTML page. Image taps are handed to
 * the activity's UI thread as an OpenImageRunnable. Attachment taps have their JSON parsed by the
 * activity's messageContent into file details; those details, the activity's messageId and the raw
 * JSON are packed into an Intent for DownloadFileActivity, which is started for a result. Both
 * paths read the activity's fields at the moment the page calls in.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbmodel.BulletinHtmlInfo;
import com.ixlerix.xinge.affair.activity.DownloadFileActivity;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;

public class BulletinHtmlJsBridge {

    final BulletinHtmlActivity activity;
    Context context;

    public BulletinHtmlJsBridge(BulletinHtmlActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }


    /**
     * 图片
     */
    @JavascriptInterface
    public void openImage(String image) {
        // Methods marked with @JavascriptInterface are called on a WebView thread rather than the
        // main thread, so the image handling is posted to the UI thread.
        this.activity.runOnUiThread(new OpenImageRunnable(this, image));
    }

    /**
     * 附件
     */
    @JavascriptInterface
    public void selectfileclick(String fileJson) {
        Logger.iForIm("selectfileclick json--:" + fileJson);
        BulletinHtmlInfo info = this.activity.messageContent.parseFileParamJson(fileJson);
        Intent intent = new Intent(context, DownloadFileActivity.class);
        intent.putExtra("fileName", info.name);
        // A null or empty size becomes 0L; otherwise the text is parsed, so "2048" becomes 2048L.
        intent.putExtra("fileSize", StringUtils.isNullOrEmpty(info.size) ? 0L : Long.parseLong(info.size));
        intent.putExtra("msgId", this.activity.messageId);
        intent.putExtra("fileId", info.fid);
        intent.putExtra("expiration", CommonUtils.getDateStringExtime(Long.parseLong(info.expires)));
        intent.putExtra("filehash", info.hash);
        intent.putExtra("msg_direction", 1);
        intent.putExtra("filejson", fileJson);

        PreviewLauncher.startPreviewActivityForResult(context, intent, 0);

    }

}
