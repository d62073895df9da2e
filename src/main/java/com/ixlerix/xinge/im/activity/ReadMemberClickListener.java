/*
 * When a reader row is clicked, queries the profile of that row's jid over the Xinge connection;
 * ReadMemberProfileCallback opens the card once the query answers.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.XingeApplication;

class ReadMemberClickListener implements View.OnClickListener {
    final ReaderListAdapter adapter;
    final String jid;

    ReadMemberClickListener(ReaderListAdapter adapter, String jid) {
        this.adapter = adapter;
        this.jid = jid;
    }

    @Override
    public void onClick(View view) {
        XingeApplication.getInstance().getXingeConnect()
                .getProfileProperty(jid, new ReadMemberProfileCallback(this));
    }
}
