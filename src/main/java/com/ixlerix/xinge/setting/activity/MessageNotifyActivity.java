/*
 * Settings screen with four switches: new message notify, sound, vibrate and message mode. Each
 * switch starts from a string stored in ImDbFacade under its own key. The value "0" means checked;
 * any other value, null or empty, means unchecked. All four switches share one
 * MessageNotifyCheckListener, attached after their initial states are set. When notify starts
 * checked, the sound, vibrate and mode rows and both dividers are hidden.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.SwitchButton;

public class MessageNotifyActivity extends IMServiceListenerBaseActivity {

    private SwitchButton notifySwitch;
    SwitchButton soundSwitch;
    SwitchButton vibrateSwitch;
    SwitchButton msgModeSwitch;
    LinearLayout soundLayout;
    LinearLayout vibrateLayout;
    LinearLayout msgModeLayout;
    View notifyDivider;
    View modeDivider;

    private IXingeConnect xingeConnect = null;
    

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentViewBase(R.layout.message_notify, 3, R.string.friend_message_notify);
        
        notifySwitch = (SwitchButton) findViewById(R.id.new_message_notify_switch);
        soundSwitch = (SwitchButton) findViewById(R.id.message_notify_sound_switch);
        vibrateSwitch = (SwitchButton) findViewById(R.id.message_notify_vibrate_switch);
        msgModeSwitch = (SwitchButton) findViewById(R.id.message_notify_mode_switch);
        notifyDivider = findViewById(R.id.notify_divider);
        modeDivider = findViewById(R.id.message_notify_mode_divider);
        soundLayout = (LinearLayout) findViewById(R.id.notify_sound_layout);
        vibrateLayout = (LinearLayout) findViewById(R.id.notify_vibrate_layout);
        msgModeLayout = (LinearLayout) findViewById(R.id.notify_mode_layout);
        
        // For example, a stored "0" gives checked, "1" gives unchecked, and a missing key gives
        // unchecked.
        String newNotify = ImDbFacade.getObj("new_notify");
        boolean newNotifyChecked = false;
        // The isNullOrEmpty guard keeps equals from being called on a null string; both null and
        // empty fall through to false.
        if(! StringUtils.isNullOrEmpty(newNotify)){
        	newNotifyChecked = newNotify.equals("0");
        }
        notifySwitch.setChecked(newNotifyChecked);
        
        String msgModeCached = ImDbFacade.getObj("msg_notify_mode");
        boolean msgModeChecked = false;
        if(! StringUtils.isNullOrEmpty(msgModeCached)){
        	msgModeChecked = msgModeCached.equals("0");
        }
        msgModeSwitch.setChecked(msgModeChecked);
       
        String soundCached = ImDbFacade.getObj("sound_notify");
        boolean soundNotifyChecked = false;
        if(! StringUtils.isNullOrEmpty(soundCached)){
        	soundNotifyChecked = soundCached.equals("0");
        }
        soundSwitch.setChecked(soundNotifyChecked);
   
        String vibrateCached = ImDbFacade.getObj("vibrate_notify");
        boolean vibrateNotifyChecked = false;
        if(! StringUtils.isNullOrEmpty(vibrateCached)){
        	vibrateNotifyChecked = vibrateCached.equals("0");
        }
        vibrateSwitch.setChecked(vibrateNotifyChecked);
        
        // A single listener instance receives changes from all four switches, so it is the one
        // place that reacts to any of them.
        MessageNotifyCheckListener preferencesListener = new MessageNotifyCheckListener(this);
        notifySwitch.setOnCheckedChangeListener(preferencesListener);
        soundSwitch.setOnCheckedChangeListener(preferencesListener);
        vibrateSwitch.setOnCheckedChangeListener(preferencesListener);
        msgModeSwitch.setOnCheckedChangeListener(preferencesListener);
        
        // Visibility is decided once, here, from the loaded notify state. Nothing in this method
        // shows the rows again.
        if(notifySwitch.isChecked()){
        	// Both the switches and their enclosing layouts are hidden, together with the two
        	// divider views, so no empty rows or stray lines are left.
        	soundSwitch.setVisibility(View.GONE);
            vibrateSwitch.setVisibility(View.GONE);
        	notifyDivider.setVisibility(View.GONE);
        	modeDivider.setVisibility(View.GONE);
        	msgModeSwitch.setVisibility(View.GONE);
        	msgModeLayout.setVisibility(View.GONE);
        	soundLayout.setVisibility(View.GONE);
        	vibrateLayout.setVisibility(View.GONE);
        }

        // The connection is fetched once at the end of onCreate; onResume and onPause then use
        // this field to add and remove the listener.
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        
       
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(xingeConnect != null)
            xingeConnect.removeServiceListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(xingeConnect != null)
            xingeConnect.addServiceListener(this);
    }

}
