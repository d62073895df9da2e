/*
 * On click, has the activity build its picture dialog items and then shows them in a multi-line
 * dialog.
 */
package com.ixlerix.xinge.setting.activity;

import android.view.View;

import com.ixlerix.xinge.common.dialog.MultiLineDialogs;

class PersonalInfoDialogClickListener implements View.OnClickListener {
    final PersonalInfoActivity personalInfoActivity;

    PersonalInfoDialogClickListener(PersonalInfoActivity personalInfoActivity){
        this.personalInfoActivity=personalInfoActivity;
    }

    @Override
    public void onClick(View v) {
        // This must run first, because the next call reads pictureDialogItems from the activity.
        personalInfoActivity.buildPictureDialog();
        MultiLineDialogs.createMutilLineDialog(personalInfoActivity, personalInfoActivity.pictureDialogItems);
    }
}
