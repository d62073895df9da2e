/*
 * Builds the app's dialogs from one shared factory instance. Most create methods first call the
 * inherited createDialog, createInputDialog or createTextDialog. They then adjust title, content
 * and buttons through inherited setters that take no dialog argument, so those setters must follow
 * the create call and act on the dialog it just made. Button listeners such as
 * DismissDialogClickListener read the factory's dialog field when tapped, so they close whichever
 * dialog was built most recently. Some methods build a Dialog, AlertDialog or ProgressDialog
 * directly and never assign that field. Callers show the returned dialogs themselves;
 * showExEditDialog is the one method that shows its own.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.UpgradeInfo;
import com.ixlerix.xinge.model.VersionInfo;
import com.ixlerix.xinge.organization.db.dao.UpgradeDao;

public class DialogFactory extends BaseDialog {
    /**
     * Lazily created single instance. Every caller shares it and therefore shares the inherited
     * dialog, inputView and button fields.
     */
    private static DialogFactory instance = null;

    /**
     * Synchronized so that the null check and the assignment happen under the class lock, and two
     * threads calling at once cannot each create an instance.
     */
    public static synchronized DialogFactory getDialogFactory() {
        if (instance == null) {
            instance = new DialogFactory();
        }
        return instance;
    }

    /**
     * Wraps the given ExEditText in a horizontal LinearLayout with 10-pixel margins on every side.
     * It also sets the field's hint and maximum length and puts a clear icon on its right that
     * empties the text when tapped. The edit text must not already have a parent, because addView
     * rejects a child that is attached elsewhere.
     */
    public static View getExEditView(Context context, ExEditText view, String hint, int maxLength) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(10, 10, 10, 10);
        ViewGroup.LayoutParams editParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(editParams);
        view.setHint(hint);
        view.setMaxLength(maxLength);
        Drawable clearDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.xinge_search_clean);
        view.setRightDrawable(null, clearDrawable);
        view.setRightDrawableOnClickListener(new ClearTextListener2(view));
        linearLayout.addView(view, linearParams);

        return linearLayout;
    }

    /**
     * Builder for a one-button alert from resource ids, whose neutral button only dismisses the
     * alert. A title of 0 is skipped because 0 is never a valid resource id, while the message id
     * is always applied.
     */
    public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context, int title,
                                                             int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setNeutralButton(R.string.ok, new AlertOkIntListener(this));
        return builder;
    }

    /**
     * String variant: title and message are set as given with no check. The caller must call
     * create() or show() on the returned builder.
     */
    public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context, String title,
                                                             String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(R.string.ok, new AlertOkStrListener(this));
        return builder;
    }

    /**
     * Untitled dialog showing the caller's text. cancelListener goes in createDialog's first
     * listener slot and confirmListener in the second, the same order the update dialogs use for
     * their cancel and OK buttons.
     */
    public Dialog createByondSenderDialog(Context context, String content, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, cancelListener, confirmListener);
        hiddenTitle();
        setContent(content);
        return dialog;
    }

    /**
     * Untitled dialog showing tips, with the OK button relabelled to the clean string and drawn in
     * red (#FF0000).
     */
    public Dialog createClearMsgDialog(Context context, String tips, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, confirmListener, cancelListener);
        hiddenTitle();
        setContent(tips);
        setBtn_ok(R.string.XGMSX_clean, Color.parseColor("#FF0000"));

        return dialog;
    }

    /**
     * Single-button notice: the cancel slot gets null and its button is hidden, so only
     * confirmListener answers a tap.
     */
    public Dialog createContactConversationTipsDialog(Context context, View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, null, confirmListener);
        hiddenTitle();
        setContent(context.getString(R.string.HM_APP_TIPS_HAS_REACHED_80700));
        setBtnCancelGone();

        return dialog;
    }

    /**
     * Same layout as the workgroup variant below but with the select-contacts text. Both relabel
     * their buttons to continue and cancel.
     */
    public Dialog createContactGroupManagerToCreateGroupChatTips2Dialog(Context context,
                                                                       View.OnClickListener cancelListener,
                                                                       View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, confirmListener, cancelListener);
        hiddenTitle();
        setContent(context.getString(R.string.HM_APP_TIPS_TO_CREATE_GROUP_CHAT_THROUGH_SELECTING_CONTACTS));
        setBtn_ok(R.string.common_continue);
        setBtn_cancel(R.string.common_cancel);

        return dialog;
    }


    public Dialog createContactGroupManagerToCreateGroupChatTipsDialog(Context context,
                                                                       View.OnClickListener cancelListener,
                                                                       View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, confirmListener, cancelListener);
        hiddenTitle();
        setContent(context.getString(R.string.HM_APP_TIPS_TO_CREATE_GROUP_CHAT_THROUGH_WORKGROUP));
        setBtn_ok(R.string.common_continue);
        setBtn_cancel(R.string.common_cancel);

        return dialog;
    }

    /**
     * Untitled broadcast tip. Only the OK label is changed to continue, so the cancel button keeps
     * whatever label createDialog gave it.
     */
    public Dialog createContactGroupManagerToSendBraodcastTipsDialog(Context context,
                                                                     View.OnClickListener cancelListener,
                                                                     View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, confirmListener, cancelListener);
        hiddenTitle();
        setContent(context.getString(R.string.send_braodcast_manager_tips));
        setBtn_ok(R.string.common_continue);

        return dialog;
    }

    /**
     * Builds a bare themed dialog from a layout resource without createDialog, so the factory's
     * dialog field and button setters do not apply to it. The no-title feature is requested before
     * the content is set because Android rejects window features requested after content is added.
     */
    public Dialog createCustomeAlertDialog(Context context, int resourceId) {
        Dialog dialog = new Dialog(context, R.style.XingeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setContentView(resourceId);
        return dialog;
    }

    /**
     * Deletion confirm with the caller's text; the OK button reads delete, in red.
     */
    public Dialog createDeleleGroupTipsDialog(Context context, String tips,
                                              View.OnClickListener cancelListener,
                                              View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, confirmListener, cancelListener);
        hiddenTitle();
        setContent(tips);
        setBtn_ok(R.string.common_delete, Color.parseColor("#FF0000"));

        return dialog;
    }

    /**
     * Exit confirm that, unlike most builders here, keeps a title. The title and the red OK label
     * both use the same exit string.
     */
    public Dialog createExitDialog(Context context, View.OnClickListener cancelListener,
                                   View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, confirmListener, cancelListener);
        setTitle(R.string.XG_000013);
        setContent(context.getString(R.string.XG_000092));
        setBtn_ok(R.string.XG_000013, Color.parseColor("#FF0000"));

        return dialog;
    }

    /**
     * Logs the numeric code with the description XingeError maps it to. It then returns a created
     * OK-only alert whose message is formatted with the code; for example, error 404 is
     * substituted into the XG_000138 text.
     */
    public Dialog createGenericErrorDialog(Context context, int error) {
        Logger.e(String.format("Request Error! Error code : %d ,Description : %s ",
                error,
                XingeError.fromCode(error)
                        .getDescription()));
        return createAlertDialogOnlyOkButton(context,
                context.getString(R.string.XG_000126),
                context.getString(R.string.XG_000138, error)).create();
    }

    /**
     * Group-manager tip whose OK button carries the create-group-chat label.
     */
    public Dialog createGroupManagerToCreateGroupChatTipsDialog(Context context,
                                                                View.OnClickListener cancelListener,
                                                                View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, confirmListener, cancelListener);
        hiddenTitle();
        setContent(context.getString(R.string.XGMSX_tips));
        setBtn_ok(R.string.HM_APP_TO_CREATE_GROUP_CHAT_CAPITAL);

        return dialog;
    }

    /**
     * Untitled invite dialog showing only content, with listeners in cancel-then-confirm order
     * like createByondSenderDialog.
     */
    public Dialog createInvitInstallDialog(Context context, String title, String content,
                                           View.OnClickListener cancelListener,
                                           View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, cancelListener, confirmListener);
        hiddenTitle();
        setContent(content);

        return dialog;
    }

    /**
     * Picks the message by checking source before code. Source 0 gives the reached-limit text and
     * source 2 the XG_BK text. Otherwise code 200 gives the XG_GM text, and code 202 gives the
     * XG_GM text for a creator and the reached-limit text for anyone else. Any other combination
     * leaves tips empty. Example: source 1, code 202, creator false yields the reached-limit text,
     * and source 0 with code 200 still yields it because source is checked first.
     */
    public Dialog createMaxMemberTipsDialog(Context context, View.OnClickListener confirmClickListener,
                                            int source, int code, boolean creator) {
        String tips = "";
        if (source == 0) {
            tips = context.getString(R.string.HM_APP_TIPS_HAS_REACHED_80700);
        } else if (source == 2) {
            tips = context.getString(R.string.XG_BK_000006);
        } else if (code == 200) {
            tips = context.getString(R.string.XG_GM_000002);
        } else if (code == 202) {
            if (creator) {
                tips = context.getString(R.string.XG_GM_000002);
            } else {
                tips = context.getString(R.string.HM_APP_TIPS_HAS_REACHED_80700);
            }
        }
        Logger.iForImModule("wzgl  dialog  content is " + tips);
        Dialog dialog = createDialog(context, null, confirmClickListener);
        hiddenTitle();
        setContent(tips);
        setBtnCancelGone();

        return dialog;
    }

    /**
     * 强制更新
     */
    public Dialog createMustUpgradeDialogNew(Context context, VersionInfo versionInfo) {
        // Forced-upgrade dialog. The cancel slot logs out and kills the process, while the OK slot
        // dismisses the dialog and downloads the APK in the background. setCancelable(false)
        // blocks the back key, so the user must choose one of the two.
        Dialog dialog = createDialog(context, new LogoutClickListener(this), new DownloadUpdateClickListener(this, context, versionInfo));

        // A non-empty feature text gets a trailing newline so the download prompt starts on its
        // own line; an empty or null one adds nothing. Example: version 2.1 with features "Fixes"
        // gives the formatted version line, then "Fixes", then the download text.
        String newFeature = versionInfo.getNew_feature();
        if (StringUtils.isNullOrEmpty(newFeature)) {
            newFeature = "";
        } else {
            newFeature = newFeature + "\n";
        }

        String tips =
                String.format(context.getString(R.string.NEW_VERSION_FORMAT),
                        versionInfo.getVersion()) + "\n"
                        + newFeature
                        + context.getString(R.string.TO_DOWNLOAD_THE_NEW_VERSION)
                ;

        setTitle(R.string.tip);
        setContent(
                tips);
        setBtn_ok(R.string.update_download_manually);
        setBtn_cancel(R.string.logout);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Logs and returns an OK-only alert built from resource ids.
     */
    public Dialog createNoNetWorkDialog(Context context) {
        Logger.e("network avaliable");
        return createAlertDialogOnlyOkButton(context,
                R.string.XG_000126,
                R.string.XG_000027).create();
    }

    /**
     * Builds its own themed dialog from dialog_paste_image instead of using createDialog. Only the
     * factory's okButton and cancelButton are updated, not its dialog field, so the passed
     * listeners must dismiss this dialog themselves.
     */
    public Dialog createPasteImageDialog(Context context, String path, View.OnClickListener cancelListener,
                                         View.OnClickListener sendListener) {
        Dialog dialog = new Dialog(context, R.style.XingeDialog);
        View view = View.inflate(context,R.layout.dialog_paste_image,null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_send_imageview);
        Uri uri = Uri.parse("file://" + path);
        Logger.iForCommon("HHH_IMAGE_COPY ---- uri = " + uri);
        iv.setImageURI(uri);
        okButton = (Button)view.findViewById(R.id.ok);
        cancelButton = (Button)view.findViewById(R.id.cancel);
        okButton.setOnClickListener(sendListener);
        cancelButton.setOnClickListener(cancelListener);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Progress dialog with an animated indeterminate drawable and a loading message. The factory
     * does not track it, so the caller both shows and dismisses it.
     */
    public ProgressDialog createProgressdialog(Context context) {
        ProgressDialog mDialog = new ProgressDialog(context);
        Drawable customDrawable = context.getResources()
                .getDrawable(R.anim.xinge_progress_bar_anim);
        mDialog.setIndeterminateDrawable(customDrawable);
        mDialog.setMessage(context.getString(R.string.XG_000157));
        return mDialog;
    }

    public Dialog createRegisterDialog(Context context, String tips,
                                       View.OnClickListener sendListener,
                                       View.OnClickListener cancelListener) {
        Dialog dialog = createDialog(context, sendListener, cancelListener);
        hiddenTitle();
        setContent(tips);
        return dialog;
    }

    /**
     * The cancel slot gets a listener that dismisses the factory's current dialog, and tips is
     * substituted into the friend-request format string.
     */
    public Dialog createRegisterDialogNew(Context context, String tips, View.OnClickListener confirmClickListener) {
        Dialog dialog = createDialog(context, new DismissDialogClickListener(this), confirmClickListener);
        hiddenTitle();
        setContent(String.format(context.getString(R.string.HM_X_APP_SEND_FRIEND_REQUEST_TO_X_80617), tips));
        return dialog;
    }

    /**
     * title is a string resource id that is shown as the content, not as a title. The lone button
     * dismisses the factory's current dialog.
     */
    public Dialog createRevokeDialog(Context context, int title) {
        Dialog dialog = createDialog(context, null, new RevokeDismissListener(this));
        hiddenTitle();
        setContent(context.getString(title));
        setBtnCancelGone();

        return dialog;
    }

    /**
     * name fills the send-card format string, and the OK button shows sendText exactly as given.
     */
    public Dialog createSendCardDialog(Context context, String name, String sendText,
                                       View.OnClickListener cancelListener,
                                       View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, cancelListener, confirmListener);
        hiddenTitle();
        setContent(String.format(context.getString(R.string.HM_APP_SEND_FRIEND_CARD_TO_X),
                name));
        setBtn_ok(sendText);

        return dialog;
    }

    /**
     * createTextDialog receives tips, after which the content is replaced with the fixed send-ok
     * string.
     */
    public Dialog createTransmitDialog(Context context, String tips,
                                       View.OnClickListener cancelListener,
                                       View.OnClickListener confirmListener) {
        Dialog dialog = createTextDialog(tips, context, cancelListener, confirmListener);
        hiddenTitle();
        setContent(context.getString(R.string.ASJ_sendok));
        return dialog;
    }

    /**
     * createInputDialog sets the inherited inputView. When it is present, it gets the hint, the
     * 50-character watcher that also toggles the delete icon, and a right-icon click listener; the
     * title and prompt come from resources.
     */
    public Dialog createXingeAddFriendDialog(Context context, String tips,
                                             View.OnClickListener cancelListener,
                                             View.OnClickListener confirmListener) {
        Dialog dialog = createInputDialog(context, cancelListener, confirmListener);
        if (inputView != null) {
            inputView.setHint(tips);
            inputView.addTextChangedListener(new ContentLengthWatcher(this, context));
            inputView.setRightDrawableOnClickListener(new ClearTextListener(this));
        }
        setTitle(R.string.ASJ_sendfriend);
        setContent(context.getString(R.string.ASJ_pleaseinputfriend));
        return dialog;
    }

    /**
     * Same input dialog with a 20-character name watcher and a resource hint. The content view is
     * hidden so only the title and input remain.
     */
    public Dialog createXingeAddGroupDialog(Context context, View.OnClickListener cancelListener,
                                            View.OnClickListener confirmListener) {
        Dialog dialog = createInputDialog(context, cancelListener, confirmListener);
        if (inputView != null) {
            inputView.setHint(R.string.XG_000048);
            inputView.addTextChangedListener(new NameLengthWatcher(this, context));
        }
        setTitle(R.string.XG_GM_000007);
        contentView.setVisibility(View.GONE);
        return dialog;
    }

    /**
     * Cannot be cancelled and shows only the confirm button, so confirmListener is the only button
     * that responds.
     */
    public Dialog createXingeLoginOnOtherDeviceDialog(Context context, View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, null, confirmListener);
        hiddenTitle();
        setContent(context.getString(R.string.XG_000068));
        setBtnCancelGone();
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 应用评分提示
     */
    public Dialog createXingePingFenDialog(Context context) {
        // The cancel slot defers the rating prompt and the OK slot opens the store page, and both
        // write the same preferences. setCanceledOnTouchOutside(false) affects only outside
        // touches, not the back key.
        Dialog dialog = createDialog(context, new AskLaterClickListener(this), new MarketLaunchClickListener(this, context));
        hiddenTitle();
        setContent(context.getString(R.string.XG_000119));
        setBtn_ok(R.string.XG_000120);
        setBtn_cancel(R.string.ignore);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    public Dialog createXingeResendDialog(Context context, View.OnClickListener confirmListener) {
        // The cancel slot only dismisses the factory's current dialog; confirmListener handles the
        // resend itself.
        Dialog dialog = createDialog(context, new ResendDismissListener(this), confirmListener);
        hiddenTitle();
        setContent(context.getString(R.string.XGMSX_resend));
        return dialog;
    }

    public Dialog createXingeServicesNotAvailableDialog(Context context) {
        return createAlertDialogOnlyOkButton(context,
                R.string.XG_000126,
                R.string.XG_000132).create();
    }

    /**
     * Stylus prompt with OK relabelled to the settings string and cancel to the instruction
     * string.
     */
    public Dialog createXingeStylaDialog(Context context, int resId, View.OnClickListener cancelListener,
                                         View.OnClickListener confirmListener) {
        Dialog dialog = createDialog(context, confirmListener, cancelListener);
        hiddenTitle();
        setContent(context.getString(resId));
        setBtn_ok(R.string.XGMSX_stylasetting);
        setBtn_cancel(R.string.XGMSX_instruction);

        return dialog;
    }

    /**
     * Builds and shows an AlertDialog at once and returns nothing, skipping a null title or
     * message. confirmListener is attached as the negative button with the OK label and
     * cancelListener as the positive button with the cancel label, which sets their on-screen
     * order.
     */
    public void showExEditDialog(Context context, String title, String message,
                                 View view,
                                 DialogInterface.OnClickListener confirmListener,
                                 DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }

        builder.setView(view)
                .setNegativeButton(R.string.common_ok, confirmListener)
                .setPositiveButton(R.string.common_cancel, cancelListener)
                .create()
                .show();
    }

    /**
     * 版本更新提示
     *
     * @param backgroundDownload 是否为手动检查更新
     */
    public Dialog showUpdateDialog(Context context, int currentCode,
                                   int targetCode, final VersionInfo versionInfo,
                                   final boolean backgroundDownload) {
        // Records this version with ignore status 1 on every call, before any check, so the insert
        // happens even when no dialog is returned.
        final UpgradeInfo upgradeRecord = new UpgradeInfo();
        upgradeRecord.setVersion(versionInfo.getVersion());
        upgradeRecord.setIgnoreStatus(1);
        UpgradeDao.insertUpgrade(context, upgradeRecord.getContentValues());   /*插入数据库 状态  为准备 down*/
        Logger.iForCommon("GUIDE insertUpgrade ........");
        // Only equal codes lead to a dialog. Any difference returns null, and when
        // backgroundDownload is true a toast first says the current version is the newest.
        if (currentCode == targetCode) {
            int ignoreState = UpgradeDao.getIgnoreStatusByVersion(context, versionInfo.getVersion());
            // With backgroundDownload false, a stored status of 0, which the ignore button writes,
            // suppresses the prompt. Example: codes 12 and 12 with backgroundDownload false and
            // status 0 return null, while the same call with backgroundDownload true still builds
            // the dialog.
            if (!backgroundDownload && ignoreState == 0) {
                return null;
            }
            // Critical 0 builds the dialog with ignore and download buttons; any other value
            // switches to the forced-upgrade dialog.
            if (versionInfo.getCritical() == 0) {
                String newFeature = versionInfo.getNew_feature();
                if (newFeature == null || "".equals(newFeature)) {
                    newFeature = "";
                }
                IgnoreUpdateClickListener ignoreListener = new IgnoreUpdateClickListener(upgradeRecord, context);
                UpdateConfirmClickListener confirmListener = new UpdateConfirmClickListener(backgroundDownload, context, versionInfo);
                // Assigns the inherited dialog field so the setters below act on this dialog.
                dialog = createDialog(context, ignoreListener, confirmListener);
                // The buttons dismiss this dialog, not whatever the shared field holds when tapped.
                ignoreListener.dialog = confirmListener.dialog = dialog;

                hiddenTitle();
                setContent(
                        String.format(context.getString(R.string.NEW_VERSION_FORMAT),
                                upgradeRecord.getVersion()) + "\n" + newFeature);
                setBtn_ok(R.string.update_download_manually);
                setBtn_cancel(R.string.ignore);
                // The back key cannot close it, so the user must pick ignore or download.
                dialog.setCancelable(false);
            } else {
                dialog = createMustUpgradeDialogNew(context, versionInfo);
            }
        } else {
            if (backgroundDownload) {
                ToastHelper.showToast(context,
                                      context.getString(R.string.CURRENT_VERSION_IS_THE_NEWEST));
            }
            return null;
        }
        return dialog;
    }
}
