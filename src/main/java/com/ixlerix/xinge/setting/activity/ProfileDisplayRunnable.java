/*
 * Fills the personal info screen from the activity's profile fields on the UI thread: the mobile
 * number, the signature or a default, and the avatar image from picturePath. When the path is
 * non-empty, it also stores the path as the user's picture in the database. When the path is null
 * or empty, the default avatar view is shown instead.
 */
package com.ixlerix.xinge.setting.activity;

import android.net.Uri;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.organization.db.dao.UserDao;

class ProfileDisplayRunnable implements Runnable {
    final PersonalInfoActivity personalInfoActivity;
    final String picturePath;

    ProfileDisplayRunnable(PersonalInfoActivity personalInfoActivity, String picturePath){
        this.personalInfoActivity=personalInfoActivity;
        this.picturePath=picturePath;
    }

    @Override
    public void run() {
        personalInfoActivity.mobileView.setText(personalInfoActivity.profileMobile);
        // A non-empty signature passes through CommonUtils.getXMLChar and then XML unescaping
        // before display. Null or empty falls back to the default_signature string.
        if (personalInfoActivity.signature != null && !"".equals(personalInfoActivity.signature)) {
            Logger.iForSetting("mSignature = " + personalInfoActivity.signature);
            personalInfoActivity.titleView.setText(XingeStringUtils.unescapeFromXML(CommonUtils.getXMLChar(personalInfoActivity.signature)));
        } else
            personalInfoActivity.titleView.setText(R.string.default_signature);

        if(!StringUtils.isNullOrEmpty(picturePath)){
            Uri uri = Uri.parse(picturePath);
            personalInfoActivity.avatarView.setImageURI(uri);
        }

        Logger.iForSetting("WK_PIC profileQuery imageUrl = " + picturePath);
        // Null and empty both count as no picture. The empty check comes first and cannot throw on
        // null. A non-empty path hides the placeholder and is written to the database each time
        // this runs.
        if ("".equals(picturePath) || picturePath == null) {
            personalInfoActivity.avatarDefault.setVisibility(View.VISIBLE);
        } else {
            personalInfoActivity.avatarDefault.setVisibility(View.INVISIBLE);
            personalInfoActivity.user.setPicture(picturePath);
            UserDao.getInstance().updateUser(personalInfoActivity.context, personalInfoActivity.user.getContentValues());
        }
    }
}
