/*
 * Declares factory methods for the app's dialogs, each taking the Context to build in. Methods
 * return a ready Dialog, a PromptDialog or XingeProgressDialog, or an AlertDialog.Builder that the
 * caller still has to create and show. Button handlers come either as DialogInterface listeners,
 * which receive the dialog and the pressed button index, or as View listeners, which receive the
 * clicked view.
 */
package com.ixlerix.xinge.wiget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public interface DialogFactory {
    public Dialog createNoNetWorkDialog(Context context);

    public Dialog createRequestTimeOutDialog(Context context);

    /**
     * positive and negative arrive as DialogInterface.OnClickListener, so handlers get the dialog
     * and the button index; the PromptDialog return type gives callers that class's own API.
     */
    public PromptDialog createUpdateDialog(Context context, String UpdateContent, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative);

    public PromptDialog createCommonDialog(Context context,String message,DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative);

    public Dialog createHttpRequestErrorDialog(Context context, int stringID);

    public Dialog createGenericErrorDialog(Context context, int stringID);

    public Dialog createXingeServicesNotAvailableDialog(Context context);

    /**
     * Overloaded by a version taking int title and message in place of strings; both return a
     * plain Dialog.
     */
    public Dialog createXingeDialog(Context context, String title, String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative);

    public Dialog createXingeDialog(Context context, int title, int message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative);

    /**
     * Three overloads share the int contentViewID; the others add a String title or an int
     * virtualButtonHeight.
     */
    public Dialog createCustomeAlertDialog(Context context, int contentViewID);

    public Dialog createCustomeAlertDialog(Context context, String title, int contentViewID);

    public Dialog createCustomeAlertDialog(Context context,
                                           int contentViewID, int virtualButtonHeight);

    /**
     * Returns an AlertDialog.Builder, so nothing is displayed until the caller calls create() or
     * show(); the neighbouring String overload and createBaseAlertDialog, which adds an int icon,
     * return builders the same way.
     */
    public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context, int title, int message);

    public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context, String title, String message);

    public AlertDialog.Builder createBaseAlertDialog(Context context, int title, int message, int icon);

    public AlertDialog.Builder createBaseAlertDialog(Context context, String title, String message, int icon);

    public Dialog createXingeExitDialog(Context context);

    public XingeProgressDialog createXingeProgressDialog(Context context);

    public PromptDialog createRegisterDialog(Context context, String content, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative);

    public Dialog createAlertDialogOnlyOkButtonNew(Context context, int title, int msg);

    /**
     * Takes a single View.OnClickListener, whose onClick receives the clicked View rather than the
     * dialog.
     */
    public Dialog createXingeResendDialog(Context context, View.OnClickListener onClickListener);

    public Dialog createXingeLoginOnOtherDeviceDialog(Context context, View.OnClickListener onClickListener);

    public Dialog createRegisterDialogNew(Context context, String content, View.OnClickListener onClickListener);

    public Dialog createXingeExitDialogNew(Context context);

    public Dialog createXingePingFenDialog(Context context);

    public PromptDialog createUpdateLatestVersionDialog(Context context, String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener1);

    public PromptDialog createInvitedInstallDialog(Context context, String content, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener1);

    /**
     * Its listeners are named for ok and clear actions instead of positive and negative, though
     * typed like the other PromptDialog methods.
     */
    public PromptDialog clearInvitedDialog(Context context, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener clearListener);

    /**
     * The last four methods each take two View.OnClickListener handlers; createInvitInstallDialog
     * and createSendCardDialog also take an sms string next to the message.
     */
    public Dialog createXingeAddFriendDialog(Context context, String message, View.OnClickListener onClickListener, View.OnClickListener onClickListener1);

    public Dialog createTransmitDialog(Context context, View.OnClickListener onClickListener, View.OnClickListener onClickListener1);

    public Dialog createInvitInstallDialog(Context context, String sms, String message, View.OnClickListener onClickListener, View.OnClickListener onClickListener1);

    public Dialog createSendCardDialog(Context context, String sms, String message, View.OnClickListener onClickListener, View.OnClickListener onClickListener1);
}
