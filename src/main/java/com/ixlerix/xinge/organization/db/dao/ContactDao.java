/*
 * Reads and writes the app's own "xinge_contacts" table through the TableDao base, and reads the
 * device address book through the Android Contacts provider. Query methods return either a raw
 * Cursor, which the caller must close, or a List of PhoneContact built by cursor2NativeContact.
 * The List variants close their cursor themselves through DbUtils. getContactCursorMangerInstance
 * hands out one shared instance, so the selection field is state shared by every caller of
 * queryContacts.
 */
package com.ixlerix.xinge.organization.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.model.PhoneContact;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 游标管理对象：用于管理和电话联系人数据库相关的cursor
 * 
 */
public class ContactDao extends TableDao {
	/**
	 * Created on the first call to getContactCursorMangerInstance and reused afterwards.
	 */
	private static ContactDao instance;
	/**
	 * Used only by queryContacts. Once set there it keeps its value for later calls, because the
	 * instance is shared.
	 */
	String selection = null;
	
	private ContactDao() {
		super("xinge_contacts");
	}
	
	public static ContactDao getContactCursorMangerInstance(){
		if(instance==null){
			instance = new ContactDao();
		}
		return instance;
	}
	
	/**
	 * Walks the cursor forward from its current position with moveToNext, so a cursor that has
	 * already moved returns only the remaining rows. Column indexes are looked up once before the
	 * loop. The cursor is left open; callers such as queryAllNativeContactList close it.
	 */
	public List<PhoneContact> cursor2NativeContact(Cursor cursor) {
		
		List<PhoneContact> personlist = new ArrayList<PhoneContact>();
		
		int key_id_key = cursor.getColumnIndex(BaseColumns._ID);
		int key_name = cursor.getColumnIndex("name");
		int key_mobile = cursor.getColumnIndex("mobile");
		int key_name_py = cursor.getColumnIndex("name_full_py");
		int key_record_id = cursor.getColumnIndex("record_id");
		int key_uid = cursor.getColumnIndex("uid");
		
		while(cursor.moveToNext()) {
			PhoneContact nativeContact = new PhoneContact();
			nativeContact.setId(cursor.getInt(key_id_key));
			nativeContact.setName(cursor.getString(key_name));
			nativeContact.setPhone(cursor.getString(key_mobile));
			nativeContact.setPyname(cursor.getString(key_name_py));
			nativeContact.setRecordid(cursor.getInt(key_record_id));
			nativeContact.setUid(cursor.getInt(key_uid));			
			personlist.add(nativeContact);
		}
		
		return personlist;
	}
	
	/**
	 * Removes local rows whose record_id equals rawid and returns the count reported by the base
	 * delete.
	 */
	public int deleteNativeContactByRawid(Context context, int rawid) {
		String whereClause = "record_id = ? ";
		String[] whereArgs = new String[] { String.valueOf(rawid) };
		return delete(context, whereClause, whereArgs);
	}
	

	
	/**
	 * Returns null when the contact has no photo stream, and also when BitmapFactory cannot decode
	 * the stream. An IOException from closing the stream is ignored because the bitmap has already
	 * been decoded by then.
	 */
	public Bitmap getNativeContactImageByContactId(int contactId, 
			Context context) {
		
		Bitmap contactImg = null;
		
		final ContentResolver cr = context.getContentResolver();
		final Uri uri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contactId);
		
		//从现有的相片流中获取 输入流
		InputStream is = ContactsContract.Contacts
				.openContactPhotoInputStream(cr, uri);
		
		if(is != null) {
			//将输入流转换成 Bitmap
			contactImg = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		
		return contactImg;
	}
	
	public long insertNativeContact(Context context, ContentValues values) {
		return insertSigle(context, values);
	}
	
	public void insertNativeContact(Context context, List<ContentValues> values) {
		insertAll(context, values);
	}
	
	/**
	 * Passing null keys and values to the base query applies no filter, so every local contact is
	 * returned, sorted by name_full_py ascending.
	 */
	public Cursor queryAllNativeContact(Context context) {
		String orderby = "name_full_py ASC";
		return queryByTwoSelecionByAnd(context, null, null, null, orderby);
	}
	
	public List<PhoneContact> queryAllNativeContactList(Context context) {
		Cursor cursor = queryAllNativeContact(context);
		List<PhoneContact> nativeContacts = cursor2NativeContact(cursor);
		DbUtils.closeCursor(cursor);
		return nativeContacts;
	}

	/** 
	* function:根据rawid[] 查询现有通信录中的所有联系人
	* @param context :上下文
	* @param  rawidstr[]:请求的rawid数组
	*/ 
	public Cursor queryContactByRawid(Context context, String[] rawidstr) {
		// Builds one placeholder per id. For example, three ids give "_id=? or _id = ? or _id =
		// ?", so the number of ? matches rawidstr.length when at least one id is given.
		StringBuilder selection = new StringBuilder();
		selection.append("_id=?");
		for(int i=1;i<rawidstr.length;i++){
			selection.append(" or _id = ? ");
		}
		ContentResolver contentResolver = context.getContentResolver();
		// COLLATE LOCALIZED sorts display names by the device locale's ordering rather than by raw
		// text order.
		String orgby = ContactsContract.Contacts.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		Cursor queryCursor = contentResolver.query(
				ContactsContract.Contacts.CONTENT_URI, null,
				selection.toString(), rawidstr, orgby);
		return queryCursor;
	}
	
	/**
	 * 
	 * function:查询本地通信录，去除没有后台账号的栏目
	 * @param :Context
	 */ 
	public Cursor queryContacts(Context context) {
		// When isMINUSystem is true the field is not assigned, so the query runs with whatever it
		// already holds. That is null until the other branch has run once.
		if (!CommonUtils.isMINUSystem()) {
			selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1 ";
		}

		String orgby = ContactsContract.Contacts.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		String[] projection = new String[] {
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts._ID, ContactsContract.Contacts._ID };
		ContentResolver contentResolver = context.getContentResolver();
		Cursor queryCursor = contentResolver.query(
				ContactsContract.Contacts.CONTENT_URI, projection, selection,
				null, orgby);
		return queryCursor;
	}
	
	public Cursor searchContact(String what, Context context) {
		Cursor cursor = null;

		// The term is wrapped in % on both sides, so "li" matches any name containing "li". A % or
		// _ inside what also acts as a wildcard, and a null what becomes the text "null".
		String condition = " LIKE ?";
		String whereClause = "name" + condition;
		String[] whereArgs = new String[] { "%"+what+"%"};
		String orderby = "name_full_py ASC";
		cursor = OrganizationDbHelper.getInstance(context).query("xinge_contacts", null, whereClause, whereArgs, null, null, orderby);

		return cursor;
	}
	
	public List<PhoneContact> searchContactList(Context context, String what) {
		Cursor cursor = searchContact(what, context);
		List<PhoneContact> nativeContacts = cursor2NativeContact(cursor);
		DbUtils.closeCursor(cursor);
		return nativeContacts;
	}
	
	/**
	 * Sets uid on every local row whose mobile equals the given number and returns the count of
	 * rows changed.
	 */
	public int updateContact(Context context, String mobile, int uid) {
		String whereClause = "mobile=? ";
		String[] whereArgs = new String[] { 
				String.valueOf(mobile)};
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		return update(context, values, whereClause, whereArgs);
	}
	
}
