/*
 * Background loader for a topic's replies. doInBackground reads one page from the local store
 * while it holds TopicManager's database lock, and onPostExecute applies that page to
 * ReplyListActivity on the UI thread. The mode chooses which query runs and the action chooses how
 * the result is applied, so the two are set separately. The lock is released in finally, so the
 * lock is freed even when a query throws.
 */
package com.ixlerix.xinge.topic.activity;

import android.os.AsyncTask;
import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.Topic2;

import java.util.ArrayList;

class ReplyListLoadTask extends AsyncTask<Long, Void, ArrayList<Topic2>>{

	final ReplyListActivity activity;
	/**
	 * Query selector: 1 loads the first page, 2 is a pull-down refresh, 3 is a bottom refresh and
	 * 4 loads older replies. Any other value returns null.
	 */
	final int mode;
	final long startTime;
	final int pageSize;
	
	/**
	 * Result handler: 1 replaces the list, and 3 and 4 append to it. With 2 or any other value,
	 * only the refresh indicator is ended.
	 */
	final int action;
	
	ReplyListLoadTask(ReplyListActivity activity, int mode, long startTime, int pageSize, int action) {
		super();
		this.activity = activity;
		this.mode = mode;
		this.startTime = startTime;
		this.pageSize = pageSize;
		this.action = action;
	}
	
	@Override
	protected ArrayList<Topic2> doInBackground(Long... topicIds) {
		return queryReplies(topicIds);
	}
	 
	
	protected ArrayList<Topic2> queryReplies(Long... topicIds) {
		try {
			TopicManager.getInstance().dbLock(activity.context);
			 switch (mode) {
			 	//第一次进页面载入第一页数据
				case 1:
					// Reloads at least 20 rows, or the whole current list if it is longer, so a
					// reload never shrinks what is shown; for example, 35 loaded replies reload as
					// 35.
					int size = 20;
					if (null != activity.replys && activity.replys.size() > 20) {
						size = activity.replys.size();
					}
					return TopicManager.getInstance().getPartReply(topicIds[0], 0, (int)activity.topic.getReplyId(), size, activity.context); 
				//下拉刷新，查询比他新的数据
				case 2:
					return TopicManager.getInstance().getReplyByRid(topicIds[0], startTime, (int)activity.topic.getReplyId(), pageSize, activity.context);
				//在底部刷新时
				case 3:
					return TopicManager.getInstance().getReplyByMtime(topicIds[0], startTime, (int)activity.topic.getReplyId(), pageSize, activity.context);
				//在原来的数据上条拉取老数据
				case 4:
					return TopicManager.getInstance().getOldReplyByMtime(topicIds[0], startTime, (int)activity.topic.getReplyId(), pageSize, activity.context);
				}
		} finally {
			TopicManager.getInstance().dbUnLock(activity.context);
		}
		return null;
	}

	protected void handleResult(ArrayList<Topic2> result) {
		super.onPostExecute(result);
		activity.replyListView.onRefreshFinish();
		
		switch (action) {
			//初始化回复数据
			case 1:
				if (null != result) {
					activity.setReplys(result);
					if(activity.started){
						// The flag is cleared here, so the server fetch runs only on the first
						// initial load.
						activity.started = false;
						if(NetworkUtils.isConnected(activity.context)){
							activity.loadingBar.setVisibility(View.VISIBLE);
							TopicManager.getInstance().getReplysFromServer(activity.context, activity.topicServerId);
						} else {
							activity.loadingBar.setVisibility(View.GONE);
						}
					}
				}
				break;
			//用来装载新的数据
			case 3:
				activity.appendReplys(result);
				break;
			//用来装载老的数据
			case 4:
				activity.appendReplys(result);
				break;
		}
	}
	
	@Override
	protected void onPostExecute(ArrayList<Topic2> result) {
		handleResult(result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
