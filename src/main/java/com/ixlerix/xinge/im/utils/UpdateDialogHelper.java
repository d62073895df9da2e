/*
 * Runs a manual version check and builds the dialog offered when an upgrade is required.
 * CheckIsNewVersion shows a progress dialog and starts VersionCheckRunnable on a background
 * executor; the runnable posts its result to handler, a VersionCheckHandler, which closes the
 * progress dialog and either starts the download through UpdateDownloader or shows a toast. The
 * context field is read by these helpers for strings, toasts and the download dialog.
 */
package com.ixlerix.xinge.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.DialogFactory;

/**
 * 版本更新信息dialog，“重新检测”，“退出应用”
 */
public class UpdateDialogHelper {

    private Dialog dialog;
    Context context;
    /**
     * Built in the field initializer, so the helper must be constructed on a thread with a Looper;
     * results are delivered on that thread.
     */
    Handler handler = new VersionCheckHandler(this);

    private Button cancelButton;
    private Button confirmButton;
    private TextView messageText;

    public UpdateDialogHelper(Context context){
        this.context = context;
        dialog = DialogFactory.getDialogFactory().createProgressdialog(
                context);
        // The progress dialog can be dismissed with back, unlike the dialog from
        // createMustUpgradeDialogNew.
        dialog.setCancelable(true);
    }
    
    public void CheckIsNewVersion() {
        showDialog();
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new VersionCheckRunnable(this));
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * @return: Dialog
     */
    public Dialog createMustUpgradeDialogNew() {
        // This local Dialog shadows the field, so closeDialog and showDialog never touch it; the
        // caller must show it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.update_must_dialog, null);

        confirmButton = (Button) view.findViewById(R.id.dailog_check_network);
        cancelButton = (Button) view.findViewById(R.id.dailog_out);
        messageText = (TextView) view.findViewById(R.id.dialog_progresstext);
        messageText.setText(context.getString(R.string.upgrade_loginAgain));
        confirmButton.setOnClickListener(new RecheckClickListener(this, dialog));

        cancelButton.setOnClickListener(new LogoutClickListener(this, dialog));

        dialog.setContentView(view);
        // Not cancelable, so the user must pick recheck or exit.
        dialog.setCancelable(false);

        return dialog;
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                // If show throws, the dialog is dropped so later showDialog and closeDialog calls
                // skip it.
                dialog = null;
            }
        }
    }
}
