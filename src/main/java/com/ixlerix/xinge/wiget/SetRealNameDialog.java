package com.ixlerix.xinge.wiget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.utils.ToastFactory;

/**
 * Asks for a real name and submits it in the background.
 */
public class SetRealNameDialog {

	private Context mContext;
	private Dialog mDialog;

	private Button mBTDialogCancel;
	private Button mBTDialogNext;

	private EditText mETName;

	private SetRealNameListener setRealNameListener;

	public interface SetRealNameListener {
		public void setRealNameComplete();
	}

	public SetRealNameDialog(Context context) {
		mContext = context;

		mDialog = new Dialog(context);
		mDialog.getWindow().setContentView(R.layout.dialog_name_input);

		mBTDialogCancel = (Button) mDialog.findViewById(R.id.bt_cancel);
		mBTDialogNext = (Button) mDialog.findViewById(R.id.bt_next);
		mETName = (EditText) mDialog.findViewById(R.id.et_name);

		ClickListener listener = new ClickListener();
		mBTDialogCancel.setOnClickListener(listener);
		mBTDialogNext.setOnClickListener(listener);
	}

	public void setOnSetNameListener(SetRealNameListener listener) {
		this.setRealNameListener = listener;
	}

	public void show() {
		mDialog.show();
	}

	private void saveUserName() {
		String userName = mETName.getText().toString();
		// Empty input only shows a hint toast, and whitespace counts as a name. onClick still
		// cancels the dialog either way.
		if ("".equals(userName)) {
			ToastFactory.makeText(mContext.getApplicationContext(),
					mContext.getString(R.string.hint_name_input)).show();
		} else {
			// Network work runs off the UI thread. The name is saved locally only when the result
			// code is 0; a NetworkException is logged and its message shown as a toast on the main thread.
			// The listener is told on the main thread once the update has been tried.
			new Thread() {
				public void run() {
					try {
						String result = UserManager.getInstance()
								.updateUserRealName2CMS(mContext, mETName.getText().toString());
						int resultCode = UserManager.getInstance()
								.getResultCode(result);

						if (resultCode == 0) {

							UserManager.getInstance().saveUserName2Sp(mETName.getText().toString());
						}
					} catch (final NetworkException e) {
						Logger.e(e.getMessage());
						XingeMainThread.postTask(new Runnable() {
							public void run() {
								ToastFactory.makeText(mContext.getApplicationContext(), e.getMessage()).show();
							}
						});
					} finally {
						// A listener must be set before the user presses next.
						XingeMainThread.postTask(new Runnable() {
							public void run() {
								setRealNameListener.setRealNameComplete();
							}
						});
					}
				}
			}.start();

		}
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bt_next:
				saveUserName();
				mDialog.cancel();
				break;
			case R.id.bt_cancel:
				mDialog.cancel();
				break;
			}
		}

	}
}
