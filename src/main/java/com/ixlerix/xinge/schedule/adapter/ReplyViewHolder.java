/*
 * Caches the views of one reply row, found once when AffairAdapter inflates the reply layout and
 * kept as that view's tag. The header-block views show only on the first reply row, and the resend
 * views hold the controls for a failed send.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlerix.xinge.schedule.contentview.ContentView;

class ReplyViewHolder {
	   
	final AffairAdapter adapter;
	   ReplyViewHolder(AffairAdapter adapter) {
		this.adapter = adapter;
	}
	
    ContentView replyContent;
    TextView nameText;
    TextView replyText;
    SimpleDraweeView  avatar;
    LinearLayout headerBlock;
    ImageView  statusIcon;
    ImageView  sideIcon;
    ImageView  sentIcon;
    LinearLayout replyBlock;
    TextView countText;
    LinearLayout  resendBlock;
    TextView resendText;
    ImageView resendIcon;
}
