package com.ixlerix.xinge.setting.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;

/**
 * Chooses the user's sex (1 male, 2 female); each change is sent at once by SexCheckedListener.
 */
public class SexActivity extends IMServiceListenerBaseActivity {
    int sex;
    UserInfo user;
    CustomToast loadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.sex_select, 3, R.string.sex_title);
        loadingHelper = new CustomToast(this);
        user = UserDao.getInstance().queryUser(context);
        sex = user != null ? user.getSex() : 0;
        RadioGroup group = (RadioGroup) findViewById(R.id.sex_group);
        if (sex == 1) {
            group.check(R.id.male);
        } else if (sex == 2) {
            group.check(R.id.female);
        }
        // Set after the stored value is shown, so showing it sends nothing.
        group.setOnCheckedChangeListener(new SexCheckedListener(this));
    }
}
