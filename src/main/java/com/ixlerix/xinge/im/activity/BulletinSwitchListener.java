/*
 * Reacts to the bulletin switch in DetailSetActivity by sending a "bulletin" setting for the
 * activity's room over the Xinge connection. It hands the switch state to NotifySettingCallback,
 * which records the result once the request completes. With no room id nothing happens, and with
 * no connection or network only an offline toast is shown.
 */
package com.ixlerix.xinge.im.activity;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;

class BulletinSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final DetailSetActivity activity;

    BulletinSwitchListener(DetailSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.roomId != null) {
            if (XingeApplication.getInstance().getXingeConnect() != null
                    && NetworkUtils.isConnected(activity.context)) {
                // The value sent is the inverse of the switch: checked sends "false" and unchecked
                // sends "true".
                String value = isChecked ? "false" : "true";
                if (XingeApplication.getInstance().getXingeConnect() != null) {
                    XingeApplication.getInstance().getXingeConnect()
                            .sendSettingState("bulletin", activity.roomId, value, 1,
                                    new NotifySettingCallback(this, isChecked));
                }
            } else {
                Toast.makeText(activity.context, activity.getString(R.string.im_network_offline), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
