package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.google.common.collect.Maps;
import com.ixlerix.xinge.db.dbmanager.ContactCursorManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 
   * @description  手机通讯录异步返回数据类
   * 
   *
 */
public class NativeContactsCursorWorker extends AsyncTaskLoader<Cursor> {

	/**
	 * The last delivered cursor. This loader owns it and closes it when it is replaced or when the
	 * loader is reset.
	 */
	private Cursor mData;
	private Context mContext = null;
	
	public NativeContactsCursorWorker(Context context){
		super(context);
		mContext = context;
	}
	
	@Override
    public void onAbandon() {
        super.onAbandon();
        
        // Attempt to cancel the current asynchronous load.
        cancelLoad();
    }
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// While a cursor is held, starting again does not requery.
		if(mData == null){
			forceLoad();
		}
	}
	
	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		  // Attempt to cancel the current load task if possible.
        cancelLoad();
	}
	
	@Override
	public void onCanceled(Cursor data) {
		super.onCanceled(data);
        // A cancelled cursor never reaches the UI, so it has to be closed here or it would stay
        // open.
        onReleaseResources(data);
	}
	
	@Override
	protected void onReset() {
		 // Ensure the loader is stopped
        onStopLoading();
        
        // At this point we can release the resources associated with 'mData'.
        if (mData != null) {
            onReleaseResources(mData);
            mData = null;
        }
	}
	
	private void onReleaseResources(final Cursor cursor) {
		
		if(cursor != null){
			cursor.close();
		}
		
	}
	
	@Override
	public void deliverResult(Cursor data) {
		// After reset the result is not kept, so it is closed at once.
		if (isReset()) {
            onReleaseResources(data);
            
            return;
        }
        
        // Hold a reference to the old data so it doesn't get garbage collected.
        // We must protect it until the new data has been delivered.
        Cursor oldData = mData;
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldData != null && oldData != data) {
            onReleaseResources(oldData);
        }
	}
	
	@Override
	public Cursor loadInBackground() {
        Cursor c = ContactCursorManager.getContactCursorMangerInstance().queryAllNativeContact(mContext);
        return c;
	}
	

	/**
	 * Maps 26 consecutive chars from start, plus '~', to true. With start 97 this gives 'a'..'z'
	 * and '~', 27 keys in all.
	 */
	public Map<Character,Boolean> genList(int start){

		Map<Character,Boolean> leaderlist = Maps.newHashMap();
		for(int i=0;i<27;i++){

			if(i<26){

				leaderlist.put((char)start, true);

			}else if(i==26){

				leaderlist.put('~', true);

			}

			start++;

		}

		return leaderlist;
	}
		
		/**
		 * Records, for each first char of name_full_py still marked true in list, the record_id of
		 * its first row in cursor order. It then flips that key to false, so list is changed in
		 * place. Chars not in list are ignored. A null or empty cursor returns null. The cursor is
		 * left after the last row.
		 */
		public Map<Character,Integer> initalHeaderList(Map<Character,Boolean> list,Cursor c){
			Map<Character,Integer> map = new HashMap<Character,Integer>();
			if(c == null){
				return null;
			}else if(c!=null && c.getCount()<=0){
				
				return null;
			}
			
			
				c.moveToFirst();
				while(!c.isAfterLast()){
					String pinYinName = c.getString(c.getColumnIndex("name_full_py"));
					
					if(pinYinName != null && pinYinName.length()>0){
						char groupHeader = pinYinName.charAt(0);
						if(list.get(groupHeader) != null && list.get(groupHeader)){
							map.put(groupHeader, c.getInt(c.getColumnIndex("record_id")));
							list.put(groupHeader, false);
						}
					}
				
					c.moveToNext();
					
				}
				
			return map;
		}
		

	
}
