/*
 * Shows one bulletin message as HTML in a WebView and lets the user forward it. onCreate reads the
 * message id from the intent and builds a BulletinHtmlBuilder for it. initViews then sets the
 * title from the builder's room title. The WebView loads the builder's HTML with JavaScript
 * enabled and a JS bridge attached. The title bar's right button forwards the message through
 * ForwardActivity.
 */
package com.ixlerix.xinge.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import android.webkit.WebView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.utils.BulletinHtmlBuilder;

public class BulletinHtmlActivity extends IMServiceListenerBaseActivity {

    private WebView webView = null;

    private SystemTitle titleBar = null;

    private Bundle extras = null;

    BulletinHtmlBuilder messageContent = null;

    String messageId = "";

    @Override
    protected void onExtraClick(View view) {
        Intent intent = new Intent(this, ForwardActivity.class);
        intent.putExtra("msg_id", messageId);
        PreviewLauncher.startPreviewActivity(context,
                intent);
    }

    @SuppressLint("SetJavaScriptEnabled") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        super.setContentViewBase(R.layout.im_bulletin_activity_page_details, 4,
                R.string.org_bulletin);
        this.messageId = getIntent().getStringExtra("key_messageid");
        this.messageContent = new BulletinHtmlBuilder(
                this, messageId);
        // The builder must exist before initViews runs, because initViews reads its room title.
        String unicodeContent = this.messageContent.getUnicodeContent();
        initViews();
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach BulletinHtmlJsBridge under the global name "imagelistner", so the
        // HTML must use that exact spelling.
        webView.addJavascriptInterface(new BulletinHtmlJsBridge(this, this), "imagelistner");
        webView.setWebViewClient(new BulletinWebViewClient(this));

        // Relative URLs in the HTML resolve against the assets folder htmlres/emotion/, so
        // resources bundled there load without full paths.
        webView.loadDataWithBaseURL(
                "file:///android_asset/htmlres/emotion/", unicodeContent,
                "text/html", "UTF-8", null);
    }

    private void initViews() {
        this.systemTitle = (SystemTitle) findViewById(R.id.title_bar);
        this.systemTitle.setRightText(getString(R.string.forward));
        this.webView = (WebView) findViewById(R.id.webView);
        String roomTitle = this.messageContent.getRoomTitle();
        // Wraps the room title once: "Weekly" becomes the org_bulletin text followed by 【Weekly】.
        // A title that already holds that prefix and bracket is left as it is.
        if (!roomTitle.contains(getString(R.string.org_bulletin) + "【")){
            roomTitle = getString(R.string.org_bulletin) + "【" + roomTitle + "】";
        }
        this.systemTitle.setTitle(roomTitle);
    }
}
