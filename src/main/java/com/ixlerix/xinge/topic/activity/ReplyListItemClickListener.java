/*
 * Item click handler for the reply list that maps rows from position 2 onward to replies. A failed
 * reply offers a resend, and a type 0 reply opens its detail screen with its ids.
 */
package com.ixlerix.xinge.topic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.topic.model.Topic2;

class ReplyListItemClickListener implements AdapterView.OnItemClickListener{
	
	final ReplyListActivity activity;
	
	
	ReplyListItemClickListener(ReplyListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The first two rows hold no reply, so position 2 maps to replys index 0; for example, row
		// 5 is replys.get(3).
		if (position >= 2) {
			Topic2 reply = activity.replys.get(position - 2);
			// -1 marks a reply whose sending failed
			if (reply.getSent() == -1) {
				activity.showResendDialog(reply);
				return;
			}
			
			if(reply.getType() == 0){
				Intent task = new Intent(activity.context, SingleDetailActivity.class);
				task.putExtra("rServerId", reply.getrServerId());
				task.putExtra("tServerId", reply.gettServerId());
				task.putExtra("userid", reply.getuId());
				task.putExtra("tDetailid", reply.getdServerId());
				task.putExtra("outTopic", activity.isOutTopic);
				// Inside this branch the type is always 0, so contentType is always 3.
				task.putExtra("contentType", reply.getType() == 0 ? 3 : 1);
				activity.context.startActivity(task);
			}
		}
	}
}
