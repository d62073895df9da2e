/*
 * Declares a database-backed object that knows its table and content URIs, keeps loaded and
 * changed column values, tracks dirty and new state, loads itself from a cursor row and is marked
 * saved after a write.
 */
package com.ixlerix.connect.database.dbBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ixlerix.connect.database.XingeConnectTable;

public interface ManagedObject {


	XingeConnectTable getTable();

	String getTableName();

	Uri getContentUri();

	Uri getContentUriWithId(long id);

	ContentValues getChangedContentValues();

	ContentValues getOrigianlContentValues();

	long getID();

	void setID(long id);

	boolean isDirty();

	boolean isNew();

	void fromCurrentCursor(Cursor cursor);

	void markSaved();

}
