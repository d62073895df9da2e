/*
 * Hosts four tab screens inside one container, starting each by class name through the local
 * activity manager. Checking a radio button is what drives showTab, and selectTab also goes
 * through the buttons, so the checked button and the shown tab stay matched; currentTab records
 * what the container holds. handleIntent runs on create and on each new intent to pick the tab
 * and, when asked, to open the chat screen on top. Binding the contact sync service registers
 * updateHandler, which shows the update dialog when the service reports a new version.
 */
package com.ixlerix.xinge.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.model.VersionInfo;
import com.ixlerix.xinge.service.ContactSyncService;

/**
 * The main screen: four tabs (radio buttons) over a container that shows the tab's own screen.
 * Callers pick the tab with the "which_activity" extra (0 chats, 1 affairs, 2 organizations and
 * contacts, 3 personal settings); "is_swipe" with the chat extras (chat_type, jid, name,
 * chatRoomId, ...) also opens that chat over the chat list.
 */
public class MainActivity extends ActivityGroup {

    public static final String KEY_WHICH_ACTIVITY = "which_activity";
    public static final String KEY_IS_SWIPE = "is_swipe";

    /**
     * The tabs' screens, by class name: each belongs to its own part of the app and shows once
     * that part is there.
     */
    static final String[] TAB_ACTIVITIES = {
            "com.ixlerix.xinge.im.activity.ConversationListActivity",
            "com.ixlerix.xinge.schedule.activity.AffairActivity",
            "com.ixlerix.xinge.organization.activity.OrganizationListActivity",
            "com.ixlerix.xinge.setting.activity.PersonalInfoActivity" };
    /**
     * Started as its own screen over this one, not inside the tab container.
     */
    static final String CHAT_ACTIVITY = "com.ixlerix.xinge.im.activity.ChatRoomActivity";
    private static final int[] TAB_BUTTONS = { R.id.radio_button1, R.id.radio_button2,
            R.id.radio_button3, R.id.radio_button4 };

    private FrameLayout container;
    private RadioGroup radioGroup;
    /**
     * -1 means nothing is shown yet, so the first showTab never returns early.
     */
    private int currentTab = -1;

    /** The contact sync service's answers: code 3 with arg1 1 (obj the VersionInfo) offers the update. */
    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other code or arg1 is ignored.
            if (msg.what == 3 && msg.arg1 == 1) {
                Dialog prompt = DialogFactory.getDialogFactory().showUpdateDialog(MainActivity.this, msg.arg1, 1,
                        (VersionInfo) msg.obj, false);
                if (prompt != null) prompt.show();
            }
        }
    };

    /** Registers with the contact sync service (code 1, answers to updateHandler), which then checks the version. */
    private final ServiceConnection syncConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // replyTo carries updateHandler's messenger, the address for the service's answers.
            Message register = Message.obtain(null, 1);
            register.replyTo = new Messenger(updateHandler);
            try {
                new Messenger(service).send(register);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the framework rejects it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);
        container = (FrameLayout) findViewById(R.id.main_ui_container);
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its tab index; an id not in TAB_BUTTONS, such as -1
                // when the group is cleared, shows nothing.
                for (int i = 0; i < TAB_BUTTONS.length; i++) {
                    if (TAB_BUTTONS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        handleIntent(getIntent());
        bindService(new Intent(this, ContactSyncService.class), syncConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(syncConnection);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current for later readers.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // With no extra the current tab stays, or tab 0 on first start; an out-of-range value such
        // as 7 also falls back to 0.
        int which = intent.getIntExtra(KEY_WHICH_ACTIVITY, currentTab < 0 ? 0 : currentTab);
        if (which < 0 || which >= TAB_ACTIVITIES.length) {
            which = 0;
        }
        selectTab(which);
        if (intent.getBooleanExtra(KEY_IS_SWIPE, false)) {
            Intent chat = new Intent();
            chat.setClassName(this, CHAT_ACTIVITY);
            // The chat screen gets the caller's extras minus the two routing keys.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.remove(KEY_WHICH_ACTIVITY);
                extras.remove(KEY_IS_SWIPE);
                chat.putExtras(extras);
            }
            startActivity(chat);
        }
    }

    /** Checks the tab's button, which shows the tab. */
    public void selectTab(int index) {
        // RadioGroup.check on the already checked id fires no change callback, so the tab is shown
        // directly; for example, with currentTab 2, a new intent for tab 2 reaches showTab(2),
        // which returns at once.
        if (radioGroup.getCheckedRadioButtonId() == TAB_BUTTONS[index]) {
            showTab(index);
        } else {
            radioGroup.check(TAB_BUTTONS[index]);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this, TAB_ACTIVITIES[index]);
        // With the class name as the manager's id, a tab screen started before is reused for this
        // intent rather than created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        container.removeAllViews();
        Window window = getLocalActivityManager().startActivity(TAB_ACTIVITIES[index], intent);
        // With no window the container stays empty, yet currentTab still moves to index.
        if (window != null) {
            View view = window.getDecorView();
            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        currentTab = index;
    }
}
