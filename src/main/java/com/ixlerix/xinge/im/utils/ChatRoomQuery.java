/*
 * Reads collected chat rooms as (room id, room name, room picture) triples straight from the
 * readable database. Each Collection row's content is left-joined to ChatRoom.roomId, so a
 * collected id with no room row yields a null name and picture.
 */
package com.ixlerix.xinge.im.utils;

import android.database.Cursor;

import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.xinge.model.StringTriple;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomQuery {
	/**
	 * Returns every collection, ordered by attr1 descending. The cursor is closed on both paths,
	 * and no rows gives an empty list.
	 */
	public static List<StringTriple> queryChatRoom(){
		
		String sql = "select cc." + "content" + "," + "cr." + "roomName" + ","
				+ "cr." + "pic_room" + " from " + "Collection" + " as cc"
				+ " left join ChatRoom as cr on cc.content = cr.roomId"
				+ " order by cc.attr1 desc";
		Cursor cursor = XingeConnectDb.getReadableDB().rawQuery(sql, null);
		List<StringTriple> returnList = new ArrayList<StringTriple>();
		if (null != cursor && cursor.moveToFirst()) {
			do {
				StringTriple param = new StringTriple();
				param.first = cursor.getString(0);
				param.second = cursor.getString(1);
				param.third = cursor.getString(2);
				returnList.add(param);
			} while (null != cursor && cursor.moveToNext());
			if (null != cursor) {
				cursor.close();
			}
			return returnList;
		} else {
			if (null != cursor) {
				cursor.close();
			}
			return returnList;
		}
		
	}
	
	/**
	 * Filters by room name with a bound LIKE parameter, so the filter matches as a substring:
	 * "abc" becomes "%abc%", and % or _ typed in the filter act as wildcards. A null room name
	 * from the join never matches, and no order is applied.
	 */
	public static List<StringTriple> queryChatRoom(String filter){
		
		String sql = "select "
			    + "af."  + "content"
				+ "," + "af." + "roomName"
				+ "," + "af." + "pic"
				+ " from (select cc." + "content" + " as "+ "content"
				+ ",cr." + "roomName" + " as " + "roomName"
				+ ",cr." + "pic_room" + " as " + "pic"
				+ " from " + "Collection" + " as cc"
				+ " left join ChatRoom as cr on cc.content = cr.roomId) as af"
				+ " where "+ "af." + "roomName" + " like ?";
			    
		
		Cursor cursor = XingeConnectDb.getReadableDB().rawQuery(sql,
				new String[] { "%" + filter + "%" });

		List<StringTriple> returnList = new ArrayList<StringTriple>();
		if (null != cursor && cursor.moveToFirst()) {
			do {
				StringTriple param = new StringTriple();
				param.first = cursor.getString(0);
				param.second = cursor.getString(1);
				param.third = cursor.getString(2);
				returnList.add(param);
			} while (null != cursor && cursor.moveToNext());
			if (null != cursor) {
				cursor.close();
			}
			return returnList;
		} else {
			if (null != cursor) {
				cursor.close();
			}
			return returnList;
		}
	}
}
