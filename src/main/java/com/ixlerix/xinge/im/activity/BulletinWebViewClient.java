/*
 * WebViewClient for the bulletin page that turns JavaScript on for the view both when a page
 * starts and when it finishes. Every other callback defers to the default WebViewClient behaviour.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BulletinWebViewClient extends WebViewClient {
    final BulletinHtmlActivity activity;

    BulletinWebViewClient(BulletinHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning the superclass result leaves URL navigation to the WebView's default handling
        // instead of intercepting it.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
