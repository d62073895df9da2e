/*
 * Binds a cursor of native phone contacts (columns name, name_full_py, record_id, mobile, uid) to
 * rows grouped by the first letter of the pinyin name. swapCursorForHeader resets 27 initial flags
 * ('a' to 'z' plus '~'), scans the cursor to find the record id of the first row for each initial,
 * and only then swaps the cursor in. bindView then shows a section header on exactly the row whose
 * record id matches its initial, and a divider on the other rows. Each row also shows whether the
 * contact's uid is already a friend.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

import java.util.HashMap;
import java.util.Map;

public class RosterFromNativeContactAdapter extends CursorAdapter {

	private final int header = 97;// a~z
	public static class ViewHolder {

		/**
		 * Besides the cached views, the holder stores the row's data, and that data is overwritten
		 * on every bindView.
		 */
		public boolean hasAdd;// 字段记录是否已加

		public String name;// 名称

		public String phone;// 手机号

		public int recordId;// 唯一id

		public int uid;// 唯一id,uid

		ImageView iv_arrow = null;

		TextView tv_addText = null;

		TextView headerText;
		TextView tv_name;
		View divider;// 分割线


		/**
		 * Only the text is cleared here; header and divider visibility are set later in bindView.
		 */
		public void reset(){
			this.headerText.setText("");
			this.tv_name.setText("");
			this.tv_addText.setText("");

		}
	}

	/**
	 * leaderlist starts empty, so no headers appear until swapCursorForHeader fills it.
	 */
	public RosterFromNativeContactAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		leaderlist = Maps.newHashMap();
	}

	/**
	 * headerlist maps an initial to "not yet claimed"; leaderlist maps an initial to the record id
	 * of the first row carrying it.
	 */
	private Map<Character,Boolean> headerlist = Maps.newHashMap();
	private Map<Character,Integer> leaderlist ;

	/**
	 * The parameter shadows the field and is incremented as a char code: starting at 97, i=0 puts
	 * 'a', i=25 puts 'z', and i=26 puts '~'.
	 */
	public void genList(int header) {
		if(leaderlist != null){
			leaderlist.clear();
		}else {
			leaderlist = Maps.newHashMap(); 
		}
		for (int i = 0; i < 27; i++) {
			if (i < 26) {
				headerlist.put((char) header, true);
			} else if (i == 26) {
				headerlist.put('~', true);
			}
			header++;
		}
	}

	/**
	 * genList must run first because initalHeaderList sets each claimed flag to false, so a second
	 * scan without the reset would find nothing unclaimed.
	 */
	public synchronized void swapCursorForHeader(Cursor cursor){
		genList(header);
		leaderlist = initalHeaderList(headerlist, cursor);
		swapCursor(cursor);
	}
	
	/**
	 * Scans every row in cursor order, and the first row with an unclaimed initial claims it. For
	 * example, rows "li"(5), "liu"(9) and "wang"(3) give l→5 and w→3. A null or empty cursor
	 * returns null, and initials outside the keys get no header.
	 */
	public  Map<Character, Integer> initalHeaderList(Map<Character,Boolean> list,Cursor c){
		Map<Character,Integer> map = new HashMap<Character,Integer>();
		if(c == null){
			return null;
		}else if(c!=null && c.getCount()<=0){
			return null;
		}

		c.moveToFirst();
		while(!c.isAfterLast()){
			c.getString(c.getColumnIndex("name"));
			String pinYinName = c.getString(c.getColumnIndex("name_full_py"));
			int recordId = c.getInt(c.getColumnIndex("record_id"));

			if(pinYinName != null && pinYinName.length()>0){
				char groupHeader = pinYinName.charAt(0);
				if(list != null && list.get(groupHeader) != null && list.get(groupHeader)){
					map.put(groupHeader, recordId);
					list.put(groupHeader, false);
				}
			}

			c.moveToNext();

		}
		return map;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		if (cursor != null) {

			ViewHolder cache = (ViewHolder) view.getTag();

			cache.reset();
			
			String name = cursor.getString(cursor.getColumnIndex("name"));
			cache.name = name;
			String pinYinName = cursor.getString(cursor.getColumnIndex("name_full_py"));
			cache.recordId = cursor.getInt(cursor.getColumnIndex("record_id"));
			cache.phone = cursor.getString(cursor.getColumnIndex("mobile"));
			cache.uid = cursor.getInt(cursor.getColumnIndex("uid"));
			cache.tv_name.setText(name);

			// The row defaults to "not added" in green; only a positive uid that is a friend
			// switches it to "added" in low blue.
			cache.tv_addText.setText(context.getString(R.string.hasNotAdd));
			cache.tv_addText.setTextColor(context.getApplicationContext().getResources().getColor(R.color.green));
			if(cache.uid>0){
				if(ManagedObjectFactory.XingeUser.isMyFriendByUid(String.valueOf(cache.uid))){
					cache.tv_addText.setText(context.getString(R.string.hasAdd));
					cache.tv_addText.setTextColor(context.getApplicationContext().getResources().getColor(R.color.low_blue));
				}else {
					cache.tv_addText.setText(context.getString(R.string.hasNotAdd));
					cache.tv_addText.setTextColor(context.getApplicationContext().getResources().getColor(R.color.green));
				}
			}

			// When leaderlist is null or empty, the header and divider keep the visibility from
			// the previous binding of this view.
			if(pinYinName != null && pinYinName.length()>0 && leaderlist != null && !leaderlist.isEmpty()){
				char groupHeader = pinYinName.charAt(0);
				Logger.i("groupHeader ="+groupHeader);
				if(leaderlist != null && leaderlist.get(groupHeader) != null && cache.recordId == leaderlist.get(Character.valueOf(groupHeader))){
					cache.headerText.setVisibility(View.VISIBLE);
					// The '~' group is labelled "#"; letters are shown uppercased, so 'w' becomes
					// "W".
					if(groupHeader != '~'){
						cache.headerText.setText(String.valueOf(groupHeader).toUpperCase());
					}else{
						cache.headerText.setText("#");
					}
					cache.divider.setVisibility(View.GONE);
				}else{
					cache.divider.setVisibility(View.VISIBLE);
					cache.headerText.setVisibility(View.GONE);
				}
			}

			
			view.requestLayout();
			view.invalidate();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

		// Inflating against the parent with attachToRoot false gives the row its layout params
		// without adding it yet.
		View view = LayoutInflater.from(context).inflate(R.layout.contacts_item, viewGroup, false);

		ViewHolder cache = new ViewHolder();
		cache.headerText = (TextView)view.findViewById(R.id.header);
		cache.tv_name = (TextView) view.findViewById(R.id.tv_name);
		cache.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);

		cache.divider = view.findViewById(R.id.divider);
		cache.tv_addText = (TextView) view.findViewById(R.id.tv_addText);

		view.setTag(cache);
		return view;
	}
}
