/*
 * Builds the app's dialogs: AlertDialog builders for OK-only and two-button prompts, dialogs
 * inflated from app layouts with the R.style.dialog theme, progress dialogs, and PromptDialog
 * wrappers. Callers reach one lazily created instance through getDialogFactory. The layout-based
 * builders store the views they inflate in shared fields, so those fields hold only the views of
 * the last dialog built. Most methods attach the caller's listeners to buttons and return the
 * dialog unshown; showExEditDialog shows its dialog itself. The upgrade and exit paths do more:
 * they record an ignore status per version in the upgrade table, start downloads or installs, log
 * out of the XingeConnect channel and end the application.
 */
package com.ixlerix.xinge.common.dialog;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.IntentUtils;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.utils.FileUtilDown;
import com.ixlerix.xinge.login.activity.PasswordResetActivity;
import com.ixlerix.xinge.manager.UpgradeManager;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.model.Upgrade;
import com.ixlerix.xinge.model.VersionUpgrade;
import com.ixlerix.xinge.organization.db.dbmanager.UpgradeCursorManager;
import com.ixlerix.xinge.receiver.BootCompleteReceiver;

/**
 * Dialog 工厂
 * 
 *
 */
public class XingeDialogFactory {

	/**
	 * Created lazily by getDialogFactory and never cleared in this class, so every caller shares
	 * this one instance and its view fields.
	 */
	private static XingeDialogFactory factory = null;

	/**
	 * The layout-based builders fill in these view references, and each call overwrites them.
	 * After several calls they point at the views of the last dialog built, not at those of an
	 * earlier dialog still on screen.
	 */
	private TextView title;
	private TextView content;
	private Button btn_ok;
	private Button btn_cancel;
	private TextView selectName;
	
	private Button btn_exit;
	/**
	 * Public so code holding the factory can read the EditText of the add-friend or add-group
	 * dialog after creating it. Whichever of those two methods ran last decides which field this
	 * refers to.
	 */
	public EditText hintContent;
	/**
	 * Only showUpdateDialog assigns this public field, and its button handlers read it at click
	 * time. Builders that declare a local named dialog shadow it.
	 */
	public Dialog dialog;
	
	private static boolean isDownloadUpgrade = false;

	/**
	 * Synchronized so two threads calling at the same moment cannot each create an instance. After
	 * the first call, the same object is returned every time.
	 */
	public synchronized static XingeDialogFactory getDialogFactory() {
		if (factory == null) {
			factory = new XingeDialogFactory();
		}
		return factory;
	}

	/**
	 * Returns a builder rather than a dialog, so callers can still add buttons before calling
	 * create() and show(). A title of 0 means no title, but message must be a real string resource
	 * id.
	 */
	public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context,
			int title, int message) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		if (title != 0)
			alertBuilder.setTitle(title);

		alertBuilder.setMessage(message);

		// The single OK button is neutral, and its handler only dismisses, so closing the dialog
		// has no other effect.
		alertBuilder.setNeutralButton(R.string.ALERT_POPUP_OK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		return alertBuilder;
	}

	/**
	 * Returns a builder with only a positive button, so the only way out it offers is starting the
	 * download. Cancelability is left to whoever creates the dialog from this builder.
	 */
	public AlertDialog.Builder createMustUpgradeDialog(final Activity context,
			final VersionUpgrade upgrade) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

		alertBuilder.setTitle(R.string.update_notify);
		// Formats verson_online with the version string, then appends a line break and
		// must_upgrade_info. For example, version 3.2 gives the formatted version line, a newline,
		// then the fixed notice.
		alertBuilder.setMessage(context.getString(R.string.verson_online,upgrade.getVersion())+ "\n"
				+ context.getString(R.string.must_upgrade_info));

		alertBuilder.setPositiveButton(R.string.update_now,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Downloads upgrade.getUpdate_url() to a file named from the version;
						// version 3.2 yields XinGe_3.2.apk. The upgrade object is passed along to
						// Utils.downFile as well.
						Utils.downFile(context, upgrade.getUpdate_url(),
								"XinGe_" + upgrade.getVersion() + ".apk",
								upgrade);
					}
				});

		return alertBuilder;

	}
	
	/**
	 * Forced-upgrade dialog, which showUpdateDialog uses for critical releases. It is not
	 * cancelable, so back and outside taps do nothing. The user must either download the update or
	 * exit, and exiting ends the process.
	 */
	public Dialog createMustUpgradeDialogNew(final Context context,
			final VersionUpgrade upgrade) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_focus_update, null);
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_exit = (Button)dialogView.findViewById(R.id.btn_exit);
		content = (TextView)dialogView.findViewById(R.id.tv_content);
		// Non-empty feature text gets a trailing newline so it sits on its own line. Null or empty
		// text becomes an empty string, so no blank line appears between the version line and
		// must_upgrade_info.
		String feature = upgrade.getNew_feature();
		if(!Common.isNullOrEmpty(feature)){
			feature = feature+"\n";
		}else{
			feature = "";
		}
		// With version 3.2 and feature text Fixes, the content reads: the version line, then
		// Fixes, then the must-upgrade notice, each on its own line.
		content.setText(String.format(context.getString(R.string.verson_online),upgrade.getVersion())+ "\n"+ feature + context.getString(R.string.must_upgrade_info));
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Dismisses first, then hands the download to FileUtilDown's background download,
				// using the same XinGe_<version>.apk naming as createMustUpgradeDialog.
				FileUtilDown.getInstance().downFileOnBackgroud(context, upgrade.getUpdate_url(),"XinGe_" + upgrade.getVersion() + ".apk",upgrade);
			}
		});
		// Exit path: clears local info and sends an exit status if a connection object exists. It
		// disconnects only when the connection is configured and connected, then ends the
		// application and kills the process.
		btn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				XingeApplication.getInstance().clearInfo();
				IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
				if(connect != null){
					// The callback's two methods only log. The code below does not wait for either
					// of them before disconnecting and killing the process.
					connect.setExitStatus("", new XingeIQCallback() {
						
						@Override
						public void error(XingeIQ response) {
							  Logger.iForCommon("logout error!!!");
						}
						
						@Override
						public void complete(String packetId, XingeIQ response) {
							Logger.iForCommon("logout ok!!!");
						}
					});
					// Server and port come from the connection's configuration. The disconnect
					// below runs only when both are non-empty and the connection reports itself
					// connected, and setLogout(true) is set together with it.
					String server = XingeApplication.getInstance().getXingeConnect().getConfiguration().getDefaultServer();
					String port =  XingeApplication.getInstance().getXingeConnect().getConfiguration().getDefaultServerPort();
					if(XingeApplication.getInstance().getXingeConnect() != null 
							   && !Common.isNullOrEmpty(server) 
							   && !Common.isNullOrEmpty(port)
							   && XingeApplication.getInstance().getXingeConnect().isConnected()){
						   XingeApplication.getInstance().getXingeConnect().disconnect();						   			
						   XingeApplication.getInstance().getXingeConnect().setLogout(true);		
					   }
			}
				// exit() runs before killProcess. Killing this process's own pid ends it at once,
				// so nothing queued after this handler gets to run.
				XingeApplication.getInstance().exit();
				android.os.Process.killProcess(android.os.Process.myPid());
		}});
		 dialog.setContentView(dialogView);
		 dialog.setCancelable(false);
		 return dialog;
	}

	/**
	 * Despite the name, a non-zero title is still set. The caller's listener runs first and then
	 * the dialog is dismissed. The listener is invoked without a null check, so it must not be
	 * null.
	 */
	public AlertDialog.Builder createAlertDialogOnlyOkButtonNoTitle(
			Context context, int title, int message,
			final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		if (title != 0)
			alertBuilder.setTitle(title);

		alertBuilder.setMessage(message);

		alertBuilder.setNeutralButton(R.string.ALERT_POPUP_OK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(dialog, which);
						dialog.dismiss();
					}
				});

		return alertBuilder;
	}

	/**
	 * Unlike the two-argument int overload, the title is set unconditionally here, so it must be a
	 * valid string resource id. The listener must be non-null because it is invoked before
	 * dismissal.
	 */
	public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context,
			int title, int message, final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);

		alertBuilder.setMessage(message);

		alertBuilder.setNeutralButton(R.string.ALERT_POPUP_OK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(dialog, which);
						dialog.dismiss();
					}
				});
		return alertBuilder;
	}

	/**
	 * String overload: title and message pass straight to the builder, so a null for either leaves
	 * that part unset.
	 */
	public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context,
			String title, String message) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

		alertBuilder.setTitle(title);

		alertBuilder.setMessage(message);

		alertBuilder.setNeutralButton(R.string.ALERT_POPUP_OK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		return alertBuilder;
	}

	/**
	 * On OK the listener receives the dialog and the button id first; the dialog is dismissed
	 * afterwards.
	 */
	public AlertDialog.Builder createAlertDialogOnlyOkButton(Context context,
			String title, String message, final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

		alertBuilder.setTitle(title);

		alertBuilder.setMessage(message);

		alertBuilder.setNeutralButton(R.string.ALERT_POPUP_OK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(dialog, which);
						dialog.dismiss();
					}
				});

		return alertBuilder;
	}

	/**
	 * Title-less dialog in the app's dialog theme, with the layout resource as its whole content.
	 */
	public Dialog createCustomeAlertDialog(Context context, int customView) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		// Window features must be requested before content is set, so this call has to stay ahead
		// of setContentView or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(customView);
		return dialog;
	}

	/**
	 * Uses the default dialog theme, unlike the single-layout overload. A null title is skipped,
	 * leaving the theme's default title area.
	 */
	public Dialog createCustomeAlertDialog(Context context, String title,
			int customView) {
		Dialog dialog = new Dialog(context);
		if (title != null)
			dialog.setTitle(title);

		dialog.setContentView(customView);
		return dialog;
	}

	/**
	 * Resource-id twin of the String-title overload, where 0 stands for no title.
	 */
	public Dialog createCustomeAlertDialog(Context context, int title,
			int customView) {
		Dialog dialog = new Dialog(context);
		
		if (title != 0)
			dialog.setTitle(title);
		dialog.setContentView(customView);
		return dialog;
		
	}

	/**
	 * Sets only icon, title and message, with 0 meaning omit each one, and adds no buttons;
	 * callers attach their own.
	 */
	public AlertDialog.Builder createBaseAlertDialog(Context context,
			int title, int message, int icon) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

		if (icon != 0)
			alertBuilder.setIcon(icon);

		if (title != 0)
			alertBuilder.setTitle(title);

		if (message != 0)
			alertBuilder.setMessage(message);

		return alertBuilder;
	}

	/**
	 * String counterpart: a null title or message is skipped, and an icon of 0 still means no
	 * icon.
	 */
	public AlertDialog.Builder createBaseAlertDialog(Context context,
			String title, String message, int icon) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

		if (icon != 0)
			alertBuilder.setIcon(icon);

		if (title != null)
			alertBuilder.setTitle(title);

		if (message != null)
			alertBuilder.setMessage(message);

		return alertBuilder;
	}

	/**
	 * OK-only error dialog built from the fixed ERROR and CONNECTION_REQUIRED_MESSAGE resources,
	 * returned already created.
	 */
	public Dialog createNoNetWorkDialog(Context context) {
		Logger.e("network avaliable");
		AlertDialog.Builder alertBuilder = createAlertDialogOnlyOkButton(
				context, R.string.ERROR, R.string.CONNECTION_REQUIRED_MESSAGE);

		return alertBuilder.create();
	}

	/**
	 * The user sees only the numeric code through error_generic, while the XingeError description
	 * goes to the log. For code 42, the log line starts with "Request Error! Error code : 42
	 * ,Description : " followed by the description from fromCode.
	 */
	public Dialog createGenericErrorDialog(Context context, int errorCode) {
		String discreption = String.format(
				"Request Error! Error code : %d ,Description : %s ", errorCode,
				XingeError.fromCode(errorCode).getDescription());
		Logger.e(discreption);

		AlertDialog.Builder alertBuilder = createAlertDialogOnlyOkButton(
				context, context.getString(R.string.ERROR),
				context.getString(R.string.error_generic, errorCode));

		return alertBuilder.create();
	}

	/**
	 * Constructs the app's own progress dialog without configuring it further.
	 */
	public XingeProgressDialog createXingeProgressDialog(Context context) {
		XingeProgressDialog progressDialog = new XingeProgressDialog(context);
		return progressDialog;
	}
	
	/**
	 * Standard ProgressDialog whose spinner drawable is the loading_anim resource and whose
	 * message is the common progress string. It is returned unshown.
	 */
	public ProgressDialog createProgressdialog(Context context){
		 ProgressDialog progressDialog = new ProgressDialog(context);
		 Drawable drawble = context.getResources().getDrawable(
				 R.anim.loading_anim);           
		 progressDialog.setIndeterminateDrawable(drawble);
		 progressDialog.setMessage(context.getString(R.string.common_progress));
		 return progressDialog;
		}
	
	/**
	 * Same as the one-argument version, but the caller's text becomes the message.
	 */
	public ProgressDialog createProgressdialog(Context context,String text){
		 ProgressDialog progressDialog = new ProgressDialog(context);
		 Drawable drawble = context.getResources().getDrawable(
				 R.anim.loading_anim);           
		 progressDialog.setIndeterminateDrawable(drawble);
		 progressDialog.setMessage(text);
		 return progressDialog;
		}


	/**
	 * OK-only error dialog for an unavailable service, built from fixed resources.
	 */
	public Dialog createXingeServicesNotAvailableDialog(Context context) {
		AlertDialog.Builder alertBuilder = createAlertDialogOnlyOkButton(
				context, R.string.ERROR, R.string.SERVICER_NOT_AVAIlABE_MESSAGE);

		return alertBuilder.create();
	}

	/**
	 * The HTTP code reaches the user through SERVER_NOT_AVAIlABE_MESSAGE. The text from
	 * parseHttpError is only written to the log; for 404, the log gets the HTTP_ERROR_404 string.
	 */
	public Dialog createHttpRequestErrorDialog(Context context, int errorcCode) {

		Logger.e(String.format("Http Error Code : %d ,descrption: %s",
				errorcCode, parseHttpError(context, errorcCode)));

		AlertDialog.Builder alertBuilder = createAlertDialogOnlyOkButton(
				context, context.getString(R.string.ERROR),
				context.getString(R.string.SERVER_NOT_AVAIlABE_MESSAGE,
						errorcCode));

		return alertBuilder.create();
	}

	/**
	 * Maps 400 to 417 and 500 to 505 one-to-one onto HTTP_ERROR_<code> strings. Any other code,
	 * such as 418 or 0, falls to the default.
	 */
	private String parseHttpError(Context context, int errorcCode) {
		String errorMessage;

		switch (errorcCode) {
		case 400:
			errorMessage = context.getString(R.string.HTTP_ERROR_400);
			break;
		case 401:
			errorMessage = context.getString(R.string.HTTP_ERROR_401);
			break;
		case 402:
			errorMessage = context.getString(R.string.HTTP_ERROR_402);
			break;
		case 403:
			errorMessage = context.getString(R.string.HTTP_ERROR_403);
			break;
		case 404:
			errorMessage = context.getString(R.string.HTTP_ERROR_404);
			break;
		case 405:
			errorMessage = context.getString(R.string.HTTP_ERROR_405);
			break;
		case 406:
			errorMessage = context.getString(R.string.HTTP_ERROR_406);
			break;
		case 407:
			errorMessage = context.getString(R.string.HTTP_ERROR_407);
			break;
		case 408:
			errorMessage = context.getString(R.string.HTTP_ERROR_408);
			break;
		case 409:
			errorMessage = context.getString(R.string.HTTP_ERROR_409);
			break;
		case 410:
			errorMessage = context.getString(R.string.HTTP_ERROR_410);
			break;
		case 411:
			errorMessage = context.getString(R.string.HTTP_ERROR_411);
			break;
		case 412:
			errorMessage = context.getString(R.string.HTTP_ERROR_412);
			break;
		case 413:
			errorMessage = context.getString(R.string.HTTP_ERROR_413);
			break;
		case 414:
			errorMessage = context.getString(R.string.HTTP_ERROR_414);
			break;
		case 415:
			errorMessage = context.getString(R.string.HTTP_ERROR_415);
			break;
		case 416:
			errorMessage = context.getString(R.string.HTTP_ERROR_416);
			break;
		case 417:
			errorMessage = context.getString(R.string.HTTP_ERROR_417);
			break;
		case 500:
			errorMessage = context.getString(R.string.HTTP_ERROR_500);
			break;
		case 501:
			errorMessage = context.getString(R.string.HTTP_ERROR_501);
			break;
		case 502:
			errorMessage = context.getString(R.string.HTTP_ERROR_502);
			break;
		case 503:
			errorMessage = context.getString(R.string.HTTP_ERROR_503);
			break;
		case 504:
			errorMessage = context.getString(R.string.HTTP_ERROR_504);
			break;
		case 505:
			errorMessage = context.getString(R.string.HTTP_ERROR_505);
			break;
		// Unmapped codes get a fixed English text instead of a resource string, so this message is
		// not localised.
		default:
			errorMessage = "unknow error!";
			break;
		}
		return errorMessage;
	}

	/**
	 * Logs the timeout and returns an already created OK-only dialog with the ERROR title and the
	 * REQUEST_TIMEOUT message.
	 */
	public Dialog createRequestTimeOutDialog(Context context) {
		Logger.e("Request Timeout.");
		AlertDialog.Builder alertBuilder = createAlertDialogOnlyOkButton(
				context, context.getString(R.string.ERROR),
				context.getString(R.string.REQUEST_TIMEOUT));

		return alertBuilder.create();
	}

	/**
	 * Exit confirmation built on AlertDialog. The positive button carries the cancel label and
	 * only dismisses. The negative button carries the OK label and performs the exit.
	 */
	public Dialog createXingeExitDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.main_exit_info));
		builder.setTitle("提示");
		builder.setPositiveButton(context.getString(R.string.common_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(context.getString(R.string.common_ok),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The modify_pwd_need user preference, default false, decides between
						// sending the user to reset the password and actually logging out.
						boolean isModifyPwdNeed = UserSharedPreferencesHelper
								.getSharedPreferences().getBoolean(
										"modify_pwd_need", false);
						// With a password change pending, exiting opens PasswordResetActivity
						// instead. Both extras are set to true and nothing is logged out.
						if (isModifyPwdNeed) {
							Intent mIntent = new Intent(context,
									PasswordResetActivity.class);
							mIntent.putExtra("left_btn_flag", true);
							mIntent.putExtra("type_quitsetpwd", true);
							IntentUtils.startPreviewActivity(context, mIntent);
						} else {
							// Login status is saved as false before the server is told, so the
							// stored state shows logged out even if the exit status request fails.
							UserManager.getInstance().saveLoginStatus(false);
							IXingeConnect connect = XingeApplication
									.getInstance().getXingeConnect();
							if (connect != null) {
								// The exit status goes out with an empty string. The callbacks
								// only log, and disconnect follows immediately without waiting for
								// them.
								connect.setExitStatus("",
										new XingeIQCallback() {

											@Override
											public void error(XingeIQ response) {
												Logger.iForCommon("logout error!!!");
											}

											@Override
											public void complete(String packetId, XingeIQ response) {
												Logger.iForCommon("logout ok!!!");
											}
										});
								// Here disconnect runs whenever a connection object exists,
								// without the configuration and isConnected checks used in
								// createMustUpgradeDialogNew.
								connect.disconnect();
								connect.setLogout(true);

							}
							// Ends the application but, unlike the forced-upgrade exit, does not
							// kill the process.
							XingeApplication.getInstance().exit();
						}

					}
				});

		return builder.create();

	}
	
	/**
	 * 清除邀请信息
	 * @param context
	 * @return
	 */
	public PromptDialog clearInvitedDialog(Context context,String message,DialogInterface.OnClickListener onNegativeClickListener,DialogInterface.OnClickListener onPositiveClickListener){
		// Seven methods, from clearInvitedDialog through createCommonDialog, build an identical
		// PromptDialog from the message and the two listeners. They differ only in name, and
		// createQuitOrgDialog requires an Activity.
		return new PromptDialog(context,message,onNegativeClickListener,onPositiveClickListener);
	}
	
	/**
	 * 更新对话框
	 * @param context
	 * @return
	 */
	public PromptDialog createUpdateDialog(Context context,String message,DialogInterface.OnClickListener onNegativeClickListener,DialogInterface.OnClickListener onPositiveClickListener ){
		return new PromptDialog(context,message,onNegativeClickListener,onPositiveClickListener);
	}
	
	/**
	 * 更新对话框
	 * @param context
	 * @return
	 */
	public PromptDialog createUpdateLatestVersionDialog(Context context,String message,DialogInterface.OnClickListener onNegativeClickListener,DialogInterface.OnClickListener onPositiveClickListener ){
		return new PromptDialog(context,message,onNegativeClickListener,onPositiveClickListener);
	}

	/**
	 * 退出群对话框
	 * @param context
	 * @return
	 */
	public PromptDialog createQuitOrgDialog(Activity context,String message,DialogInterface.OnClickListener onNegativeClickListener,DialogInterface.OnClickListener onPositiveClickListener){
		return new PromptDialog(context,message,onNegativeClickListener,onPositiveClickListener);
	}

	/**
	 * 安装提示
	 * @param context
	 * @return
	 */
	public PromptDialog createInvitedInstallDialog(Context context,String message,DialogInterface.OnClickListener onNegativeClickListener,DialogInterface.OnClickListener onPositiveClickListener){
		return new PromptDialog(context,message,onNegativeClickListener,onPositiveClickListener);
	}

	/**
	 * 注册
	 * @param context
	 * @return
	 */
	public PromptDialog createRegisterDialog(Context context,String message,DialogInterface.OnClickListener onNegativeClickListener,DialogInterface.OnClickListener onPositiveClickListener ){
		return new PromptDialog(context,message,onNegativeClickListener,onPositiveClickListener);
	}
	
	public PromptDialog createCommonDialog(Context context,String message,DialogInterface.OnClickListener onNegativeClickListener,DialogInterface.OnClickListener onPositiveClickListener ){
		return new PromptDialog(context,message,onNegativeClickListener,onPositiveClickListener);
	}
	
	/**
	 * @param context
	 * @param title
	 * @param message
	 * @param onNegativeClickListener
	 * @param onPositiveClickListener
	 * @return
	 */	
	public Dialog createXingeDialog(Context context, String title,
			String message, DialogInterface.OnClickListener onNegativeClickListener,
			DialogInterface.OnClickListener onPositiveClickListener) {
		// Two-button AlertDialog: OK on the positive button and cancel on the negative, each wired
		// to its matching listener. Either listener may be null, and then that button just closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.common_ok),
				onPositiveClickListener);
		builder.setNegativeButton(context.getString(R.string.common_cancel),
				onNegativeClickListener);
		return builder.create();
	}

	/**
	 * Int overload with the buttons swapped compared with the String one. The positive slot shows
	 * the cancel label and runs onNegativeClickListener; the negative slot shows OK and runs
	 * onPositiveClickListener. Each label still triggers its matching listener, but the buttons
	 * sit in different positions.
	 */
	public Dialog createXingeDialog(Context context, int title, int message,
			DialogInterface.OnClickListener onNegativeClickListener,
			DialogInterface.OnClickListener onPositiveClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(title));
		builder.setMessage(context.getString(message));
		builder.setPositiveButton(context.getString(R.string.common_cancel),
				onNegativeClickListener);
		builder.setNegativeButton(context.getString(R.string.common_ok),
				onPositiveClickListener);
		return builder.create();
	}

	/**
	 * Shows the dialog at once and returns nothing, so the caller holds no reference for
	 * dismissing it. The buttons close it through AlertDialog's own handling.
	 */
	public void showExEditDialog(Context context, String title, String message,
			View customView, DialogInterface.OnClickListener onOkClickListener,
			DialogInterface.OnClickListener onCancelClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
			builder.setTitle(title);
		if (message != null)
			builder.setMessage(message);
		// The OK label goes on the negative button with onOkClickListener, and the cancel label on
		// the positive button with onCancelClickListener, so each label stays paired with its
		// listener.
		builder.setView(customView)
				.setNegativeButton(R.string.ok, onOkClickListener)
				.setPositiveButton(R.string.cancel, onCancelClickListener)
				.create().show();
	}
	

	/**
	 * Wraps the given ExEditText in a horizontal LinearLayout. It sets the hint and maximum
	 * length, puts the fork drawable on the right, and clears the text when that drawable is
	 * tapped.
	 */
	public static View getExEditView(Context context, final ExEditText editview,
			String hintText, int maxLenght) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, not dp, so the 10-pixel inset looks smaller on denser screens.
		lp.setMargins(10, 10, 10, 10);
		editview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
        editview.setHint(hintText);
        editview.setMaxLength(maxLenght);
		// The drawable is loaded through the application context, so this lookup does not use the
		// caller's context.
		editview.setRightDrawable(null, context.getApplicationContext().getResources().getDrawable(R.drawable.fork));

		editview.setRightDrawableOnClickListener(new com.ixlerix.xinge.common.widget.RightDrawableClickListener() {
			
			@Override
			public void onRightDrawableClick() {
				editview.setText("");
				
			}
		});

		// Added with lp, which replaces the params set on the view above, so the margins and full
		// width come from lp.
		layout.addView(editview, lp);

		return layout;
	}
	
	/**
	 * Single-button notice whose content is the given string resource; OK only dismisses.
	 */
	public Dialog createRevokeDialog(Context context,int resId) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_revoke, null);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView text = (TextView)dialogView.findViewById(R.id.tv_content);
		text.setText(resId);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * Layout-based exit confirmation: OK runs the exit flow and cancel only dismisses. The dialog
	 * is cancelable, so back also closes it without exiting.
	 */
	public Dialog createXingeExitDialogNew(final Context context) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_exit, null);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Same pending-password check as createXingeExitDialog: when modify_pwd_need is
				// true, the user goes to PasswordResetActivity and no logout happens.
				boolean isModifyPwdNeed = UserSharedPreferencesHelper
						.getSharedPreferences().getBoolean(
								"modify_pwd_need", false);
				if (isModifyPwdNeed) {
					Intent mIntent = new Intent(context,
							PasswordResetActivity.class);
					mIntent.putExtra("left_btn_flag", true);
					mIntent.putExtra("type_quitsetpwd", true);
					IntentUtils.startPreviewActivity(context, mIntent);
				}else{
				// Unlike createXingeExitDialog, this also clears local info and cancels the alarm
				// held by BootCompleteReceiver.alarmIntent.
				XingeApplication.getInstance().clearInfo();
				// Login status is stored as false before the server is contacted.
				UserManager.getInstance().saveLoginStatus(false);
				IXingeConnect connect = XingeApplication.getInstance()
						.getXingeConnect();
				if (connect != null) {
					// Sends the exit status with an empty string. Its callbacks only log, and
					// disconnect and setLogout(true) follow straight away.
					connect.setExitStatus("", new XingeIQCallback() {

						@Override
						public void error(XingeIQ response) {
							Logger.iForCommon("logout error!!!");
						}

						@Override
						public void complete(String packetId, XingeIQ response) {
							Logger.iForCommon("logout ok!!!");
						}
					});
					XingeApplication.getInstance().getXingeConnect().disconnect();
					XingeApplication.getInstance().getXingeConnect().setLogout(true);
				}
				
				// alarmIntent is a static field on BootCompleteReceiver and may be null when no
				// alarm was set, hence the check before AlarmManager.cancel.
				if (BootCompleteReceiver.alarmIntent != null) {
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					am.cancel(BootCompleteReceiver.alarmIntent);
				}
				// exit() comes last, after the alarm is cancelled; the process is not killed on
				// this path.
				XingeApplication.getInstance().exit();				
				}
			}
		});
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * 重发对话框
	 * 
	 * @param context
	 * @param onPositiveClickListener
	 * @return
	 */
	public Dialog createXingeResendDialog(Context context,android.view.View.OnClickListener  onPositiveClickListener) {
		// The caller's listener is the only handler on OK and does not dismiss the dialog here, so
		// that listener has to close the returned dialog. Cancel only dismisses.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View dialogView = View.inflate(context, R.layout.dialog_resend, null);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	
	/**
	 * Both buttons run only the caller's listeners, so closing is up to them through the returned
	 * dialog. The text field is exposed through hintContent.
	 */
	public Dialog createXingeAddFriendDialog(final Context context, String hintText,
			android.view.View.OnClickListener onNegativeClickListener,
			android.view.View.OnClickListener onPositiveClickListener) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_add_friend, null);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		hintContent = (EditText)dialogView.findViewById(R.id.et_content);
		hintContent.setHint(hintText);
		hintContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows a toast once the length reported by Utils.getLength reaches 50, and again
				// on every further change at or above it. The watcher itself does not shorten the
				// text.
				if(Utils.getLength(s.toString()) >= 50){
					ToastFactory.showToast(context, "最多可输入50个字符");
				}
			}	
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// The caller's listeners are attached as given; this method attaches no dismiss of its
		// own.
		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(onNegativeClickListener);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * 在其他设备登录时提示
	 * @param context
	 * @param onPositiveClickListener
	 * @return
	 */
	public Dialog createXingeLoginOnOtherDeviceDialog(Context context,android.view.View.OnClickListener onPositiveClickListener) {
		// Not cancelable, and its only button runs the caller's listener. The user can leave only
		// through that listener, which must dismiss the returned dialog.
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_login_onother_device, null);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_ok.setOnClickListener(onPositiveClickListener);
		dialog.setContentView(dialogView);
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * 注册检测
	 * 
	 * @param context
	 * @param onPositiveClickListener
	 * @return
	 */
	public Dialog createRegisterDialogNew(Context context,String message,android.view.View.OnClickListener  onPositiveClickListener) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View dialogView = View.inflate(context, R.layout.dialog_regist, null);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		content = (TextView)dialogView.findViewById(R.id.tv_content);
		// not_register_info is formatted with message as its only argument; cancel just dismisses.
		content.setText(String.format(context.getString(R.string.not_register_info),message));
		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.setContentView(dialogView);
		return dialog;
	}
	/**
	 * 更新版本
	 * 
	 * @param context
	 * @param type
	 * @param VERSION_NEW
	 * @param versionUpgrade
	 * @param showNewestVersionInfoFlag
	 * @return
	 */
	public   Dialog showUpdateDialog(final Context context, int type, int VERSION_NEW,
			final VersionUpgrade versionUpgrade, final boolean showNewestVersionInfoFlag) {
		// Result is null when the version is not new or is not to be shown; otherwise it is the
		// dialog built below, unshown.
		Dialog dialog2 = null;
		// Writes a row for this version with ignore status 1 first. This happens on every call,
		// whether or not a dialog is shown.
		final Upgrade upgrade = new Upgrade();
		upgrade.setVersion(versionUpgrade.getVersion());
		upgrade.setIgnoreStatus(1);
		UpgradeCursorManager.insertUpgrade(context,UpgradeManager.getInstatnce().getContentValues(upgrade));
		Logger.iForCommon("GUIDE insertUpgrade ........");
		// type is compared with the VERSION_NEW value the caller passes in, not with a constant of
		// this class.
		if (type == VERSION_NEW) {
			int ignoreStatus =UpgradeCursorManager.getIgnoreStatusByVersion(context,
							versionUpgrade.getVersion());
			// Continues when the caller asks for newest-version info or the stored status for this
			// version is not 0. For example, flag false with status 0 read back, as written by the
			// cancel button below, returns null; flag true always continues.
			if (showNewestVersionInfoFlag || ignoreStatus != 0) {
				// A critical value of 0 means an optional update with download and later buttons.
				// Any other value switches to the forced dialog from createMustUpgradeDialogNew.
				if (versionUpgrade.getCritical() == 0) {
					// Stays empty unless new_feature is non-null and non-empty. Without feature
					// text, the content is just the version line and a trailing newline.
					String newVersionInfo = "";
					if (versionUpgrade.getNew_feature() != null
							&& !"".equals(versionUpgrade.getNew_feature())) {
						newVersionInfo = versionUpgrade.getNew_feature();
					}
					
					// Assigns the shared public dialog field; the click handlers below read that
					// field when clicked.
					dialog = new Dialog(context, R.style.dialog);
					View dialogView = View.inflate(context,R.layout.dialog_update, null);
					btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
					content = (TextView)dialogView.findViewById(R.id.tv_content);
					// Scrolling movement lets the content scroll when the feature text is longer
					// than the view.
					content.setMovementMethod(ScrollingMovementMethod.getInstance());
					content.setText(String.format(context.getString(R.string.verson_online),upgrade.getVersion())+ "\n"+ newVersionInfo);
					btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
					btn_ok.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.dismiss();
																				
											 // With the flag set, the file downloads in the
											 // background as XinGe_<version>.apk. Without it,
											 // installApp receives the update URL directly.
											 if (showNewestVersionInfoFlag) {
												FileUtilDown.getInstance().downFileOnBackgroud(context, versionUpgrade.getUpdate_url(), "XinGe_" + versionUpgrade.getVersion() + ".apk",versionUpgrade);
												} else {
													
													Logger.iForCommon("HW_UPDATE_APP versionUpgrade.getUpdate_url() = "+ versionUpgrade.getUpdate_url());
													FileUtilDown.getInstance().installApp(context, versionUpgrade.getUpdate_url());
												}
										}
									});
										btn_cancel.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											// Later pauses any download in progress and records
											// ignore status 0 for this version. A later call
											// without the flag that reads back 0 then returns
											// null.
											FileUtilDown.getInstance().PauseDownLoad();
											upgrade.setIgnoreStatus(0);
											Logger.iForCommon("HW_UPDATE_APP setIgnoreStatus 0 upgrade.getVersion()  = "+ upgrade.getVersion());
											UpgradeCursorManager.updateStatusByVersion(context, upgrade);
										}
									});
							dialog.setContentView(dialogView);
							dialog.setCancelable(false);
							
						} else {
							// Critical releases reuse the forced dialog through the singleton,
							// which is this same object, and the result is stored in the shared
							// field.
							dialog = XingeDialogFactory.getDialogFactory().createMustUpgradeDialogNew(context, versionUpgrade);
				}
				dialog2 = dialog;
			}
		} else {
			// When the version is not new, a toast saying the app is current appears only if the
			// flag is set, and null is returned.
			if (showNewestVersionInfoFlag) {
				ToastFactory
						.showToast(context, context.getString(R.string.new_now));
			}
			dialog2 = null;

		}
		
		return dialog2;

	}


	/**
	 * Forward confirmation showing the selected name. Both buttons run the caller's listeners, and
	 * neither dismisses on its own.
	 */
	public Dialog createTransmitDialog(final Context context, String name, android.view.View.OnClickListener onNegativeClickListener, android.view.View.OnClickListener onPositiveClickListener) {
		final Dialog mDialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_transmit, null);
		selectName = (TextView)dialogView.findViewById(R.id.tv_selectname);
		selectName.setText(name);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(onNegativeClickListener);
		mDialog.setContentView(dialogView);
		return mDialog;
	}
	
	public Dialog createPasteImageDialog(final Context context, String url,DisplayImageOptions options, android.view.View.OnClickListener onNegativeClickListener, android.view.View.OnClickListener onPositiveClickListener) {
		final Dialog mDialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.paste_image_dialog, null);
		ImageView pasgeImageView = (ImageView)dialogView.findViewById(R.id.paste_image);
		String uri = "file://"+url;
		Logger.iForCommon("HHH_IMAGE_COPY ---- uri = "+uri);
		// ImageLoader loads the image asynchronously with the given options, so the preview may
		// appear after the dialog does.
		ImageLoader.getInstance().displayImage(uri, pasgeImageView, options);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(onNegativeClickListener);
		mDialog.setContentView(dialogView);
		return mDialog;
	}
	
	/**
	 * Reuses the dialog_exit layout and replaces its content text with message; both buttons run
	 * the caller's listeners.
	 */
	public Dialog createInvitInstallDialog(Context context, String titleMessage, String message, android.view.View.OnClickListener onNegativeClickListener, android.view.View.OnClickListener onPositiveClickListener) {
		final Dialog mDialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_exit, null);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		content = (TextView)dialogView.findViewById(R.id.tv_content);
		content.setText(message);
		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(onNegativeClickListener);
		mDialog.setContentView(dialogView);
		return mDialog;
	}
	
	/**
	 * 发送名片
	 * @param context
	 * @param name
	 * @param message
	 * @param onNegativeClickListener
	 * @param onPositiveClickListener
	 * @return
	 */
	public Dialog createSendCardDialog(Context context,String name,String message, android.view.View.OnClickListener onNegativeClickListener, android.view.View.OnClickListener onPositiveClickListener) {
		final Dialog mDialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_regist, null);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		// The OK button's label becomes message. The content text comes from
		// send_card_dialog_message formatted with name.
		btn_ok.setText(message);
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		content = (TextView)dialogView.findViewById(R.id.tv_content);
		content.setText(String.format(context.getString(R.string.send_card_dialog_message), name));
		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(onNegativeClickListener);
		mDialog.setContentView(dialogView);
		return mDialog;
	}
	
	/**
	 * Layout-based counterpart of createAlertDialogOnlyOkButton. A title or message of 0 leaves
	 * that view with the layout's text, and OK only dismisses.
	 */
	public Dialog createAlertDialogOnlyOkButtonNew(final Context context,
			int title, int message) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_check_update, null);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.ALERT_POPUP_OK));
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		// this.title is the field; the int parameter named title shadows it inside this method.
		this.title = (TextView)dialogView.findViewById(R.id.tv_title);
		content = (TextView)dialogView.findViewById(R.id.tv_content);
		if (title != 0){
			this.title.setText(title);
		}

		if (message != 0)
			content.setText(message);
		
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
	 * Confirmation before a call on a non-Wi-Fi network: the OK button gets the call label, and
	 * both buttons run the caller's listeners.
	 */
	public Dialog createVoipNotWifiEnviTipsDialog(final Context context, android.view.View.OnClickListener sure, android.view.View.OnClickListener cancel) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_exit, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
		tv_content.setText(context.getString(R.string.voip_not_wifi_envi_tips));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_ok.setText(context.getString(R.string.voip_call));
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		btn_cancel.setText(context.getString(R.string.cancel));
		btn_ok.setOnClickListener(sure);
		btn_cancel.setOnClickListener(cancel);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * phoneNum is inserted into voip_no_answer_tips. The dialog_prompt layout uses the ids
	 * tv_message, btn_ok and btn_cancel rather than the dialog_exit ones.
	 */
	public Dialog createVoipNoAnswerTipsDialog(final Context context, String phoneNum, android.view.View.OnClickListener sure, android.view.View.OnClickListener cancel) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_prompt, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
		tv_content.setText(String.format(context.getString(R.string.voip_no_answer_tips), phoneNum));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.voip_call));
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		btn_cancel.setText(context.getString(R.string.cancel));
		btn_ok.setOnClickListener(sure);
		btn_cancel.setOnClickListener(cancel);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * Reuses the login-elsewhere layout as a one-button notice. Unlike
	 * createXingeLoginOnOtherDeviceDialog, OK dismisses it and the dialog stays cancelable.
	 */
	public Dialog createVoipNoNetworkTipsDialog(final Context context) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_login_onother_device, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
		tv_content.setText(context.getString(R.string.voip_network_out_of_service));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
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
	 * Rating prompt. Either button records that the user has been asked and resets the login count
	 * to 0; OK also opens the store page.
	 */
	public Dialog createXingePingFenDialog(final Context mContext) {
		final Dialog dialog = new Dialog(mContext,R.style.dialog);
		View dialogView = View.inflate(mContext,R.layout.dialog_exit, null);
		//点击布局外部不可取消
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
		tvContent.setText(mContext.getString(R.string.app_pingfen_txt));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_ok.setText(mContext.getString(R.string.app_pingfen_ok));
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		btn_cancel.setText(mContext.getString(R.string.update_late));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UserSharedPreferencesHelper.setUserIsAsk(true);
				UserSharedPreferencesHelper.setLoginCount(0);
				try {
                    Uri uri=Uri.parse("market://details?id=" + mContext.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets startActivity succeed when mContext is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            mContext,
                            "Couldn't launch the market !",
                            Toast.LENGTH_SHORT).show();
                }

				
			}
		});
		// Later still marks the user as asked, so both choices reset the same preference state.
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
	 * Variant with a phone number: formats voip_not_support_tips1 with it and offers call and
	 * cancel buttons wired to the caller's listeners.
	 */
	public Dialog createVoipNotSupportTipsDialog(final Context context, String phoneNum, android.view.View.OnClickListener sure, android.view.View.OnClickListener cancel) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_prompt, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
		tv_content.setText(String.format(context.getString(R.string.voip_not_support_tips1), phoneNum));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.voip_call));
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		btn_cancel.setText(context.getString(R.string.cancel));
		btn_ok.setOnClickListener(sure);
		btn_cancel.setOnClickListener(cancel);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * Variant without a phone number: a single OK that only dismisses, with voip_not_support_tips2
	 * as the text.
	 */
	public Dialog createVoipNotSupportTipsDialog(final Context context) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_login_onother_device, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
		tv_content.setText(context.getString(R.string.voip_not_support_tips2));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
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
	 * title is a string resource id shown in tv_title; both buttons run the caller's listeners.
	 */
	public Dialog createXingeStylaDialog(final Context context,int title, android.view.View.OnClickListener  onPositiveClickListener,android.view.View.OnClickListener onNegativeClickListener) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View dialogView = View.inflate(context, R.layout.a_topic_dialog_save, null);
		TextView mTitle = (TextView)dialogView.findViewById(R.id.tv_title);
		mTitle.setText(title);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(onNegativeClickListener);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * This and the next method share dialog_prompt2 and the contact_group_manager_text OK label;
	 * only the message resource differs.
	 */
	public Dialog createContactGroupManagerToCreateGroupChatTipsDialog(final Context context, android.view.View.OnClickListener sure, android.view.View.OnClickListener cancel) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_prompt2, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
		tv_content.setText(context.getString(R.string.contact_group_manager_tips));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.contact_group_manager_text));
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		btn_cancel.setText(context.getString(R.string.cancel));
		btn_ok.setOnClickListener(sure);
		btn_cancel.setOnClickListener(cancel);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	public Dialog createContactGroupManagerToCreateGroupChatTips2Dialog(final Context context, android.view.View.OnClickListener sure, android.view.View.OnClickListener cancel) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_prompt2, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
		tv_content.setText(context.getString(R.string.contact_group_manager_tips2));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.contact_group_manager_text));
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		btn_cancel.setText(context.getString(R.string.cancel));
		btn_ok.setOnClickListener(sure);
		btn_cancel.setOnClickListener(cancel);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * Single-button tips dialog whose OK runs the caller's listener and does not dismiss on its
	 * own.
	 */
	public Dialog createContactConversationTipsDialog(final Context context, android.view.View.OnClickListener sure) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_prompt3, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
		tv_content.setText(context.getString(R.string.contact_group_manager_tips3));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.ok));
		btn_ok.setOnClickListener(sure);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * Picks the message from type, infoType and isAdmin. For example, type 1, infoType 202 and
	 * isAdmin false shows contact_group_manager_tips3. Type 1 with infoType 201 sets no text, so
	 * the layout's own text remains.
	 */
	public Dialog createMaxMemberTipsDialog(final Context context, android.view.View.OnClickListener sure, int type,int infoType, boolean isAdmin) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_prompt3, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
		if (type == 0) {
			tv_content.setText(context.getString(R.string.contact_group_manager_tips3));
		} else {
			if (infoType == 200) {
				tv_content.setText(context.getString(R.string.toast_warning_over_max));
			}else if (infoType == 202) {
				if (isAdmin) {
					tv_content.setText(context.getString(R.string.toast_warning_over_max));
				}else{
					tv_content.setText(context.getString(R.string.contact_group_manager_tips3));
				}
			}
		}
		
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.ok));
		btn_ok.setOnClickListener(sure);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * Same shape as the contact-group tips, with send_braodcast_manager_tips as the message.
	 */
	public Dialog createContactGroupManagerToSendBraodcastTipsDialog(final Context context, android.view.View.OnClickListener sure, android.view.View.OnClickListener cancel) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_prompt2, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
		tv_content.setText(context.getString(R.string.send_braodcast_manager_tips));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.contact_group_manager_text));
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		btn_cancel.setText(context.getString(R.string.cancel));
		btn_ok.setOnClickListener(sure);
		btn_cancel.setOnClickListener(cancel);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	
	/**
	 * Two-button warning with the common_ok and cancel labels and a fixed message resource.
	 */
	public Dialog createGroupManagerToCreateGroupChatTipsDialog(final Context context, android.view.View.OnClickListener sure, android.view.View.OnClickListener cancel) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_prompt2, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
		tv_content.setText(context.getString(R.string.more_than_40_group_chat_may_generate_lots_of_usless_msg));
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.common_ok));
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		btn_cancel.setText(context.getString(R.string.cancel));
		btn_ok.setOnClickListener(sure);
		btn_cancel.setOnClickListener(cancel);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * alterTitle is shown as the message body, not as a title.
	 */
	public Dialog createDeleleGroupTipsDialog(final Context context,String alterTitle, android.view.View.OnClickListener sure, android.view.View.OnClickListener cancel) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_prompt2, null);
		
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_message);
		tv_content.setText(alterTitle);
		
		btn_ok = (Button)dialogView.findViewById(R.id.btn_ok);
		btn_ok.setText(context.getString(R.string.common_ok));
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		btn_cancel.setText(context.getString(R.string.cancel));
		btn_ok.setOnClickListener(sure);
		btn_cancel.setOnClickListener(cancel);
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * Group-name entry dialog: both buttons run the caller's listeners. The EditText is stored in
	 * hintContent, replacing any reference left there by createXingeAddFriendDialog.
	 */
	public Dialog createXingeAddGroupDialog(final Context context,android.view.View.OnClickListener onNegativeClickListener,
			android.view.View.OnClickListener onPositiveClickListener) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View dialogView = View.inflate(context,R.layout.dialog_add_group, null);
		btn_ok = (Button)dialogView.findViewById(R.id.btn_lv_ok);
		btn_cancel = (Button)dialogView.findViewById(R.id.btn_lv_cancle);
		hintContent = (EditText)dialogView.findViewById(R.id.et_content);
		hintContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same warning pattern as the add-friend dialog but with a threshold of 20; the
				// text itself is not truncated here.
				if(Utils.getLength(s.toString())>=20){
					ToastFactory.showToast(context, "最多可输入20个字符");
				}	
				
			}	
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		btn_ok.setOnClickListener(onPositiveClickListener);
		btn_cancel.setOnClickListener(onNegativeClickListener);
		dialog.setContentView(dialogView);
		return dialog;
	}
}
