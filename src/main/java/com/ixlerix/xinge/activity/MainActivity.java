package com.ixlerix.xinge.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.ixlerix.xinge.R;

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
    static final String CHAT_ACTIVITY = "com.ixlerix.xinge.im.activity.ChatRoomActivity";
    private static final int[] TAB_BUTTONS = { R.id.radio_button1, R.id.radio_button2,
            R.id.radio_button3, R.id.radio_button4 };

    private FrameLayout container;
    private RadioGroup radioGroup;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);
        container = (FrameLayout) findViewById(R.id.main_ui_container);
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_BUTTONS.length; i++) {
                    if (TAB_BUTTONS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int which = intent.getIntExtra(KEY_WHICH_ACTIVITY, currentTab < 0 ? 0 : currentTab);
        if (which < 0 || which >= TAB_ACTIVITIES.length) {
            which = 0;
        }
        selectTab(which);
        if (intent.getBooleanExtra(KEY_IS_SWIPE, false)) {
            Intent chat = new Intent();
            chat.setClassName(this, CHAT_ACTIVITY);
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
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        container.removeAllViews();
        Window window = getLocalActivityManager().startActivity(TAB_ACTIVITIES[index], intent);
        if (window != null) {
            View view = window.getDecorView();
            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        currentTab = index;
    }
}
