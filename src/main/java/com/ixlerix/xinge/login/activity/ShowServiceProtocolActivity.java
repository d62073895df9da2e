/*
 * Shows the service agreement as a web page inside the base screen layout, with a title action
 * that reloads it.
 */
package com.ixlerix.xinge.login.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;

public class ShowServiceProtocolActivity extends BaseActivity
{
  private Dialog progressDialog3;
  private WebView webView;
  private Button confirmButton;

  @Override
  protected void onExtraClick(View view)
  {
    // The extra title action reloads the page when the web view exists, then passes the click to
    // the base class.
    if (webView != null)
      webView.reload();
    super.onExtraClick(view);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentViewBase(R.layout.activity_service_protocol, 4, R.string.title_service_protocol);
    // The right title text gets the reload label, and the view with id system_title_right then
    // gets the agree label.
    systemTitle.setRightText(getString(R.string.service_protocol_reload));
    webView = ((WebView)findViewById(R.id.wv));
    confirmButton = ((Button)findViewById(R.id.system_title_right));
    progressDialog3 = DialogFactory.getDialogFactory().createProgressdialog(this);
    confirmButton.setText(R.string.service_protocol_agree);
    // Plugins are switched on before the fixed agreement address is loaded.
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    webView.loadUrl("http://www.company.example/index/index/agreement");
    if (rightText != null)
      rightText.setOnLongClickListener(new ShowServiceProtocolLongClickListener(this));
  }
}
