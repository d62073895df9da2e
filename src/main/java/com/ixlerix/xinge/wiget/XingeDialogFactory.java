/*
 * Builds the app's dialogs: AlertDialog builders with an OK button, Dialogs styled with
 * R.style.dialog and filled from inflated layouts, PromptDialogs, and complete flows for
 * upgrading, rating the app and logging out. getDialogFactory hands out one lazily created shared
 * instance, and most layout-based builders store the views they look up in shared fields such as
 * btn_ok, btn_cancel and content, while the click listeners capture local references. Logout paths
 * check the network, report an exit status through IXingeConnect, disconnect, mark the connection
 * as logged out and end the application. showUpdateDialog writes each offered version to the
 * upgrade table and uses that version's ignore status to choose an optional dialog, a forced one,
 * or none.
 */
package com.ixlerix.xinge.wiget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.ToastUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IntentUtils;
import com.ixlerix.xinge.db.dbmanager.UpgradeCursorManager;
import com.ixlerix.xinge.login.activity.PasswordResetActivity;
import com.ixlerix.xinge.manager.UpgradeManager;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.model.Upgrade;
import com.ixlerix.xinge.model.VersionUpgrade;
import com.ixlerix.xinge.receiver.BootCompleteReceiver;
import com.ixlerix.xinge.utils.FileUtil;
import com.ixlerix.xinge.utils.HttpErrorHelper;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.utils.StringUtil;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

/**
 * Each builder creates a fresh Dialog or AlertDialog.Builder and returns it without showing it,
 * except showExEditDialog, which shows its dialog itself; the caller decides when to show the
 * result.
 */
public class XingeDialogFactory implements DialogFactory {
    /**
     * Stays null until the first getDialogFactory call creates the shared instance.
     */
    private static XingeDialogFactory factory = null;
    /**
     * btn_ok, btn_exit and btn_cancel are reassigned by every layout builder that looks them up,
     * so after two builds they refer to the second dialog's buttons. Button behaviour depends only
     * on the listeners attached at build time, not on these fields.
     */
    private Button btn_ok;
    private Button btn_exit;
    private Button btn_cancel;
    /**
     * Public so callers can read what the user typed in the add-friend dialog; it holds the
     * EditText from the latest createXingeAddFriendDialog call only.
     */
    public EditText hintContent;
    /**
     * Like the button fields, content and title are reassigned by whichever builder last looked up
     * a tv_content or tv_title view.
     */
    private TextView content;
    private TextView title;
    /**
     * Assigned only in showUpdateDialog. createMustUpgradeDialogNew and several other builders
     * declare a local named dialog that hides this field.
     */
    public Dialog dialog;
    private static boolean isDownloadUpgrade = false;

    /**
     * Synchronized on the class, so two first calls running at the same time cannot both create an
     * instance through this method; each later call returns the stored one.
     */
    public static synchronized XingeDialogFactory getDialogFactory() {
        if (factory == null) {
            factory = new XingeDialogFactory();
            return factory;
        } else {
            return factory;
        }
    }

    @Override
    public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context, int title, int message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (title != 0) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(R.string.ALERT_POPUP_OK, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * The message puts the formatted online-version line and the must-upgrade text on separate
     * lines. The only button starts FileUtil.downFile with a name built from the version: version
     * 3.2 gives XinGe_3.2.apk. Cancelability is left at the builder default.
     */
    public AlertDialog.Builder createMustUpgradeDialog(final Activity context, final VersionUpgrade upgrade) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.update_notify);

        String message = context.getString(R.string.verson_online, upgrade.getVersion()) + "\n"
                + context.getString(R.string.must_upgrade_info);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileUtil.downFile(context, upgrade.getUpdate_url(), "XinGe_" + upgrade.getVersion() + ".apk", upgrade);
            }
        });
        return builder;
    }

    /**
     * Forced-upgrade dialog: update downloads in the background, exit logs out and kills the
     * process. Because it is made non-cancelable, these two buttons are the only way to leave it.
     */
    public Dialog createMustUpgradeDialogNew(final Context context, final VersionUpgrade upgrade) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_focus_update, null);
        btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        btn_exit = (Button) dialogView.findViewById(R.id.btn_exit);
        content = (TextView) dialogView.findViewById(R.id.tv_content);
        String feature = upgrade.getNew_feature();
        // A null or empty feature adds nothing; otherwise a newline is appended so the
        // must-upgrade text starts on its own line. With feature "Fixes" the text reads:
        // online-version line, then Fixes, then the must-upgrade text.
        if (Strings.isNullOrEmpty(feature)) {
            feature = "";
        } else {
            feature = feature + "\n";
        }
        content.setText(String.format(context.getString(R.string.verson_online), upgrade.getVersion()) + "\n" + feature
                + context.getString(R.string.must_upgrade_info));

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before starting the background download, using the same
                // XinGe_<version>.apk naming as createMustUpgradeDialog.
                dialog.dismiss();
                FileUtil.downFileOnBackgroud(context, upgrade.getUpdate_url(), "XinGe_" + upgrade.getVersion() + ".apk",
                        upgrade);
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline, only the quit_failed toast appears and the non-cancelable dialog stays
                // open, so the user can retry exit or choose to update.
                if (!NetworkChecker.isNetworkConnected(context)) {
                    ToastUtil.getInstance(context).makeText(context.getString(R.string.quit_failed));
                } else {
                    dialog.dismiss();
                    // Clears the application's stored info before the server is told about the
                    // exit.
                    XingeApplication.getInstance().clearInfo();
                    IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
                    if (xingeConnect != null) {
                        // Reports exit with an empty status string. Both callbacks only log, and
                        // nothing waits for them, because the process is killed a few lines later.
                        xingeConnect.setExitStatus("", new XingeIQCallback() {

                            
                            public void error(XingeIQ response) {
                                Logger.i("logout error!!!");
                            }

                            
                            public void complete(String packetId, XingeIQ response) {
                                Logger.i("logout ok!!!");
                            }
                        });
                        // Server and port come from the connection's configuration. The disconnect
                        // and logout flag below are applied only when both are non-empty and the
                        // connection reports itself connected.
                        String server = XingeApplication.getInstance().getXingeConnect().getConfiguration()
                                .getDefaultServer();
                        String serverPort = XingeApplication.getInstance().getXingeConnect().getConfiguration()
                                .getDefaultServerPort();
                        if (null != XingeApplication.getInstance().getXingeConnect()
                                && (!Strings.isNullOrEmpty(server)) && (!Strings.isNullOrEmpty(serverPort))
                                && XingeApplication.getInstance().getXingeConnect().isConnected()) {
                            // 断开connect，设置状态为未登录
                            XingeApplication.getInstance().getXingeConnect().disconnect();
                            XingeApplication.getInstance().getXingeConnect().setLogout(true);
                        }
                    }
                    // exit() runs first and killProcess then ends the process immediately, whether
                    // or not the exit-status reply has arrived.
                    XingeApplication.getInstance().exit();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        dialog.setContentView(dialogView);
        // Not cancelable, so the back key and outside touches cannot close the forced-upgrade
        // prompt.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The title is still applied whenever its id is non-zero. The listener runs before dismiss and
     * must be non-null, or the click throws a NullPointerException.
     */
    public AlertDialog.Builder createAlertDialogOnlyOkButtonNoTitle(Context context, int title, int message,
            final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (title != 0) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(message);

        alertDialog.setNeutralButton(R.string.ALERT_POPUP_OK, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which);
                dialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * Unlike the variant above, setTitle is called even for a title id of 0. The listener must be
     * non-null and runs before the dialog is dismissed.
     */
    public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context, int title, int message,
            final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(R.string.ALERT_POPUP_OK, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which);
                dialog.dismiss();
            }
        });
        return alertDialog;
    }

    @Override
    public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(R.string.ALERT_POPUP_OK, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * Same as the String variant above, but the caller's listener runs first and the dialog is
     * then dismissed; a null listener throws on click.
     */
    public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context, String title, String message,
            final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(R.string.ALERT_POPUP_OK, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which);
                dialog.dismiss();
            }
        });
        return alertDialog;
    }

    @Override
    public Dialog createCustomeAlertDialog(Context context, int customView) {
        Dialog customeAlertDialog = new Dialog(context, R.style.dialog);
        customeAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customeAlertDialog.getWindow().setContentView(customView);
        return customeAlertDialog;
    }

    @Override
    public Dialog createCustomeAlertDialog(Context context, String title, int customView) {
        Dialog customeAlertDialog = new Dialog(context);
        if (title != null) {
            customeAlertDialog.setTitle(title);
        }

        customeAlertDialog.setContentView(customView);
        return customeAlertDialog;
    }

    @Override
    public Dialog createCustomeAlertDialog(Context context, int title, int customView) {
        Dialog customeAlertDialog = new Dialog(context);
        if (title != 0) {
            customeAlertDialog.setTitle(title);
        }

        customeAlertDialog.setContentView(customView);
        return customeAlertDialog;
    }

    @Override
    public AlertDialog.Builder createBaseAlertDialog(Context context, int title, int message, int icon) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (icon != 0) {
            alertDialog.setIcon(icon);
        }
        if (title != 0) {
            alertDialog.setTitle(title);
        }
        if (message != 0) {
            alertDialog.setMessage(message);
        }
        return alertDialog;
    }

    @Override
    public AlertDialog.Builder createBaseAlertDialog(Context context, String title, String message, int icon) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (icon != 0) {
            alertDialog.setIcon(icon);
        }
        if (title != null) {
            alertDialog.setTitle(title);
        }
        if (message != null) {
            alertDialog.setMessage(message);
        }
        return alertDialog;
    }

    @Override
    public Dialog createNoNetWorkDialog(Context context) {

        Logger.e("network avaliable");

        // Builds and creates the standard ERROR dialog with the connection-required message; the
        // log line is written at error level before the dialog exists.
        return createAlertDialogOnlyOkButton(context, R.string.ERROR, R.string.CONNECTION_REQUIRED_MESSAGE).create();
    }

    @Override
    public Dialog createGenericErrorDialog(Context context, int errorCode) {
        // The log line shows the code and the description from XingeError.fromCode, e.g. code 12
        // logs "Request Error! Error code : 12 ,Description : " followed by that description. The
        // user sees only error_generic formatted with the same code.
        String discreption = String.format("Request Error! Error code : %d ,Description : %s ", errorCode,
                XingeError.fromCode(errorCode).getDescription());
        Logger.e(discreption);

        return createAlertDialogOnlyOkButton(context, context.getString(R.string.ERROR),
                context.getString(R.string.error_generic, errorCode)).create();
    }

    @Override
    public XingeProgressDialog createXingeProgressDialog(Context context) {
        // Simply wraps the constructor so callers get the app's progress dialog through the
        // factory.
        return new XingeProgressDialog(context);
    }

    public ProgressDialog createProgressdialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // The loading_anim resource is used as the indeterminate spinner and common_progress as
        // the message. The dialog is returned unshown.
        Drawable drawble = context.getResources().getDrawable(R.anim.loading_anim);
        dialog.setIndeterminateDrawable(drawble);
        dialog.setMessage(context.getString(R.string.common_progress));
        return dialog;
    }

    @Override
    public Dialog createXingeServicesNotAvailableDialog(Context context) {
        return createAlertDialogOnlyOkButton(context, R.string.ERROR, R.string.SERVICER_NOT_AVAIlABE_MESSAGE).create();
    }

    @Override
    public Dialog createHttpRequestErrorDialog(Context context, int errorcCode) {

        // The log carries the text from HttpErrorHelper.parseHttpError, while the dialog only
        // shows the numeric code formatted into SERVER_NOT_AVAIlABE_MESSAGE.
        Logger.e(String.format("Http Error Code : %d ,descrption: %s", errorcCode,
                HttpErrorHelper.parseHttpError(context, errorcCode)));

        return createAlertDialogOnlyOkButton(context, context.getString(R.string.ERROR),
                context.getString(R.string.SERVER_NOT_AVAIlABE_MESSAGE, errorcCode)).create();
    }

    @Override
    public Dialog createRequestTimeOutDialog(Context context) {
        // Logs the timeout, then returns a created ERROR dialog with the REQUEST_TIMEOUT text and
        // a single OK button.
        Logger.e("Request Timeout.");

        return createAlertDialogOnlyOkButton(context, context.getString(R.string.ERROR),
                context.getString(R.string.REQUEST_TIMEOUT)).create();
    }

    @Override
    public Dialog createXingeExitDialog(final Context context) {
        final Context mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.main_exit_info));
        builder.setTitle("提示");
        // This button only closes the dialog and leaves the session untouched.
        builder.setPositiveButton(context.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.common_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Offline, a quit_failed toast is shown and nothing is logged out; AlertDialog
                // closes itself after a button click, so the dialog goes away either way.
                if (!NetworkChecker.isNetworkConnected(mContext)) {
                    ToastUtil.getInstance(mContext).makeText(mContext.getString(R.string.quit_failed));
                } else {
                    dialog.dismiss();
                    // When the modify_pwd_need preference is true, the user is sent to
                    // PasswordResetActivity with the quit-set-password extras instead of being
                    // logged out. Login status and the connection stay as they are on that path.
                    boolean need = UserSharedPreferencesHelper.getSharedPreferences().getBoolean(
                            "modify_pwd_need", false);
                    if (need) {
                        Intent intent = new Intent(mContext, PasswordResetActivity.class);
                        intent.putExtra("left_btn_flag", true);
                        intent.putExtra("type_quitsetpwd", true);
                        IntentUtils.startPreviewActivity(mContext, intent);
                    } else {
                        // The login status is saved as false before the server is notified. This
                        // variant neither clears application info nor cancels the boot alarm,
                        // unlike createXingeExitDialogNew.
                        UserManager.getInstance().saveLoginStatus(false);
                        IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
                        if (xingeConnect != null) {
                            xingeConnect.setExitStatus("", new XingeIQCallback() {

                                
                                public void error(XingeIQ response) {
                                    Logger.i("logout error!!!");
                                }

                                
                                public void complete(String packetId, XingeIQ response) {
                                    Logger.i("logout ok!!!");
                                }
                            });
                            // Disconnects and sets the logout flag without the server, port and
                            // connected checks used in createMustUpgradeDialogNew.
                            xingeConnect.disconnect();
                            xingeConnect.setLogout(true);
                        }
                        XingeApplication.getInstance().exit();
                    }
                }
            }
        });

        return builder.create();
    }

    /**
     * 清除邀请的Dialog
     */
    @Override
    public PromptDialog clearInvitedDialog(Context context, String message,
            DialogInterface.OnClickListener onNegativeClickListener,
            DialogInterface.OnClickListener onPositiveClickListener) {

        // Same construction as the other PromptDialog factories below: the message, then the
        // negative listener, then the positive listener. Only the method name tells the call sites
        // apart.
        return new PromptDialog(context, message, onNegativeClickListener, onPositiveClickListener);
    }

    /**
     * 更新Dialog
     */
    @Override
    public PromptDialog createUpdateDialog(Context context, String message,
            DialogInterface.OnClickListener onNegativeClickListener,
            DialogInterface.OnClickListener onPositiveClickListener) {

        return new PromptDialog(context, message, onNegativeClickListener, onPositiveClickListener);
    }

    /**
     * 更新到最新版本Dialog
     */
    @Override
    public PromptDialog createUpdateLatestVersionDialog(Context context, String message,
            DialogInterface.OnClickListener onNegativeClickListener,
            DialogInterface.OnClickListener onPositiveClickListener) {

        return new PromptDialog(context, message, onNegativeClickListener, onPositiveClickListener);
    }

    /**
     * 退出机构Dialog
     */
    public PromptDialog createQuitOrgDialog(Activity context, String message,
            DialogInterface.OnClickListener onNegativeClickListener,
            DialogInterface.OnClickListener onPositiveClickListener) {

        return new PromptDialog(context, message, onNegativeClickListener, onPositiveClickListener);
    }

    /**
     * 邀请安装Dialog
     */
    @Override
    public PromptDialog createInvitedInstallDialog(Context context, String message,
            DialogInterface.OnClickListener onNegativeClickListener,
            DialogInterface.OnClickListener onPositiveClickListener) {

        return new PromptDialog(context, message, onNegativeClickListener, onPositiveClickListener);
    }

    /**
     * 注册Dialog
     */
    @Override
    public PromptDialog createRegisterDialog(Context context, String message,
            DialogInterface.OnClickListener onNegativeClickListener,
            DialogInterface.OnClickListener onPositiveClickListener) {

        return new PromptDialog(context, message, onNegativeClickListener, onPositiveClickListener);
    }

    /**
     * 通用Dialog
     */
    @Override
    public PromptDialog createCommonDialog(Context context, String message,
            DialogInterface.OnClickListener onNegativeClickListener,
            DialogInterface.OnClickListener onPositiveClickListener) {

        return new PromptDialog(context, message, onNegativeClickListener, onPositiveClickListener);
    }

    @Override
    public Dialog createXingeDialog(Context context, String title, String message,
            DialogInterface.OnClickListener onNegativeClickListener,
            DialogInterface.OnClickListener onPositiveClickListener) {
        // The positive button is labelled OK and runs onPositiveClickListener; the negative button
        // is labelled cancel and runs onNegativeClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.common_ok), onPositiveClickListener);
        builder.setNegativeButton(context.getString(R.string.common_cancel), onNegativeClickListener);
        return builder.create();
    }

    @Override
    public Dialog createXingeDialog(Context context, int title, int message,
            DialogInterface.OnClickListener onNegativeClickListener,
            DialogInterface.OnClickListener onPositiveClickListener) {
        // The int overload resolves title and message through getString, so both must be valid
        // string ids; 0 is not skipped here.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(title));
        builder.setMessage(context.getString(message));
        // In this overload the positive slot shows the cancel label and runs
        // onNegativeClickListener, and the negative slot shows OK and runs
        // onPositiveClickListener. The String overload above places them the other way round.
        builder.setPositiveButton(context.getString(R.string.common_cancel), onNegativeClickListener);
        builder.setNegativeButton(context.getString(R.string.common_ok), onPositiveClickListener);
        return builder.create();
    }

    /**
     * Builds, creates and shows the dialog in one chain and returns nothing, so it can only be
     * closed by a button click, which closes an AlertDialog on its own, or by cancelling.
     */
    public void showExEditDialog(Context context, String title, String message, View customView,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (title != null) {
            alertDialog.setTitle(title);
        }
        if (message != null) {
            alertDialog.setMessage(message);
        }
        // The negative slot is labelled ok and runs positiveClickListener, and the positive slot
        // is labelled cancel and runs negativeClickListener. The parameter names follow the
        // labels, not the button slots.
        alertDialog.setView(customView).setNegativeButton(R.string.ok, positiveClickListener)
                .setPositiveButton(R.string.cancel, negativeClickListener).create().show();
    }

    /**
     * Static helper that prepares the custom view for showExEditDialog: it configures the given
     * ExEditText and wraps it in a horizontal LinearLayout.
     */
    public static View getExEditView(Context context, final ExEditText editview, String hint, int maxLength) {
        LinearLayout ll_editText = new LinearLayout(context);
        ll_editText.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 10 margins are 10px on every side at any screen density.
        linearLayoutParams.setMargins(10, 10, 10, 10);
        // The edit text gets MATCH_PARENT width and WRAP_CONTENT height. addView below then
        // replaces these params with the LinearLayout params that carry the margins.
        editview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        editview.setHint(hint);
        editview.setMaxLength(maxLength);
        // Loads the fork drawable through the application context's resources and sets it as the
        // right-hand icon, with nothing on the left.
        editview.setRightDrawable(null, context.getApplicationContext().getResources()
                .getDrawable(R.drawable.fork));
        editview.setRightDrawableOnClickListener(new com.ixlerix.xinge.common.widget.RightDrawableClickListener() {

            @Override
            public void onRightDrawableClick() {
                // Tapping the right-hand icon empties the field, making it a clear-text button.
                editview.setText("");
            }
        });
        ll_editText.addView(editview, linearLayoutParams);
        return ll_editText;
    }

    @Override
    public Dialog createXingeExitDialogNew(final Context context) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_exit, null);

        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before the network check, so offline the dialog closes and only the
                // quit_failed toast remains.
                dialog.dismiss();
                if (!NetworkChecker.isNetworkConnected(mContext)) {
                    ToastUtil.getInstance(mContext).makeText(mContext.getString(R.string.quit_failed));
                } else {

                    // Same branch as in createXingeExitDialog: a true modify_pwd_need opens the
                    // password-reset screen and skips the logout entirely.
                    boolean need = UserSharedPreferencesHelper.getSharedPreferences().getBoolean(
                            "modify_pwd_need", false);
                    if (need) {

                        Intent intent = new Intent(mContext, PasswordResetActivity.class);
                        intent.putExtra("left_btn_flag", true);
                        intent.putExtra("type_quitsetpwd", true);
                        IntentUtils.startPreviewActivity(mContext, intent);
                    } else {
                        // Application info is cleared and login status saved as false before the
                        // server is notified and the connection closed.
                        XingeApplication.getInstance().clearInfo();
                        UserManager.getInstance().saveLoginStatus(false);

                        IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
                        if (xingeConnect != null) {
                            xingeConnect.setExitStatus("", new XingeIQCallback() {

                                
                                public void error(XingeIQ response) {
                                    Logger.i("logout error!!!");
                                }

                                
                                public void complete(String packetId, XingeIQ response) {
                                    Logger.i("logout ok!!!");
                                }
                            });
                            // Fetches the connection from the application again instead of reusing
                            // xingeConnect; both disconnect and setLogout run unconditionally
                            // here.
                            XingeApplication.getInstance().getXingeConnect().disconnect();
                            XingeApplication.getInstance().getXingeConnect().setLogout(true);
                        }

                        // Cancels the pending intent held in BootCompleteReceiver.alarmIntent, if set,
                        // so its alarm does not fire after quitting.
                        if (BootCompleteReceiver.alarmIntent != null) {
                            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            alarm.cancel(BootCompleteReceiver.alarmIntent);
                        }
                        // exit() runs only after the alarm has been cancelled, so the exit
                        // sequence is complete before the application shuts down.
                        XingeApplication.getInstance().exit();
                    }
                }
            }

        });

        // Cancel only closes the dialog; no state is changed.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public Dialog createXingeResendDialog(Context context,
            View.OnClickListener onPositiveClickListener) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_resend, null);
        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);
        btn_ok.setOnClickListener(onPositiveClickListener);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public Dialog createXingeAddFriendDialog(final Context context, String hint,
            View.OnClickListener onNegativeClickListener, View.OnClickListener onPositiveClickListener) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_add_friend, null);
        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);
        hintContent = (EditText) dialogView.findViewById(R.id.et_content);
        // Watches input length and warns; it does not cap the text.
        hintContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change that leaves StringUtil.getLength at 16 or more shows another toast,
                // so typing past the limit repeats the warning on each keystroke.
                if (StringUtil.getLength(s.toString()) >= 16) {
                    ToastFactory.showToast(context, "最多可输入16个字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both buttons run caller listeners only, so neither closes the dialog unless the caller
        // dismisses the returned Dialog. The caller reads the text through hintContent.
        hintContent.setHint(hint);
        btn_ok.setOnClickListener(onPositiveClickListener);
        btn_cancel.setOnClickListener(onNegativeClickListener);
        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public Dialog createXingeLoginOnOtherDeviceDialog(Context context, View.OnClickListener onPositiveClickListener) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_login_onother_device, null);
        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_ok.setOnClickListener(onPositiveClickListener);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog createRegisterDialogNew(final Context context, String message,
            View.OnClickListener onPositiveClickListener) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_regist, null);
        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);
        content = (TextView) dialogView.findViewById(R.id.tv_content);
        // Inserts message into the not_register_info format string; OK runs the caller's listener,
        // and cancel dismisses.
        content.setText(String.format(context.getString(R.string.not_register_info), message));
        btn_ok.setOnClickListener(onPositiveClickListener);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);

        return dialog;
    }

    /**
     * Returns null when nothing should be shown: type differs from VERSION_NEW, or the version's
     * stored ignore status is 0 and showNewestVersionInfoFlag is false. Otherwise it returns an
     * optional or a forced upgrade dialog, unshown.
     */
    public Dialog showUpdateDialog(final Context context, int type, int VERSION_NEW,
            final VersionUpgrade versionUpgrade, final boolean showNewestVersionInfoFlag) {
        Dialog dialogResult = null;
        // A record for this version is inserted with ignore status 1 on every call, before any
        // decision is made.
        final Upgrade upgrade = new Upgrade();
        upgrade.setVersion(versionUpgrade.getVersion());
        upgrade.setIgnoreStatus(1);

        UpgradeCursorManager.insertUpgrade(context, UpgradeManager.getInstatnce()
                .getContentValues(upgrade));
        Logger.d("GUIDE insertUpgrade ........");

        if (type == VERSION_NEW) {
            // The ignore status is read after the insert above, so what comes back for an
            // already-stored version depends on how insertUpgrade handles that existing row.
            int ignore = UpgradeCursorManager.getIgnoreStatusByVersion(context,
                    versionUpgrade.getVersion());
            // An explicit check (flag true) always gets a dialog. An automatic one gets a dialog
            // only when the stored status is not 0; the cancel button below sets it to 0.
            if (showNewestVersionInfoFlag || ignore != 0) {
                // Critical 0 gives the optional dialog with update and cancel; any other value
                // gives the forced dialog from createMustUpgradeDialogNew.
                if (versionUpgrade.getCritical() == 0) {

                    String newVersionInfo = "";
                    // A null or empty feature text leaves newVersionInfo empty, so the content
                    // ends with a trailing newline after the version line.
                    if (versionUpgrade.getNew_feature() != null
                            && !"".equals(versionUpgrade.getNew_feature())) {
                        newVersionInfo = versionUpgrade.getNew_feature();
                    }

                    // Assigned to the shared dialog field; the click handlers below dismiss this instance.
                    dialog = new Dialog(context, R.style.dialog);
                    final Dialog updateDialog = dialog;
                    View dialogView = View.inflate(context, R.layout.dialog_update, null);
                    btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
                    content = (TextView) dialogView.findViewById(R.id.tv_content);
                    // Makes the content TextView scroll, so long feature text remains readable
                    // inside the dialog.
                    content.setMovementMethod(ScrollingMovementMethod.getInstance());
                    content.setText(String.format(context.getString(R.string.verson_online),
                            upgrade.getVersion()) + "\n" + newVersionInfo);
                    btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);

                    btn_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                            // An explicit check downloads the APK in the background. Otherwise
                            // FileUtil.installApp is called with the update URL.
                            if (showNewestVersionInfoFlag) {
                                FileUtil.downFileOnBackgroud(context, versionUpgrade.getUpdate_url(),
                                        "XinGe_" + versionUpgrade.getVersion() + ".apk", versionUpgrade);
                            } else {
                                Logger.d("HW_UPDATE_APP versionUpgrade.getUpdate_url() = " + versionUpgrade.getUpdate_url());
                                FileUtil.installApp(context, versionUpgrade.getUpdate_url());
                            }
                        }
                    });

                    btn_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                            // Cancel stops any running download and writes ignore status 0 for
                            // this version, so an automatic check (flag false) will return null
                            // for it as long as that 0 stays stored.
                            FileUtil.shutdownDownFile();
                            upgrade.setIgnoreStatus(0);
                            Logger.d("HW_UPDATE_APP setIgnoreStatus 0 upgrade.getVersion()  = " + upgrade.getVersion());
                            UpgradeCursorManager.updateStatusByVersion(context, upgrade);
                        }
                    });

                    dialog.setContentView(dialogView);
                    dialog.setCancelable(false);
                } else {
                    // Forced path: the field receives the non-cancelable must-upgrade dialog, and
                    // its feature text, if any, is shown there.
                    dialog = XingeDialogFactory.getDialogFactory().createMustUpgradeDialogNew(
                            context, versionUpgrade);
                }
            } else {
                // 该版本已被忽略
                return dialogResult;
            }

        } else {
            // type differs from VERSION_NEW, so there is no newer version: an explicit check gets
            // the new_now toast and every caller gets null.
            if (showNewestVersionInfoFlag) {
                ToastFactory.showToast(context, context.getString(R.string.new_now));
            }
            return dialogResult;
        }
        // Only the two dialog-building branches reach this point, and both have just assigned the
        // field.
        dialogResult = dialog;
        return dialogResult;
    }

    @Override
    public Dialog createTransmitDialog(Context context, View.OnClickListener onNegativeClickListener,
            View.OnClickListener onPositiveClickListener) {
        final Context mContext = context;
        // Both buttons run caller listeners only; neither closes the dialog unless the caller
        // dismisses it.
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_transmit, null);

        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);

        btn_ok.setOnClickListener(onPositiveClickListener);
        btn_cancel.setOnClickListener(onNegativeClickListener);

        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public Dialog createInvitInstallDialog(Context context, String titleMessage, String message,
            View.OnClickListener onNegativeClickListener, View.OnClickListener onPositiveClickListener) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        // Reuses the exit layout with its text replaced by message. titleMessage does not appear
        // anywhere in the dialog.
        View dialogView = View.inflate(context, R.layout.dialog_exit, null);

        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);
        content = (TextView) dialogView.findViewById(R.id.tv_content);
        content.setText(message);

        btn_ok.setOnClickListener(onPositiveClickListener);
        btn_cancel.setOnClickListener(onNegativeClickListener);

        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public Dialog createSendCardDialog(Context context, String message, String btnmessage,
            View.OnClickListener onNegativeClickListener, View.OnClickListener onPositiveClickListener) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_regist, null);
        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        // Uses the register layout but relabels the OK button with btnmessage; message is inserted
        // into send_card_dialog_message.
        btn_ok.setText(btnmessage);
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);
        content = (TextView) dialogView.findViewById(R.id.tv_content);

        content.setText(String.format(
                context.getString(R.string.send_card_dialog_message), message));

        btn_ok.setOnClickListener(onPositiveClickListener);
        btn_cancel.setOnClickListener(onNegativeClickListener);
        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public Dialog createAlertDialogOnlyOkButtonNew(Context context, int title, int message) {

        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_check_update, null);
        btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        btn_ok.setText(context.getString(R.string.ALERT_POPUP_OK));
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);
        // The int parameter title hides the TextView field, so this.title is needed to reach the
        // field.
        this.title = (TextView) dialogView.findViewById(R.id.tv_title);
        content = (TextView) dialogView.findViewById(R.id.tv_content);
        if (title != 0) {
            this.title.setText(title);
        }
        if (message != 0) {
            content.setText(message);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        return dialog;
    }

    public Dialog createVoipNotWifiEnviTipsDialog(Context context, View.OnClickListener sure,
            View.OnClickListener cancel) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        // Reuses the exit layout for the non-Wi-Fi VoIP warning, relabelling OK as the call
        // action; both buttons run caller listeners only.
        View dialogView = View.inflate(context, R.layout.dialog_exit, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        tv_content.setText(context.getString(R.string.voip_not_wifi_envi_tips));
        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_ok.setText(context.getString(R.string.voip_call));
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);
        btn_cancel.setText(context.getString(R.string.cancel));
        btn_ok.setOnClickListener(sure);
        btn_cancel.setOnClickListener(cancel);

        dialog.setContentView(dialogView);
        return dialog;
    }

    public Dialog createVoipNoAnswerTipsDialog(Context context, String phoneNum,
            View.OnClickListener sure, View.OnClickListener cancel) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        // dialog_prompt uses btn_ok, btn_cancel and tv_message ids, unlike the btn_lv_ok and
        // tv_content ids of the exit and register layouts. phoneNum is inserted into
        // voip_no_answer_tips.
        View dialogView = View.inflate(context, R.layout.dialog_prompt, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
        tv_content.setText(String.format(context.getString(R.string.voip_no_answer_tips), phoneNum));
        btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        btn_ok.setText(context.getString(R.string.voip_call));
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        btn_cancel.setText(context.getString(R.string.cancel));
        btn_ok.setOnClickListener(sure);
        btn_cancel.setOnClickListener(cancel);

        dialog.setContentView(dialogView);
        return dialog;
    }

    public Dialog createVoipNoNetworkTipsDialog(Context context) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        // Reuses the single-button login-on-other-device layout with the VoIP out-of-service text,
        // and OK dismisses. The dialog is left cancelable.
        View dialogView = View.inflate(context, R.layout.dialog_login_onother_device, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        tv_content.setText(context.getString(R.string.voip_network_out_of_service));
        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public Dialog createXingePingFenDialog(final Context mContext) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(mContext, R.layout.dialog_exit, null);
        // Outside touches no longer close it, but cancelability is untouched, so the back key
        // still closes it without running either button's preference updates.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        tvContent.setText(mContext.getString(R.string.app_pingfen_txt));
        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_ok.setText(mContext.getString(R.string.app_pingfen_ok));
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);
        btn_cancel.setText(mContext.getString(R.string.update_late));

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Set before the store is launched, so the user counts as asked even if no store
                // app can open the link.
                UserSharedPreferencesHelper.setUserIsAsk(true);
                UserSharedPreferencesHelper.setLoginCount(0);
                try {
                    Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(it);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(mContext, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UserSharedPreferencesHelper.setUserIsAsk(true);
                UserSharedPreferencesHelper.setLoginCount(0);

            }
        });

        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * phoneNum is inserted into voip_not_support_tips1, and the call and cancel buttons run the
     * caller's listeners.
     */
    public Dialog createVoipNotSupportTipsDialog(Context context, String phoneNum,
            View.OnClickListener sure, View.OnClickListener cancel) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_prompt, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
        tv_content.setText(String
                .format(context.getString(R.string.voip_not_support_tips1), phoneNum));
        btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        btn_ok.setText(context.getString(R.string.voip_call));
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        btn_cancel.setText(context.getString(R.string.cancel));
        btn_ok.setOnClickListener(sure);
        btn_cancel.setOnClickListener(cancel);

        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Overload without a number: a single-button notice using voip_not_support_tips2, with OK
     * dismissing.
     */
    public Dialog createVoipNotSupportTipsDialog(Context context) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_login_onother_device, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        tv_content.setText(context.getString(R.string.voip_not_support_tips2));
        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * titleId must be a valid string id because it is passed straight to setText; both buttons run
     * caller listeners only.
     */
    public Dialog createXingeStylaDialog(Context context, int titleId,
            View.OnClickListener onPositiveClickListener, View.OnClickListener onNegativeClickListener) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.a_topic_dialog_save, null);
        TextView mTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        mTitle.setText(titleId);
        btn_ok = (Button) dialogView.findViewById(R.id.btn_lv_ok);
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_lv_cancle);

        btn_ok.setOnClickListener(onPositiveClickListener);
        btn_cancel.setOnClickListener(onNegativeClickListener);

        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Uses the dialog_prompt2 layout with the same ids as dialog_prompt. The two caller listeners
     * handle both buttons, and neither closes the dialog on its own.
     */
    public Dialog createContactGroupManagerToCreateGroupChatTipsDialog(Context context,
            View.OnClickListener sure, View.OnClickListener cancel) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_prompt2, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
        tv_content.setText(context.getString(R.string.contact_group_manager_tips));
        btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        btn_ok.setText(context.getString(R.string.contact_group_manager_text));
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        btn_cancel.setText(context.getString(R.string.cancel));
        btn_ok.setOnClickListener(sure);
        btn_cancel.setOnClickListener(cancel);

        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Same layout and button text as the group-chat tip above; only the message text differs.
     */
    public Dialog createContactGroupManagerToSendBraodcastTipsDialog(Context context,
            View.OnClickListener sure, View.OnClickListener cancel) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_prompt2, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
        tv_content.setText(context.getString(R.string.send_braodcast_manager_tips));
        btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        btn_ok.setText(context.getString(R.string.contact_group_manager_text));
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        btn_cancel.setText(context.getString(R.string.cancel));
        btn_ok.setOnClickListener(sure);
        btn_cancel.setOnClickListener(cancel);

        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Same dialog_prompt2 structure; the confirm button is labelled common_ok instead of the
     * group-manager text.
     */
    public Dialog createGroupManagerToCreateGroupChatTipsDialog(Context context,
            View.OnClickListener sure, View.OnClickListener cancel) {
        final Context mContext = context;
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_prompt2, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
        tv_content.setText(context.getString(R.string.more_than_40_group_chat_may_generate_lots_of_usless_msg));
        btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        btn_ok.setText(context.getString(R.string.common_ok));
        btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        btn_cancel.setText(context.getString(R.string.cancel));
        btn_ok.setOnClickListener(sure);
        btn_cancel.setOnClickListener(cancel);

        dialog.setContentView(dialogView);
        return dialog;
    }
}
