/*
 * Shows the user's signature either read-only or in an editable field, chosen by the edit_mode
 * extra, with the text taken from the signature_text extra. In edit mode the field gets a clear
 * icon, focus handling and a SignatureTextWatcher for the remaining-character label.
 * onClickSignature sends the escaped text through updateProfileProperty with a
 * SignatureUpdateCallback. The activity is a service listener only between onResume and onPause.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;

public class SignatureActivity extends IMServiceListenerBaseActivity {
	/**
	 * Set only in edit mode; the clear listener and the text watcher reach these two views
	 * directly.
	 */
	ExEditText signatureEdit;
	TextView countTextView;
    private TextView signatureTextView;
    private String signatureText;
    /**
     * Read from the edit_mode extra; when the extra is absent it is false, which selects the
     * read-only layout.
     */
    private boolean editMode;
    private CustomToast loadingDialog;
    private IXingeConnect xingeConnect = null;
    
    CharSequence pendingText;

	private void initViews() {
		if (editMode) {
			loadingDialog = new CustomToast(this);
	        signatureEdit = (ExEditText) findViewById(R.id.user_signature);
            if (!StringUtils.isNullOrEmpty(signatureText)) {
                // Stored text passes through getXMLChar and then unescapeFromXML before display,
                // while onClickSignature applies setXMLChar before sending.
                String signatureEditText = CommonUtils.getXMLChar(signatureText);
                signatureEdit.setText(XingeStringUtils.unescapeFromXML(signatureEditText));
            } else {
            	signatureEdit.setText("");
            }
            countTextView = (TextView) findViewById(R.id.signature_count_view);
            int charCount = signatureEdit.getText().toString().length();
            // With text present, the label shows what remains of 60; for example, 12 characters
            // give 48. With no text, the label keeps its layout text until the watcher first
            // fires.
            if (charCount > 0) {
            	countTextView.setText(""+(60-charCount));
            }
            // The cursor goes after the last character, so typing appends.
            signatureEdit.setSelection(signatureEdit.getText().toString().length());
            signatureEdit.requestFocus();
            signatureEdit.setRightDrawableOnClickListener(new SignatureClearListener(this));
            signatureEdit.setOnFocusChangeListener(new SignatureFocusChangeListener(this));
            signatureEdit.addTextChangedListener(new SignatureTextWatcher(this));
		} else {
			// The read-only layout reuses the user_signature id for a plain TextView.
			signatureTextView = (TextView) findViewById(R.id.user_signature);
	        String signatureText = CommonUtils.getXMLChar(this.signatureText);
	        signatureTextView.setText(XingeStringUtils.unescapeFromXML(signatureText));
		}
	}

    public void onClickSignature(View view) {
    	if (NetworkUtils.isConnected(context)) {
            IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
            // A device network connection is not enough: the messaging connection must exist and
            // report connected, otherwise a toast is shown and no dialog opens.
            if (connect == null || !connect.isConnected()) {
                ToastHelper.showToast(getApplicationContext(), context.getString(R.string.base_connection_offline));
                return;
            }
    		showDialog();
            String userID = connect.getConfiguration().getCurrentUser();
            int result;
            // The text is escaped with setXMLChar, and that same escaped string goes to both the
            // request and the callback, along with the current user id.
            String signature = CommonUtils.setXMLChar(signatureEdit.getText().toString());
            result = XingeApplication.getInstance().getXingeConnect().updateProfileProperty(
            		null, signature, new SignatureUpdateCallback(SignatureActivity.this, connect, signature, userID));
            // A return other than NO_ERROR shows a failure toast and closes the dialog opened
            // above; on NO_ERROR the dialog is left open here.
            if (result != XingeError.NO_ERROR.code()) {
                ToastHelper.showToast(context, getString(R.string.update_signature_failed));
    			closeDialog();
            }
    	} else {
            loadingDialog.makeText(R.drawable.im_voice_fail, getString(R.string.base_no_connection));
    	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editMode = getIntent().getBooleanExtra("edit_mode", false);
		if (editMode) {
			setContentViewBase(R.layout.user_signature_edit, 3, R.string.setting_signature_edit_title);
		} else {
			setContentViewBase(R.layout.user_signature, 3, R.string.setting_signature_edit_title);
		}

        signatureText = getIntent().getStringExtra("signature_text");
        
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		if (xingeConnect != null) {
			// Paired with onResume, so the activity listens only while it is in the foreground.
			xingeConnect.removeServiceListener(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (xingeConnect != null) {
			xingeConnect.addServiceListener(this);
		}
	}
	
	/**
	 * Keeps the label showing how many of the 60 characters are left.
	 */
	static class SignatureTextWatcher implements android.text.TextWatcher {
		final SignatureActivity activity;

		SignatureTextWatcher(SignatureActivity activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			// Runs after every edit, including the clear icon's empty setText, so clearing shows
			// 60 and 45 characters show 15.
			activity.countTextView.setText("" + (60 - s.length()));
		}
	}
}
