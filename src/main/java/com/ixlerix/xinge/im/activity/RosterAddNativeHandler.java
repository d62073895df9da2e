/*
 * Applies contact query results to RosterAddFromNativeContactActivity on the thread that owns the
 * handler. It matches the messages ContactSearchThread sends: 0 carries a non-empty contact list,
 * and 1 means the result was empty. Any other code is ignored.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.model.PhoneContact;

import java.util.List;

class RosterAddNativeHandler extends Handler {
    final RosterAddFromNativeContactActivity activity;

    RosterAddNativeHandler(RosterAddFromNativeContactActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // msg.obj must be a List of PhoneContact. It replaces the adapter data, then the
                // content and index bar are shown while the progress layout, empty stub and header
                // text are hidden.
                List<PhoneContact> phoneLookUp = (List<PhoneContact>) msg.obj;
                activity.adapter.setData(phoneLookUp);
                activity.adapter.notifyDataSetChanged();
                activity.contentLayout.setVisibility(View.VISIBLE);
                activity.progressLayout.setVisibility(View.GONE);
                activity.listView.showIndexBar();
                activity.emptyStub.setVisibility(View.GONE);
                activity.headerText.setVisibility(View.GONE);
                break;
            case 1:
                // Clears the adapter and hides the index bar. When the trimmed search text is
                // empty, the progress layout replaces the content. When a keyword is present, the
                // header text is shown instead.
                activity.adapter.setData(null);
                activity.adapter.notifyDataSetChanged();
                activity.listView.hideIndexBar();
                activity.emptyStub.setVisibility(View.GONE);
                if (StringUtils.isNullOrEmpty(activity.searchEdit.getText().toString()
                        .trim())) {
                    activity.progressLayout.setVisibility(View.VISIBLE);
                    activity.contentLayout.setVisibility(View.GONE);
                } else {
                    activity.headerText.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

}
