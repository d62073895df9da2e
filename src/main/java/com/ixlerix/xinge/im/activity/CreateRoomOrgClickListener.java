/*
 * Handles clicks on CreateRoomSelectOrgActivity views but acts only on the bottom button, by
 * starting organization creation; clicks from any other view id fall through the switch and do
 * nothing.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.ImUtils;

class CreateRoomOrgClickListener implements View.OnClickListener {
    final CreateRoomSelectOrgActivity activity;

    CreateRoomOrgClickListener(CreateRoomSelectOrgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                // 跳转到企业创建界面
                ImUtils.createOrganization(activity.context);
                break;
        }
    }
}
