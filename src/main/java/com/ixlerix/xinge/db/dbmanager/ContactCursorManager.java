/*
 * Reads contacts from the Android contacts provider and reads and writes the app's own
 * xinge_contacts table through OrgDataBaseHelper. One shared instance is created on first request.
 * Methods that return a Cursor leave closing it to the caller. The List variants pass the cursor
 * through cursor2NativeContact and then close it themselves. Provider reads and the photo lookup
 * are keyed by the provider's contact _id, while local deletes use the record_id column.
 */
package com.ixlerix.xinge.db.dbmanager;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import com.ixlerix.xinge.db.dbcolumns.NativeContactColumns;
import com.ixlerix.xinge.model.NativeContact;
import com.ixlerix.xinge.utils.SystemFunction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactCursorManager {
    /**
     * Created on the first call to getContactCursorMangerInstance and returned on every later
     * call.
     */
    private static ContactCursorManager mContactCursorManager;
    
    private ContactCursorManager() {
        
    }
    
    public static ContactCursorManager getContactCursorMangerInstance() {
        if (mContactCursorManager == null) {
            mContactCursorManager = new ContactCursorManager();
        }
        return mContactCursorManager;
    }
    
    /**
     * Selection used by queryContacts. It is null, meaning no filter, until queryContacts runs
     * where isMINUSystem returns false. Because the field lives on the shared instance, a value
     * once set carries into later calls.
     */
    String ALL_CONTACT_SELECTION = null;
    
    public Cursor queryContacts(Context context) {
        // When isMINUSystem is false, only contacts in a visible group are returned; otherwise the
        // field's current value is used.
        if (!SystemFunction.isMINUSystem()) {
            ALL_CONTACT_SELECTION = ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1 ";
        }
        
        String[] projection = new String[] {
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID,
                ContactsContract.Contacts._ID
        };
        
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        
        // Sorted by display name with the locale-aware LOCALIZED collation. The caller owns the
        // returned cursor and must close it.
        Cursor cursor = context.getContentResolver().query(uri, projection, ALL_CONTACT_SELECTION,
                null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        return cursor;
    }
    
    /**
     * Stores uid on every local xinge_contacts row whose mobile equals insertPhone. Returns how
     * many rows changed, which is 0 when no row has that number.
     */
    public int updateContact(Context context, String insertPhone, int uid) {
        ContentValues contentValues = new ContentValues();
        String selection = NativeContactColumns.PHONE + "=? ";
        String[] whereArgs = new String[] {
            String.valueOf(insertPhone)
        };
        contentValues.put(NativeContactColumns.UID, uid);
        return OrgDataBaseHelper.getInstance(context).update(
                "xinge_contacts", contentValues, selection, whereArgs);
        
    }

    /**
     * Returns provider contacts, with all columns, whose _id matches any entry of rawid. The array
     * needs at least one element, because the selection always carries one placeholder.
     */
    public Cursor queryContactByRawid(Context context, String[] rawid) {
        Cursor mCursor = null;
        StringBuilder stringBuilder = new StringBuilder(ContactsContract.Contacts._ID + "=?");
        // Adds one OR placeholder per id after the first, so three ids give _id=? or _id = ? or
        // _id = ?, with the array bound in order.
        for (int i = 1; i < rawid.length; i++) {
            stringBuilder.append(" or " + ContactsContract.Contacts._ID + " = ? ");
        }
        mCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                stringBuilder.toString(), rawid,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        return mCursor;
    }
    
    /**
     * Inserts one row into xinge_contacts and returns the helper's insert result.
     */
    public long insertNativeContact(Context context, ContentValues contentValues) {
        return OrgDataBaseHelper.getInstance(context).insert(
                "xinge_contacts", contentValues);
    }

    /**
     * Batch form: passes the whole list to the helper in one call and returns nothing.
     */
    public void insertNativeContact(Context context, List<ContentValues> contentValuesList) {
        OrgDataBaseHelper.getInstance(context).insert(
                "xinge_contacts", contentValuesList);
    }
    
    /**
     * Deletes by the record_id column, not the table's _id, and returns the number of rows
     * removed.
     */
    public int deleteNativeContactByRawid(Context context, int rawid) {
        String selection = NativeContactColumns.RECORDID + " = ? ";
        String[] whereArgs = new String[] {
            String.valueOf(rawid)
        };
        return OrgDataBaseHelper.getInstance(context).delete(
                "xinge_contacts", selection, whereArgs);
    }
    
    /**
     * Returns the first local contact with this mobile, or a new empty NativeContact when none
     * matches, so the result is never null.
     */
    public NativeContact getNativeContactByMobile(Context context, String mobile) {
        NativeContact nativeContact = new NativeContact();
        String selection = NativeContactColumns.PHONE + " = ? ";
        String[] whereArgs = new String[] {
            String.valueOf(mobile)
        };
        Cursor mCursor = OrgDataBaseHelper.getInstance(context).query(
                "xinge_contacts", null, selection, whereArgs, null, null,
                null);
        List<NativeContact> contacts = cursor2NativeContact(mCursor);
        if (contacts.size() > 0) {
            nativeContact = contacts.get(0);
        }
        // cursor2NativeContact leaves the cursor open, so it is closed here after the conversion.
        if (mCursor != null) {
            mCursor.close();
        }
        return nativeContact;
    }
    
    /**
     * Matches promptText anywhere in the name (e.g. "li" becomes %li%) and orders by full pinyin.
     * The caller closes the cursor.
     */
    public Cursor searchContact(String promptText, Context context) {
        String selection = NativeContactColumns.NAME + " LIKE ?";
        String[] whereArgs = new String[] {
            "%" + promptText + "%"
        };
        final Cursor mCursor = OrgDataBaseHelper.getInstance(context).query(
                "xinge_contacts", null, selection, whereArgs, null, null,
                NativeContactColumns.NAME_FULL_PY + " ASC");
        return mCursor;
    }
    
    /**
     * Returns all local contacts ordered by full pinyin. The caller closes the cursor.
     */
    public Cursor queryAllNativeContact(Context context) {
        final Cursor mCursor = OrgDataBaseHelper.getInstance(context).query(
                "xinge_contacts", null, null, null, null, null,
                NativeContactColumns.NAME_FULL_PY + " ASC");
        return mCursor;
    }
    
    /**
     * Same search as searchContact, with the arguments in the opposite order, converted to a list
     * with the cursor closed afterwards.
     */
    public List<NativeContact> searchContactList(Context context, String promptText) {
        Cursor mCursor = searchContact(promptText, context);
        List<NativeContact> nCursor = cursor2NativeContact(mCursor);
        if (mCursor != null) {
            mCursor.close();
        }
        return nCursor;
    }
    
    public List<NativeContact> queryAllNativeContactList(Context context) {
        Cursor mCursor = queryAllNativeContact(context);
        List<NativeContact> nCursor = cursor2NativeContact(mCursor);
        if (mCursor != null) {
            mCursor.close();
        }
        return nCursor;
    }
    
    /**
     * Opens the photo stream for provider contact rawid and decodes it. For a contact without a
     * photo the stream is null, decodeStream yields null, and so does this method. Close errors
     * are ignored because the bitmap has already been decoded.
     */
    public Bitmap getNativeContactImageByContactId(int rawid, Context mContext) {
        ContentResolver mContentResolver = mContext.getContentResolver();
        Uri rawAddressUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, rawid);
        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                mContentResolver, rawAddressUri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
        
    }
    
    /**
     * Maps each remaining row to a NativeContact, resolving the column indexes once before the
     * loop. The cursor must be non-null and is not closed here. It reads _id, name, mobile,
     * name_full_py, record_id and uid, so it fits rows from xinge_contacts; getColumnIndex returns
     * -1 for any absent column.
     */
    public List<NativeContact> cursor2NativeContact(Cursor mCursor) {
        List<NativeContact> nativeConatcts = new ArrayList<NativeContact>();
        int idIndex = mCursor.getColumnIndex(NativeContactColumns._ID);
        int nameIndex = mCursor.getColumnIndex(NativeContactColumns.NAME);
        int phoneIndex = mCursor.getColumnIndex(NativeContactColumns.PHONE);
        int pyIndex = mCursor.getColumnIndex(NativeContactColumns.NAME_FULL_PY);
        int recordIndex = mCursor.getColumnIndex(NativeContactColumns.RECORDID);
        int uidIndex = mCursor.getColumnIndex(NativeContactColumns.UID);
        
        // A fresh cursor sits before its first row, so moveToNext visits every row; a cursor
        // already moved starts from its current position.
        while (mCursor.moveToNext()) {
            NativeContact nativeContact = new NativeContact();
            nativeContact.setId(mCursor.getInt(idIndex));
            nativeContact.setName(mCursor.getString(nameIndex));
            nativeContact.setPhone(mCursor.getString(phoneIndex));
            nativeContact.setPyname(mCursor.getString(pyIndex));
            nativeContact.setRecordid(mCursor.getInt(recordIndex));
            nativeContact.setUid(mCursor.getInt(uidIndex));
            nativeConatcts.add(nativeContact);
        }
        return nativeConatcts;
    }
}
