/*
 * Reacts to the four notification switches on the message notify screen by sending a setting state
 * over the Xinge connection. Each send carries a type number (1, 2, 4 or 8), the inverted checked
 * state as a string, and a callback that records the setting locally once the request completes.
 * The new-message switch also shows or hides the dependent controls. Sends are skipped when the
 * application has no connection object, so nothing is recorded locally then.
 */
package com.ixlerix.xinge.setting.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;

class MessageNotifyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MessageNotifyActivity messageNotifyActivity;

    MessageNotifyCheckListener(MessageNotifyActivity messageNotifyActivity){
        this.messageNotifyActivity=messageNotifyActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on the view id, so one listener instance serves all four switches; any other
        // id falls through and is ignored.
        switch (buttonView.getId()) {
            case R.id.message_notify_sound_switch:
                // The value string is inverted: checking the switch sends "false" and unchecking
                // sends "true". The callback receives the raw isChecked so it can pick its own
                // stored value.
                if (XingeApplication.getInstance().getXingeConnect() != null)
                    XingeApplication.getInstance().getXingeConnect()
                            .sendSettingState("all", "all", isChecked ? "false" : "true", 4, new SoundNotifyCallback(this, isChecked));
                break;
            case R.id.message_notify_vibrate_switch:
                if (XingeApplication.getInstance().getXingeConnect() != null)
                    XingeApplication.getInstance().getXingeConnect()
                            .sendSettingState("all", "all", isChecked ? "false" : "true", 8, new VibrateNotifyCallback(this, isChecked));
                break;
            case R.id.new_message_notify_switch:
                // Unchecking the new-message switch reveals the sound, vibrate and mode rows with
                // their dividers, and checking hides them. The dependent rows are visible exactly
                // when this switch is off.
                if (!isChecked) {
                    messageNotifyActivity.soundSwitch.setVisibility(View.VISIBLE);
                    messageNotifyActivity.vibrateSwitch.setVisibility(View.VISIBLE);
                    messageNotifyActivity.notifyDivider.setVisibility(View.VISIBLE);
                    messageNotifyActivity.modeDivider.setVisibility(View.VISIBLE);
                    messageNotifyActivity.soundLayout.setVisibility(View.VISIBLE);
                    messageNotifyActivity.vibrateLayout.setVisibility(View.VISIBLE);
                    messageNotifyActivity.msgModeSwitch.setVisibility(View.VISIBLE);
                    messageNotifyActivity.msgModeLayout.setVisibility(View.VISIBLE);
                } else {
                    messageNotifyActivity.soundSwitch.setVisibility(View.GONE);
                    messageNotifyActivity.vibrateSwitch.setVisibility(View.GONE);
                    messageNotifyActivity.notifyDivider.setVisibility(View.GONE);
                    messageNotifyActivity.modeDivider.setVisibility(View.GONE);
                    messageNotifyActivity.soundLayout.setVisibility(View.GONE);
                    messageNotifyActivity.vibrateLayout.setVisibility(View.GONE);
                    messageNotifyActivity.msgModeSwitch.setVisibility(View.GONE);
                    messageNotifyActivity.msgModeLayout.setVisibility(View.GONE);
                }
                // The visibility changes above happen even without a connection; only the server
                // update and the local record depend on it.
                if (XingeApplication.getInstance().getXingeConnect() != null)
                    XingeApplication.getInstance().getXingeConnect()
                            .sendSettingState("all", "all", isChecked ? "false" : "true", 1, new NewNotifyCallback(this, isChecked));
                break;
            case R.id.message_notify_mode_switch:
                if (XingeApplication.getInstance().getXingeConnect() != null)
                    XingeApplication.getInstance().getXingeConnect()
                            .sendSettingState("all", "all", isChecked ? "false" : "true", 2, new MsgNotifyModeCallback(this, isChecked));
                break;
        }
    }
}
