/*
 * Loads a chat room list cursor on a background thread for the support-library loader framework,
 * choosing the query from the DatabaseQuery value given at construction. The loader keeps the last
 * delivered cursor and skips reloading while one is cached. It closes each cursor it replaces,
 * each one arriving after reset, and each one finished after cancellation. The filtered queries
 * read the string set by setFilter, which must be called before loading starts.
 */
package com.ixlerix.xinge.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.ixlerix.connect.database.dbBase.XingeCursorFactory;

public class CursorWorkerHelper extends AsyncTaskLoader<Cursor> {

	public static enum LoadMsgType{
		FIRSTLOAD,
		LOADMORE,
		OUTGOING,
		INCOMINGMSG,
		INCOMINGMSG_STATUS,
		REMOVEMSG
	}

	public static enum DatabaseQuery{
		QUERYCHATROOM,
		QUERYCHATROOM_WITH_ASSISTANT,
		QUERYCHATROOM_WITH_FILTER,
		QUERYCHATROOM_WITHOUT_ASSISTANT,
		QUERYCHATROOM_WITHOUT_ASSISTANT_AND_BULLETIN,
		QUERYCHATROOM_ONLY_GROUP,
		QUERYCHATROOM_WITHOUT_ASSISTANT_AND_BULLETINFILTER
	}
	int startIndex;
	LoadMsgType loadMsgType;
	DatabaseQuery mDbQuery;
	private String filter;
	int totalMsgWhenCreate;
	int adapterCount;



	public CursorWorkerHelper(Context context, DatabaseQuery dbQuery, LoadMsgType loadMsgType,
			int startIndex,int totalMsgWhenCreate,int adapterCount) {
		super(context);
		mDbQuery = dbQuery;
		this.loadMsgType = loadMsgType;
		this.startIndex = startIndex;
		this.totalMsgWhenCreate=totalMsgWhenCreate;
		this.adapterCount = adapterCount;
	}

	private Cursor mData;
	
	@Override
	public void onAbandon() {
		cancelLoad();
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();

		// Forces a query only when no cursor is cached; otherwise the cached cursor is kept and no
		// query runs.
		if(mData==null){
			forceLoad();
		}
	}
	
	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
	
	@Override
	protected void onReset() {
		// Cancels any running load, then closes and drops the cached cursor so that a later start
		// queries afresh.
		onStopLoading();
		
		if ( null != mData ){
			onReleaseResources(mData);
			mData = null;
		}
	}
	
	@Override
	public void onCanceled(Cursor data) {
		super.onCanceled(data);
		// A cursor finished after cancellation is never delivered, so it is closed here to release
		// it.
		onReleaseResources(data);
	}
	
	@Override
	public void deliverResult(Cursor data) {
		if ( isReset() ){
			// loader already reset, the result is not needed any more
			onReleaseResources(data);
		} else {
			Cursor oldData = mData;
			mData = data;
			
			if ( isStarted() ){
				super.deliverResult(data);
			}
			// The old cursor is closed only after the new one has been handed over, so a consumer
			// is never left holding a closed cursor during the swap. The identity check avoids
			// closing the cursor that was just delivered.
			if( oldData != null && oldData != data ){
				onReleaseResources(oldData);
			}
		}
	}
	
	@Override
	public Cursor loadInBackground() {
		Cursor data = null;
		switch(mDbQuery){
		case QUERYCHATROOM:
			data = XingeCursorFactory.queryChatRoom();
			break;
		case QUERYCHATROOM_WITH_ASSISTANT:
			data = XingeCursorFactory.queryChatRoomWithAssistant();
			break;
		case QUERYCHATROOM_WITH_FILTER:
			// filter is null unless setFilter was called before this load ran.
			data = XingeCursorFactory.queryChatRoomWithFilter(filter);
			break;
		case QUERYCHATROOM_WITHOUT_ASSISTANT:
			data = XingeCursorFactory.queryChatRoomWithoutAssistant();
			break;
		case QUERYCHATROOM_WITHOUT_ASSISTANT_AND_BULLETIN:
			data = XingeCursorFactory.queryChatRoomWithoutAssistantBulletin();
			break;
		case QUERYCHATROOM_WITHOUT_ASSISTANT_AND_BULLETINFILTER:
			data = XingeCursorFactory.queryChatRoomWithoutAssistantBulletinFilter(filter);
			break;
		case QUERYCHATROOM_ONLY_GROUP:
			data = XingeCursorFactory.queryChatRoomOnlyGroup();
			break;
		}
		return data;
	}
	
	private void onReleaseResources(Cursor cursor){
		if(cursor != null){
			cursor.close();
			
		}
	}

	public void setFilter(String filter) {
		this.filter = filter;
		
	}
}
