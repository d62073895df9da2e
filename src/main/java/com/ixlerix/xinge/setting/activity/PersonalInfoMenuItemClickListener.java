/*
 * Handles taps on the personal info popup menu by position. 0 forwards the card, 1 shares it, and
 * 2 opens the contacts editor prefilled with the real name and mobile number. After any position,
 * including unknown ones, the popup window is dismissed if it is non-null.
 */
package com.ixlerix.xinge.setting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;

class PersonalInfoMenuItemClickListener implements AdapterView.OnItemClickListener {
    final PersonalInfoActivity personalInfoActivity;

    PersonalInfoMenuItemClickListener(PersonalInfoActivity personalInfoActivity){
        this.personalInfoActivity=personalInfoActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // 转发名片
                personalInfoActivity.forwardCard();
                break;
            case 1:
                // 分享名片
                personalInfoActivity.shareCard();
                break;
            case 2:
                // 保存通讯录联系人
                if (StringUtils.isNullOrEmpty(personalInfoActivity.realName) || StringUtils.isNullOrEmpty(personalInfoActivity.profileMobile))
                    break;
                // Reached only when both realName and profileMobile are non-empty. Otherwise the
                // break above skips the editor, but the popup is still dismissed below. The four
                // remaining fields are passed as empty strings.
                PreviewLauncher.toContactsEditActivity(personalInfoActivity.context, personalInfoActivity.realName,
                        personalInfoActivity.profileMobile, "", "", "", "");
                break;
            default:
                break;
        }
        if (personalInfoActivity.popupWindow != null)
            personalInfoActivity.popupWindow.dismiss();
    }
}
