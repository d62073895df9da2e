/*
 * Reads contacts from the Android contacts provider and reads and writes a local
 * xinge_native_contact table through DataBaseHelper, all through one lazily created shared
 * instance. Provider queries return raw cursors that the caller must close. The list methods
 * convert local-table cursors with cursor2NativeContact and then close them. Local rows are
 * matched by phone, by recordId or by a name substring, and are ordered by pinyinName.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.DataBaseHelper;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;

import com.ixlerix.xinge.model.NativeContact;
import com.ixlerix.xinge.utils.SystemFunction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/****
 * 
 * 这个类相当于DB。内部有对数据库的增删改查
 */
public class ContactCursorManager {
	
	/**
	 * Shared instance, created on the first call to getContactCursorMangerInstance and never reset
	 * here.
	 */
	private static ContactCursorManager mContactCursorManager;
	/**
	 * Selection used by queryContacts. While it is null, every contact is selected; once
	 * queryContacts sets the visibility filter, that filter stays set for all later calls.
	 */
	String ALL_CONTACT_SELECTION = null;
	
	private ContactCursorManager(){
		
	}
	public static ContactCursorManager getContactCursorMangerInstance(){
		if(mContactCursorManager==null){
			mContactCursorManager= new ContactCursorManager();
		}
		return mContactCursorManager;
	}
	/***
	 * 查询contact表中的数据
	 * @param context
	 * @return
	 */
	public  Cursor queryContacts(Context context){		
		// The query is limited to contacts in a visible group only when isMINUSystem returns
		// false.
		if(!SystemFunction.isMINUSystem()){
			ALL_CONTACT_SELECTION=   Contacts.IN_VISIBLE_GROUP  + "=1 " ;
		}
	    String[] PROJECTION = new String[]{
	    		Contacts.DISPLAY_NAME,
	    		Contacts._ID,
	    		Contacts._ID};
	    
		// Rows are sorted by display name using localized collation, and the caller must close the
		// returned cursor.
		return context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				PROJECTION,ALL_CONTACT_SELECTION, null,
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}
	
	/**
	 * Sets uid on every local row whose phone equals the given number and returns the helper's
	 * update result. A null phone is bound as the text "null" by String.valueOf.
	 */
	public int updateContact(Context context,String phone,int uid){
		ContentValues contentvalues = new ContentValues();
		 String where = "phone=? ";
		 String[] args = new String[]{String.valueOf(phone)};
		 contentvalues.put("uid", uid);
		 return DataBaseHelper.getInstance(context).update("xinge_native_contact", contentvalues, where, args);
	}
	/***
	 * 查询contact表中的数据
	 * @param context
	 * @return
	 */
	public Cursor queryContactByRawid(Context context,String [] mRawID){
		// Adds one placeholder per id, joined with or. For example, ids {"3","7","9"} give _id=?
		// or _id = ? or _id = ?, and the array itself supplies the bindings; the null projection
		// returns every Contacts column.
		StringBuilder where= new StringBuilder(Contacts._ID+"=?");
		for(int i=1;i<mRawID.length;i++){
			where.append(" or "+ Contacts._ID + " = ? "); 
		}		
		return context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null,where.toString(), mRawID,
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}
	
	public long insertNativeContact(Context context,ContentValues values){
		return DataBaseHelper.getInstance(context).insert("xinge_native_contact", values);
	}
	public void insertNativeContact(Context context,List<ContentValues> values){
		DataBaseHelper.getInstance(context).insert("xinge_native_contact", values);
	}	
	
	public int deleteNativeContactByRawid(Context context,int rawID){
		String where = "recordId = ? ";
		String []mReceivedRawID = new String[]{String.valueOf(rawID)};
		return DataBaseHelper.getInstance(context).delete("xinge_native_contact", where, mReceivedRawID);
	}
	
	public NativeContact getNativeContactByMobile(Context context,String mobile){
		NativeContact native_con = new NativeContact();
		 String where = "phone = ? ";
		 String[] tmpMobile= new String[]{String.valueOf(mobile)};
		 Cursor curNativeContact=DataBaseHelper.getInstance(context).query("xinge_native_contact", null, where, tmpMobile,null, null, null);
		 List<NativeContact> list = cursor2NativeContact(curNativeContact);
		 // When nothing matches, the newly built empty NativeContact is returned, so callers never
		 // receive null.
		 if(list.size()>0) native_con = list.get(0);
		 if(curNativeContact!=null) curNativeContact.close();
		return native_con;
	}
	public Cursor searchContact(String condition,Context context){
		// Wraps the text in % for a substring LIKE match, so "li" becomes %li%. Any % or _ in the
		// text also acts as a wildcard.
		String []where = new String[]{"%"+condition+"%"};
		return DataBaseHelper.getInstance(context).query("xinge_native_contact", null,  "name LIKE ?", where,null, null, "pinyinName ASC");
	}
	
	public Cursor queryAllNativeContact(Context context){
		return DataBaseHelper.getInstance(context).query("xinge_native_contact", null, null, null, null,null, "pinyinName ASC");
	}
	
	
	public List<NativeContact> searchContactList(Context context,String condition){
		
		Cursor cur = searchContact(condition,context);
		List<NativeContact>list= cursor2NativeContact(cur);
		if(cur!=null) cur.close();
		return list;
	}
	public List<NativeContact> queryAllNativeContactList(Context context){
		Cursor cur = queryAllNativeContact(context);
		List<NativeContact>list= cursor2NativeContact(cur);
		if(cur!=null) cur.close();
		return list;		
	}
	/**
	 *@param rawid contact id of native phone
	 *@param context the system context
	 * @return the bitmap instance 
	 */
	public Bitmap getNativeContactImageByContactId(int rawid,Context context){
		ContentResolver contentResolver = context.getContentResolver();
		
		Uri uri = ContentUris.withAppendedId
				(ContactsContract.Contacts.CONTENT_URI, rawid);
		// The stream is null when the contact has no photo. The finally block closes the stream
		// whether or not decoding succeeds and ignores errors from closing.
		InputStream inputStream = ContactsContract
			.Contacts.openContactPhotoInputStream(contentResolver, uri);
		try {
			return BitmapFactory.decodeStream(inputStream);
		} finally {
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Converts every row, from the first to the last, into a NativeContact; an empty cursor gives
	 * an empty list. The cursor is moved but not closed, so the caller stays responsible for
	 * closing it.
	 */
	public List<NativeContact>  cursor2NativeContact(Cursor cur){
		
		List<NativeContact>lists = new ArrayList<NativeContact>();
		// Column indexes are looked up once by name before the loop. A column missing from the
		// cursor gives -1.
		int id= cur.getColumnIndex("_id");
		int name = cur.getColumnIndex("name");
		int phone= cur.getColumnIndex("phone");
		int pname = cur.getColumnIndex("pinyinName");
		int recordid = cur.getColumnIndex("recordId");
		int uid = cur.getColumnIndex("uid");
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			NativeContact nContact = new NativeContact();
			nContact.setId(cur.getInt(id));
			nContact.setName(cur.getString(name));
			nContact.setPhone(cur.getString(phone));
			nContact.setPyname(cur.getString(pname));
			nContact.setRecordid(cur.getInt(recordid));
			nContact.setUid(cur.getInt(uid));
			lists.add(nContact);
			cur.moveToNext();
		}
		return lists;
	}

}
