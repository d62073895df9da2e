package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg;
import com.ixlerix.xinge.im.adapter.NotifyActionListener;
import com.ixlerix.xinge.im.adapter.NotifyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * New friends: the friend requests received. A row's add button accepts the request; a long press
 * offers to delete the request, and the title's right button clears them all. Opening the screen
 * marks the requests read; the caller reloads its roster when a request was accepted.
 */
public class NotifyActivity extends BaseActivity implements NotifyActionListener,
		AdapterView.OnItemLongClickListener {

	IXingeConnect xingeConnect;
	ListView listView;
	NotifyAdapter adapter;
	List<DBNotify> notifies = new ArrayList<DBNotify>();
	/** Jids of the requests shown, for clearing them on the server. */
	ArrayList<String> pendingJids = new ArrayList<String>();
	Handler handler = new Handler(new NotifyMessageHandler(this));
	private PopupMenuWhiteBg popupMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		super.setContentViewBase(R.layout.notify_list, 4, R.string.roster_newfriend_name);
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		rightButton.setText(R.string.clear_records);
		rightButton.setOnClickListener(new NotifyClearAllListener(this));
		listView = (ListView) findViewById(R.id.notify_list_view);
		listView.setOnItemLongClickListener(this);
		adapter = new NotifyAdapter(this);
		listView.setAdapter(adapter);
		popupMenu = new PopupMenuWhiteBg(context, getWindow().getDecorView());
		new NotifyLoadTask(this).execute();
	}

	/** The request was accepted: its row shows "added", and the roster has a new friend. */
	@Override
	public void onAdd(int pos) {
		if (pos >= 0 && pos < notifies.size()) {
			notifies.get(pos).setIsAdd(1);
			adapter.notifyDataSetChanged();
			setResult(RESULT_OK);
		}
	}

	/** Refusing a request deletes it. */
	@Override
	public void onReject(int pos) {
		if (pos >= 0 && pos < notifies.size()) {
			new NotifyDeleteItemListener(this, notifies.get(pos).getJid(), pos).onPopupMenuItemClick(null, null, 0, 0);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - listView.getHeaderViewsCount();
		if (index < 0 || index >= notifies.size()) {
			return true;
		}
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.menu_delete));
		popupMenu.setMenuData(items);
		popupMenu.setObserver(new NotifyDeleteItemListener(this, notifies.get(index).getJid(), index));
		popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
		return true;
	}
}
