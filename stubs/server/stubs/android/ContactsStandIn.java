/*
 * Stand-in for a device part under Robolectric: the phone's contacts provider (ContactsContract), which
 * Robolectric does not have. Contacts and their phone numbers live in an in-memory SQLite database with
 * the provider's column names; the contacts and phones URIs insert and query them (a contact's photo URI reads the photos table), selections and
 * order as the caller gives them (the device's locale collation is read as plain order). Each contact has one raw contact
 * (raw_contacts: contact_id, version, deleted), whose version goes up with each change of the contact or its numbers, and
 * which a deleted contact leaves marked deleted, as the provider keeps them for sync.
 */
package stubs.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, in_visible_group INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT, data1 TEXT)");
        db.execSQL("CREATE TABLE photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data15 BLOB)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, version INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
        return true;
    }

    private static String table(Uri uri) {
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) return "contacts";
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) return "phones";
        if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) return "raw_contacts";
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        if ("contacts".equals(table(uri))) {
            ContentValues raw = new ContentValues();
            raw.put("contact_id", id);
            db.insert("raw_contacts", null, raw);
        } else if ("phones".equals(table(uri))) {
            changed("_id=?", new String[] {String.valueOf(id)}, "phones");
        }
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /**
     * Counts a change of the contacts that these rows of the table belong to on their raw contacts, and tells the
     * contacts' observers, as the device's provider does.
     */
    private void changed(String selection, String[] args, String table) {
        String contacts = "contacts".equals(table) ? "_id" : "contact_id";
        db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE contact_id IN (SELECT " + contacts + " FROM " + table
                + (selection == null ? "" : " WHERE " + selection) + ")", args == null ? new Object[0] : args);
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if ("photo".equals(uri.getLastPathSegment())) {
            // A contact's photo (contacts/<id>/photo): the rows of the photos table for that contact.
            return db.query("photos", projection, "contact_id=?", new String[] {uri.getPathSegments().get(1)}, null, null, null);
        }
        return db.query(table(uri), projection, selection, args, null, null,
                order == null ? null : order.replace("COLLATE LOCALIZED", ""));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (!"raw_contacts".equals(table(uri))) changed(selection, args, table(uri));
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (!"raw_contacts".equals(table(uri))) changed(selection, args, table(uri));
        if ("contacts".equals(table(uri))) {
            db.execSQL("UPDATE raw_contacts SET deleted = 1 WHERE contact_id IN (SELECT _id FROM contacts"
                    + (selection == null ? "" : " WHERE " + selection) + ")", args == null ? new Object[0] : args);
        }
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
