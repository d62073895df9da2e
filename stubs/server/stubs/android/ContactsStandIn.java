/*
 * Stand-in for a device part under Robolectric: the phone's contacts provider (ContactsContract), which
 * Robolectric does not have. Contacts and their phone numbers live in an in-memory SQLite database with
 * the provider's column names; the contacts and phones URIs insert and query them (a contact's photo URI reads the photos table), selections and
 * order as the caller gives them (the device's locale collation is read as plain order).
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
        return true;
    }

    private static String table(Uri uri) {
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) return "contacts";
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) return "phones";
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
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
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
