/*
 * Builds SendCardToUser's contact list from the roster sorted by pinyin, with star friends placed
 * in front. doInBackground fills dbUsers and selectedCount; onPostExecute turns each row into a
 * ChatMember and hands the list to the adapter, or shows the empty state when there are no rows.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;

import android.view.View;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.model.ChatMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class LoadStarFriendsTask extends AsyncTask<Void, Void, Void>
{
	final SendCardToUser activity;
	
	LoadStarFriendsTask(SendCardToUser activity)
	{
		this.activity = activity;
	}

	protected Void loadStarFriends(Void[] params)
	{
	    this.activity.dbUsers = ImDbFacade.queryXingeUsersInRosterSortByPinyin("");
	    List<DBXingeUser> starFriends = ImDbFacade.queryStarFriends();
	    if (starFriends != null)
	    {
	    	// selectedCount is how many leading entries are star friends: 3 stars prepended to 20
	    	// roster rows gives 23 rows, the first 3 starred. It stays unchanged if the star query
	    	// returns null.
	    	this.activity.selectedCount = ((List)starFriends).size();
	    	this.activity.dbUsers.addAll(0, (Collection<? extends DBXingeUser>)starFriends);
	    }
	    return null;
	}

	protected void showStarFriends(Void result)
	{
		super.onPostExecute(result);
		// Null and empty dbUsers both take the empty branch.
		if ((this.activity.dbUsers != null) && (!this.activity.dbUsers.isEmpty()))
		{
			this.activity.members = new ArrayList<ChatMember>();
			Iterator<?> localIterator = this.activity.dbUsers.iterator();
			while (localIterator.hasNext())
			{
				DBXingeUser localDBXingeUser = (DBXingeUser)localIterator.next();
				String jid = localDBXingeUser.getJid();
				String display = localDBXingeUser.getDisplayName();
				String pinyName = localDBXingeUser.getPinyinName();
				String photoUrl = localDBXingeUser.getPhotoUrl();
				String sex = localDBXingeUser.getSex();
				String phone = localDBXingeUser.getPhone();
				int star = localDBXingeUser.getStar();
				String status = localDBXingeUser.getStatus();
				ChatMember localChatMember = new ChatMember(sex, jid, display, pinyName, photoUrl, phone);
				// Only a star value of 1 counts as starred.
				localChatMember.setStar((star == 1));
				localChatMember.setmSignature(status);
				this.activity.members.add(localChatMember);
			}
			this.activity.contentFrame.setVisibility(View.GONE);
			this.activity.memberAdapter.setRosterDatas(this.activity.members);
			// Gives the adapter the number of leading star-friend rows, with a second argument of
			// 0.
			this.activity.memberAdapter.setStarFriendsNum(this.activity.selectedCount, 0);
			this.activity.memberAdapter.prepareSearchData();
			this.activity.memberAdapter.notifyDataSetChanged();
			this.activity.memberListView.showIndexBar();
		}else{
			this.activity.emptyLayout.setVisibility(View.INVISIBLE);
			this.activity.contentFrame.setVisibility(View.VISIBLE);
			this.activity.memberListView.hideIndexBar();
		}
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return loadStarFriends(params);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		showStarFriends(result);
	}
}
