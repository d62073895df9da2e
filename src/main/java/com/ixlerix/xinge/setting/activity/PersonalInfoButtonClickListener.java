/*
 * Click listener that calls the personal info activity's showAvatar, whichever view was clicked.
 */
package com.ixlerix.xinge.setting.activity;

import android.view.View;

class PersonalInfoButtonClickListener implements View.OnClickListener {
    final PersonalInfoActivity personalInfoActivity;

    PersonalInfoButtonClickListener(PersonalInfoActivity personalInfoActivity){
        this.personalInfoActivity=personalInfoActivity;
    }

    @Override
    public void onClick(View v) {
        personalInfoActivity.showAvatar();
    }
}
