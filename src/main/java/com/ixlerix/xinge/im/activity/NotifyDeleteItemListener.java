/*
 * Deletes one friend notify from its popup menu by sending a clear request for a single jid.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;

import java.util.ArrayList;

class NotifyDeleteItemListener implements OnPopupMenuItemClickListener {
    final NotifyActivity activity;
    final String jid;
    final int position;

    NotifyDeleteItemListener(NotifyActivity activity, String jid, int position) {
        this.activity = activity;
        this.jid = jid;
        this.position = position;
    }

    /**
     * The jid and list position come from when the menu was built, and the click's own position
     * argument is ignored. NotifyDeleteItemCallback later passes both to the handler as message
     * 100.
     */
    public void onPopupMenuItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The dialog opens before the request is sent; both callback outcomes close it.
        this.activity.showDialog();
        ArrayList<String> jids = new ArrayList();
        jids.add(this.jid);
        if (this.activity.xingeConnect != null)
            this.activity.xingeConnect.clearRoster(jids, new NotifyDeleteItemCallback(this));
    }
}
