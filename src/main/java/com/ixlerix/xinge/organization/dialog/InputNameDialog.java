/*
 * Dialog that asks for the user's real name and, on "next", sends it to the server on a background
 * thread while moving straight to the organization-creation screen. An empty name only shows a
 * hint toast and leaves the dialog open. The name is written to local preferences only when the
 * server's result code is 0, and a network error appears as a toast posted back to the main
 * thread.
 */
package com.ixlerix.xinge.organization.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.wiget.XingeDialogFactory;

public class InputNameDialog {
	public Dialog mDialog;
	private Button mBTDialogCancel;
	private Button mBTDialogNext;
	private EditText mETName;
	private Context mContext;
	
	/**
	 * Building the object shows the dialog at once; show stores the context that the click
	 * handlers use later.
	 */
	public InputNameDialog(Context ctx){
		show(ctx);
	}
	
	public void show(Context ctx){
		mContext = ctx;
		mDialog = new XingeDialogFactory().createCustomeAlertDialog(ctx,R.layout.dialog_name_input);
		
		mBTDialogCancel = (Button)mDialog.findViewById(R.id.bt_cancel);
		mBTDialogNext = (Button)mDialog.findViewById(R.id.bt_next);
		mETName = (EditText)mDialog.findViewById(R.id.et_name);
		
		ClickListener clickListener = new ClickListener();
		mBTDialogCancel.setOnClickListener(clickListener);
		mBTDialogNext.setOnClickListener(clickListener);
	}
	
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// One listener serves both buttons and tells them apart by view id.
			switch (v.getId()) {
			case R.id.bt_cancel:
				mDialog.cancel();
				break;
			case R.id.bt_next:
				saveUserName();
				break;
			}
		}
	}
	
	private void saveUserName(){
		String name = mETName.getText().toString();
		// Only an exact empty string is rejected, so a name made only of spaces is sent.
		if("".equals(name)){
			ToastFactory.makeText(mContext.getApplicationContext(), mContext.getString(R.string.hint_name_input)).show();
		}
		else{
			new Thread(){
				@Override
				public void run() {
					try {
						// This call blocks on the network, which is why it runs on its own thread.
						String result = UserManager.getInstance().updateUserRealName2CMS(mContext, mETName.getText().toString());
						// The name is stored locally only when the result code is 0; a network
						// failure is logged and its message shown as a toast on the main thread.
						if(UserManager.getInstance().getResultCode(result) ==0){
							//保存姓名到sp文件
                            UserManager.getInstance().saveUserName2Sp(mETName.getText().toString());
						}
					} catch (final NetworkException e) {
						Logger.e(e.getMessage());
						// The toast has to be posted to the main thread because this catch block
						// runs on the worker thread.
						XingeMainThread.postTask(new Runnable() {
							public void run() {
								ToastFactory.makeText(mContext.getApplicationContext(), e.getMessage()).show();
							}
						});
					}
				}; 
			}.start();
			// Navigation happens right after the thread starts and does not wait for the server
			// result.
			ActivityForwardManager.getInstance().gotoOrgCreateOneActivity(mContext);
		}
	}
	
}
