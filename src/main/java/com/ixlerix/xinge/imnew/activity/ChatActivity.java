package com.ixlerix.xinge.imnew.activity;

import android.os.Bundle;

import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;

/**
 * chat
 */
public class ChatActivity extends IMServiceListenerBaseActivity{
    /**
     * Only delegates to the base activity; no layout or state is set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
