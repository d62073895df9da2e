/*
 * Reads and writes contacts from two sources: the platform Contacts provider, for display names,
 * lookups by contact id and photos, and the local xinge_contacts table, which it reaches through
 * OrganizationDbHelper. Local rows are inserted, updated by phone, deleted by record id, and
 * searched by name. The List-returning methods map rows with cursor2NativeContact and then close
 * the cursor. Methods that return a Cursor leave closing it to the caller.
 */
package com.ixlerix.xinge.organization.db.dbmanager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.model.NativeContact;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dbcolumns.NativeContactColumns;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactCursorManager {
	
	private static ContactCursorManager mContactCursorManager;
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static ContactCursorManager getContactCursorMangerInstance() {
		if (mContactCursorManager == null) {
			mContactCursorManager = new ContactCursorManager();
		}
		return mContactCursorManager;
	}

	
	/**
	 * Selection for queryContacts. It is set in queryContacts and nowhere else, so it stays null,
	 * which matches all contacts, as long as isMINUSystem returns true.
	 */
	String ALL_CONTACT_SELECTION  = null;
	
	private ContactCursorManager(){
		
	}
	
	/**
	 * Queries the Contacts provider, sorted by display name with localized collation. The caller
	 * owns the returned cursor and must close it.
	 */
	public Cursor queryContacts(Context context) {
		//只查询用户可见的联系人
		if (!Utils.isMINUSystem()) {
			ALL_CONTACT_SELECTION ="in_visible_group=1 ";
		}
		String[] proj = new String[] { Contacts.DISPLAY_NAME,
				Contacts._ID, Contacts._ID };
		Cursor cur = context.getContentResolver().query(Contacts.CONTENT_URI, proj, ALL_CONTACT_SELECTION, null, "display_name COLLATE LOCALIZED ASC");
		return cur;
	}
	
	/**
	 * Writes uid into every xinge_contacts row whose mobile column equals phone, and returns the
	 * count that the helper's update reports.
	 */
	public int updateContact(Context context,String phone,int uid){
		 ContentValues contentValues = new ContentValues();
		 String whereClause = NativeContactColumns.PHONE + "=? ";
		 String[] whereArgs = new String[]{String.valueOf(phone)};
		 contentValues.put(NativeContactColumns.UID, uid);
		 return OrganizationDbHelper.getInstance(context).update("xinge_contacts", contentValues, whereClause, whereArgs);
	}

	/**
	 * Joins one _ID=? term per element with "or" and binds rawid as the arguments. For example,
	 * three ids give three placeholders ORed together. Matching is on the Contacts _ID.
	 */
	public Cursor queryContactByRawid(Context context, String[] rawid) {
		// 拼接字符串
		StringBuilder builder = new StringBuilder(Contacts._ID + "=?");
		for (int i = 1; i < rawid.length; i++) {
			builder.append(" or " + Contacts._ID + " = ? ");
		}
		Cursor cur = context.getContentResolver().query(
				Contacts.CONTENT_URI,
				null,
				builder.toString(),
				rawid,
				"display_name COLLATE LOCALIZED ASC");
		return cur;
	}
	
	public long insertNativeContact(Context context,ContentValues values){
		return OrganizationDbHelper.getInstance(context).insert("xinge_contacts", values);
	}
	
	/**
	 * Batch form: hands the whole list to the helper in one insert call.
	 */
	public void insertNativeContact(Context context,List<ContentValues> contentValues){
		OrganizationDbHelper.getInstance(context).insert("xinge_contacts", contentValues);
	}
	
	/**
	 * Deletes by record_id, not by the table's _id.
	 */
	public int deleteNativeContactByRawid(Context context,int rawid){
		String where = NativeContactColumns.RECORDID+" = ? ";
		String[] whereArg = new String[]{String.valueOf(rawid)};
		return OrganizationDbHelper.getInstance(context).delete("xinge_contacts", where, whereArg);
	}
	
	/**
	 * Matches name as a substring: "li" becomes %li%. Only the name column is searched, and rows
	 * are ordered by full pinyin. A % or _ inside name also acts as a LIKE wildcard.
	 */
	public Cursor searchContact(String name,Context context){
		String selection = "name LIKE ?";
		String nameLike = "%"+name+"%";
		String[] selectionArgs = new String[]{nameLike};
		return OrganizationDbHelper.getInstance(context).query("xinge_contacts",null, selection, selectionArgs, null,null,"name_full_py ASC");
	}
	
	public Cursor queryAllNativeContact(Context context){
		return OrganizationDbHelper.getInstance(context).query("xinge_contacts",null, null, null, null,null,"name_full_py ASC");
	}
	
	/**
	 * Maps the rows and closes the cursor before returning, so the caller holds only the list.
	 */
	public List<NativeContact> searchContactList(Context context,String name){
		Cursor cursor = searchContact(name, context);
		List<NativeContact> datas = cursor2NativeContact(cursor);
		DbUtils.closeCursor(cursor);
		return datas;
	}
	
	public List<NativeContact> queryAllNativeContactList(Context context){
		Cursor cursor = queryAllNativeContact(context);
		List<NativeContact> datas = cursor2NativeContact(cursor);
		DbUtils.closeCursor(cursor);
		return datas;
	}
	
	/**
	 * Reads the contact's photo stream by contact id and decodes it. An IOException on close is
	 * ignored, and the decoded bitmap is still returned.
	 */
	public Bitmap getNativeContactImageByContactId(int contactId,Context context){
		ContentResolver cr = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input);
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}
	
	/**
	 * Looks up each column index once, then builds one NativeContact per remaining row. It does
	 * not close the cursor; the List callers close it after mapping.
	 */
	public List<NativeContact> cursor2NativeContact(Cursor cursor){
    	      List<NativeContact> datas = new ArrayList<NativeContact>();
		int nativeIdIdx = cursor.getColumnIndex(NativeContactColumns._ID);
		int nameIdx = cursor.getColumnIndex(NativeContactColumns.NAME);
		int phoneIdx = cursor.getColumnIndex(NativeContactColumns.PHONE);
		int pynameIdx = cursor.getColumnIndex(NativeContactColumns.NAME_FULL_PY);
		int recordIdx = cursor.getColumnIndex(NativeContactColumns.RECORDID);
		int uidIdx = cursor.getColumnIndex(NativeContactColumns.UID);
		while (cursor.moveToNext()) {
			NativeContact contact = new NativeContact();
			// id comes from _id and recordid from record_id, so the local row key and the contact
			// record id stay separate.
			contact.setId(cursor.getInt(nativeIdIdx));
			contact.setName(cursor.getString(nameIdx));
			contact.setPhone(cursor.getString(phoneIdx));
			contact.setPyname(cursor.getString(pynameIdx));
			contact.setRecordid(cursor.getInt(recordIdx));
			contact.setUid(cursor.getInt(uidIdx));
			datas.add(contact);
		}
		return datas;
    }
	
}
