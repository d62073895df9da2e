/*
 * A small test menu: it lists three labelled entries and opens a different screen for each tapped
 * row. The row order built in getList must match the position cases in onItemClick.
 */
package com.ixlerix.xinge.test;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlerix.connect.base.util.ToastUtil;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.im.activity.NotifyActivity;

import java.util.ArrayList;
import java.util.List;

public class TestMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView = null;
	private TestMainAdapter mAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testmain);
		mListView = (ListView)findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mAdapter = new TestMainAdapter(this);
		mAdapter.setDatas(getList());
		mListView.setAdapter(mAdapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order in getList, so 0 is login, 1 is the friend list and 2 is the
		// new-friend screen. Any other position does nothing because there is no default case.
		switch(position){
		case 0:
			startActivityBase(TestLoginActivity.class, null);
			break;
		case 1:
			// The roster screen opens only while the shared connection reports it is connected;
			// otherwise the user is shown a toast asking them to log in first.
			if(XingeApplication.getInstance().getXingeConnect().isConnected()){
				startActivityBase(TestRosterListActivity.class, null);
			}else{
				ToastUtil.getInstance(this).makeText("请先登录");
			}
			break;
		case 2:
			startActivityBase(NotifyActivity.class, null);
			break;
		}
	}
	private List<TestMainBean> getList(){
		List<TestMainBean> list = new ArrayList<TestMainBean>();
		list.add(new TestMainBean("单点登录"));
		list.add(new TestMainBean("好友列表"));
		list.add(new TestMainBean("New Friend"));
		return list;
	}
}
