/*
 * Binds friend-request rows from DBNotify entries. getView takes the avatar from the entry, else
 * from the local database by jid, else shows a default and queries the profile through the
 * connection. ProfileQueryCallback and AvatarSetTask later apply the answer only if the avatar
 * view's jid tag still matches. Each add button gets an AddClickListener that reads context3 and
 * toast from this adapter, and entries marked added show a status text instead of the button.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.common.widget.CustomToast;

public class NotifyAdapter extends ListDataAdapter<DBNotify> {
	/**
	 * AddClickListener casts this to NotifyActionListener, so the context passed in must implement
	 * it for onAdd to be reached.
	 */
	Context context3;
	/** Toast。 */
	CustomToast toast;

	public NotifyAdapter(final Context context) {
		super(context);
		context3 = context;
		toast = new CustomToast(context);
	}

	@Override
	public View getView(final int position, View pConvertView, ViewGroup pParent) {

		NotifyViewHolder holder = null;

		// A new row view is inflated once and its holder stored as its tag; a recycled view brings
		// that holder back.
		if (pConvertView == null) {
			holder = new NotifyViewHolder();
			pConvertView = inflater.inflate(R.layout.item_rst_notify, pParent, false);

			holder.avatar = (SimpleDraweeView) pConvertView.findViewById(R.id.iv_avatar_notify_list);
			holder.addButton = (Button) pConvertView.findViewById(R.id.bt_add_nofitylist);
			holder.statusText = (TextView) pConvertView.findViewById(R.id.tv_status_notify_list);
			holder.nicknameText = (TextView) pConvertView.findViewById(R.id.tv_nickname_notify_list);
			holder.echoText = (TextView) pConvertView.findViewById(R.id.tv_echo_notify_list);

			pConvertView.setTag(holder);
		} else {
			holder = (NotifyViewHolder) pConvertView.getTag();
		}
		// Set on each bind, since a reused row shows another position.
		holder.addButton.setOnClickListener(new AddClickListener(this, position));
		String jid = items.get(position).getJid();
		// Marks which entry the avatar view currently shows, so a late profile answer can be checked.
		holder.avatar.setTag(jid);
		String avater = items.get(position).getAvatar();
		Logger.iForIm("avatar = " + avater);
		// The database lookup runs only when the entry has no avatar but has a jid, and it repeats
		// on each such bind.
		if (StringUtils.isNullOrEmpty(avater) && !StringUtils.isNullOrEmpty(jid)) {
			avater = ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(jid);
			Logger.iForIm("getAvatarFromDBXingeUserAndUserProfile avatar = " + avater);
		}

		if (!StringUtils.isNullOrEmpty(avater)) {
			Uri uri = Uri.parse(avater);
			holder.avatar.setImageURI(uri);
		} else {
			// A reused row drops the avatar of the entry it showed before. With no connection
			// object the profile query is skipped entirely.
			holder.avatar.setImageResource(R.drawable.default_avatar);
			if (XingeApplication.getInstance().getXingeConnect() != null) {
				XingeApplication.getInstance().getXingeConnect().getProfileProperty(jid, new ProfileQueryCallback(this, holder, jid));
			}
		}

		holder.nicknameText.setText(items.get(position).getNickName());
		holder.echoText.setText(items.get(position).getEcho());
		// Only a value of exactly 1 shows the status text instead of the add button; any other
		// value shows the button.
		if (items.get(position).getIsAdd() == 1) {
			holder.statusText.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
		} else {
			holder.statusText.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
		}

		return pConvertView;
	}
}
