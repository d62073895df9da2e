/*
 * Takes the mobile number that starts a password reset and, once the server accepts it, opens
 * ForgetPwdCodeInputActivity for a result under request code 100. onResponse handles only request
 * code 6, mapping its error codes to a sender-limit dialog, an input-error toast, a register
 * prompt or the move to the code screen. needResendSms and lastMobile together decide whether a
 * fresh valid id is taken and whether the code screen starts its countdown. onActivityResult
 * updates needResendSms from what the code screen returns. The network callback is registered in
 * onResume and removed in onStop.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.cynovel.util.text.PhoneValidator;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnNetCallback;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.ValidIdResponse;

public class ForgetPwdMobileInputActivity extends DispatchTouchBaseActivity implements OnNetCallback {
    ExEditText mobileInput;
    CustomToast loadingDialog;
    boolean needResendSms = true;
    String lastMobile = "";
    private Button nextButton;
    private int validId;
    private Button sendButton;

    private void showSenderLimitDialog() {
        DialogFactory.getDialogFactory().createByondSenderDialog(context, getString(R.string.sender_out_warn), new ForgetPwdMobileNoopClickListener(this), new ForgetPwdMobileNoopClickListener2(this)).show();
    }

    private void showRegisterDialog() {
        DialogFactory.getDialogFactory().createRegisterDialog(context, getString(R.string.notify_need_reg_dialog_hint, mobileInput.getText().toString()),
                new ForgetPwdMobileLoginClickListener(this), new ForgetPwdMobileInputClickListener(this)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the code screen's RESULT_OK result is read. A missing extra defaults to true, so
        // the next success takes a new valid id.
        if (resultCode == RESULT_OK && requestCode == 100) {
            needResendSms = data.getBooleanExtra("need_resend_sms", true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.cms_forgot_phone_input, 3, R.string.title_forget_old);
        loadingDialog = new CustomToast(this);
        nextButton = (Button) findViewById(R.id.gettest);
        nextButton.setOnClickListener(new ForgetPwdMobileHelpClickListener(this));

        mobileInput = (ExEditText) findViewById(R.id.input_mobile);
        sendButton = (Button) findViewById(R.id.mBtnBottomOne);

        String oldMobile = getIntent().getStringExtra("mobile");

        // The passed number prefills the field only when PhoneValidator accepts it, so an absent
        // or malformed value leaves the field empty.
        if (PhoneValidator.isMobileNumber(oldMobile)) {
            mobileInput.setText(oldMobile);
        }

        mobileInput.setRightDrawableOnClickListener(new ForgetPwdMobileClearTextListener(this));
        mobileInput.addTextChangedListener(new ForgetPwdMobileTextWatcher(this));
        sendButton.setOnClickListener(new ForgetPwdMobileNextClickListener(this));

        if (rightText != null)
            rightText.setOnLongClickListener(new ForgetPwdMobileLongClickListener(this));
    }

    @Override
    public void onResponse(Request request, Response response) {
        int requestCode = request.getRequestCode();
        if (requestCode == 6) {
            // The loading dialog is closed for every reply to request 6, including error codes not
            // listed below.
            closeDialog();
            switch (response.getErrorCode()) {
                case -1008:
                    showSenderLimitDialog();
                    break;
                case -1001:
                    ToastHelper.showToast(getApplicationContext(), getString(R.string.input_has_error));
                    break;
                case -1003:
                    // -1003 opens a dialog offering to log in or register, with the typed number
                    // inserted into its message.
                    showRegisterDialog();
                    break;
                case 0:
                    String mobile = mobileInput.getText().toString();
                    boolean resend = false;

                    // For example, the first success has needResendSms true, so resend is true and
                    // validId comes from this reply. The code screen then returns
                    // need_resend_sms=false, so resubmitting the same number gives resend=false
                    // and reuses the stored validId. A different number sets resend=true again and
                    // replaces validId.
                    if ((needResendSms) || (!lastMobile.equals(mobile))) {
                        lastMobile = new String(mobile);
                        resend = true;
                        ValidIdResponse resp = (ValidIdResponse) response;
                        validId = resp.getValidId();
                    }

                    Intent intent = new Intent(context, ForgetPwdCodeInputActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("validid", validId);
                    intent.putExtra("need_resend_sms", resend);
                    // Request code 100 is the one onActivityResult checks for the returned flag.
                    PreviewLauncher.startPreviewActivityForResult(context, intent, 100);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManager.getInstance().registerImNetListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetManager.getInstance().unRegisterImNetListener(ForgetPwdMobileInputActivity.this);
    }
}
