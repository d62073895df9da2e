package com.ixlerix.xinge.setting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;

/**
 * Changes the user's real name: RealNameUpdateThread sends it to the CMS and RealNameModifyHandler
 * closes the screen on success or shows the server's message.
 */
public class RealNameModifyActivity extends IMServiceListenerBaseActivity {
    ExEditText nameEdit;
    UserInfo user;
    Handler handler = new RealNameModifyHandler(this);

    /**
     * The user's member rows in every organization take the new name too.
     */
    void saveRealNameToDb() {
        MemberDao.getInstance().updateRealNameByUid(context, user.getuID(), user.getName());
    }

    public void onClickSave(View view) {
        showDialog();
        new RealNameUpdateThread(this).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.real_name_modify, 3, R.string.real_name_title);
        user = UserDao.getInstance().queryUser(context);
        nameEdit = (ExEditText) findViewById(R.id.real_name_edit);
        if (user != null && user.getName() != null) {
            nameEdit.setText(user.getName());
            nameEdit.setSelection(user.getName().length());
        }
        nameEdit.setRightDrawableOnClickListener(new RealNameClearListener(this));
        nameEdit.setOnFocusChangeListener(new RealNameFocusListener(this));
    }
}
