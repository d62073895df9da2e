/*
 * Asks the user for a name in a dialog, and on confirm sends it through
 * UserInfoRequest.updateRealName and notifies a listener. The constructor puts the layout into the
 * dialog window and binds one click listener to both buttons, and show only displays the dialog.
 * setOnSetNameListener must be called before the user confirms a non-empty name, because
 * saveUserName calls the listener without a null check.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.netmanager.UserInfoRequest;

public class SetRealNameDialog{

    private Context mContext;
    private Dialog mDialog;
    private Button mBTDialogCancel;
    private Button mBTDialogNext;
    private EditText mETName;
    /**
     * Stays null until setOnSetNameListener is called.
     */
    private SetRealNameListener setRealNameListener;
    
    public interface SetRealNameListener{
    	public void setRealNameComplete();
    }

    public SetRealNameDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext);
        // The content view is set on the window before the findViewById calls below, so those
        // lookups find the layout's views.
        mDialog.getWindow().setContentView(R.layout.dialog_name_input);
        mBTDialogCancel = (Button) mDialog.findViewById(R.id.bt_cancel);
        mBTDialogNext = (Button) mDialog.findViewById(R.id.bt_next);
        mETName = (EditText) mDialog.findViewById(R.id.et_name);

        // One listener serves both buttons and tells them apart by view id.
        ClickListener clickListener = new ClickListener();
        mBTDialogCancel.setOnClickListener(clickListener);
        mBTDialogNext.setOnClickListener(clickListener);
    }

    public void setOnSetNameListener(SetRealNameListener setRealNameListener){
    	this.setRealNameListener = setRealNameListener;
    }
    
    public void show() {
        mDialog.show();
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_cancel:
                	mDialog.cancel();
                    break;
                case R.id.bt_next:
                    // The dialog is cancelled after saving even when the name was empty, so after
                    // the hint toast the user has to reopen the dialog.
                    saveUserName();
                    mDialog.cancel();
                    break;
            }
        }
    }

    private void saveUserName() {
        String name = mETName.getText().toString();

        // Only an exact empty string is rejected; input such as a single space passes and is sent.
        if ("".equals(name)) {
            ToastFactory.makeText(mContext.getApplicationContext(), mContext.getString(R.string.hint_name_input)).show();
        } else {
            //保存姓名到服务器
        	UserInfoRequest.updateRealName(mContext, name);
            // The listener is notified as soon as updateRealName returns.
            setRealNameListener.setRealNameComplete();
        }
    }

}
