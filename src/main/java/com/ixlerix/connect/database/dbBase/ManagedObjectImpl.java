/*
 * Base class for row objects that hold two ContentValues: the values loaded from a cursor row and
 * the values changed since, plus a dirty flag. read checks the changed values first and falls back
 * to the loaded ones. write drops a value equal to the current one and otherwise records it and
 * sets the flag. markSaved merges the changes into the loaded values. Static helpers turn cursor
 * rows into table-specific objects through newObject and build precompiled insert statements,
 * which fastInsert binds when a subclass supplies columns and a statement.
 */
package com.ixlerix.connect.database.dbBase;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbTable.DBAttribute;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.connect.database.dbTable.DBXingeUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ManagedObjectImpl implements ManagedObject {
	/**
	 * getID returns this when no _id value is present, and isNew tests for it.
	 */
	protected static final int ID_NOT_AVAILABLE = -1;
	
	public static final XingeConnectTable TABLE = null;
	
	public static final String COLUMN_ID = BaseColumns._ID;
	

	/**
	 * select Field from table where _id=? selectionArgs
	 */
	protected static String getSelectionForID() {
		return COLUMN_ID + "=?";
	}

	/**
	 * select field from table where _id=id
	 * 
	 * @param id
	 */
	protected static String[] getSelectionArgsForID(long id) {
		return new String[] { String.valueOf(id) };
	}

	/**
	 * 将游标的每一行转换为表对应的对象
	 * @param table
	 * @param cursor
	 */
	public static final <T extends ManagedObject> List<T> fromCursor(XingeConnectTable table, Cursor cursor) {
		// A null table throws NullPointerException, while a null cursor yields an immutable empty
		// list.
		Preconditions.checkNotNull(table);

		final List<T> emptyList = Collections.emptyList();
		if (cursor == null) {
			return emptyList;
		}

		final List<T> list = Lists.newArrayListWithExpectedSize(cursor.getCount());

		// Iteration always starts from the first row, whatever the cursor's current position, and
		// each row gets its own new object.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			T object = newObject(table);

			object.fromCurrentCursor(cursor);

			list.add(object);

			cursor.moveToNext();
		}

		return list;
	}

	/**
	 * 预编译插入语句
	 * 
	 * @param db
	 * @param tableName
	 * @param projection
	 */
	protected static SQLiteStatement createInsertStatement(SQLiteDatabase db, String tableName, String[] projection) {
		// Example: projection {"a","b","c"} and table "t" give "insert into t (a,b,c) values
		// (?,?,?)". If compilation fails, the error is logged and null is returned.
		String fields = "";
		String valuePlaceHolders = "";

		for (int i = 0; i < projection.length; i++) {
			if (i + 1 == projection.length) {
				fields += projection[i];

				valuePlaceHolders += "?";
			} else {
				fields += projection[i] + ",";

				valuePlaceHolders += "?,";
			}
		}

		String sql = String.format("insert into %1$s (%2$s) values (%3$s)", tableName, fields, valuePlaceHolders);

		SQLiteStatement sqlStatement = null;

		try {
			sqlStatement = db.compileStatement(sql);
		} catch (Exception e) {
			Logger.eForImModule("compile statement failed:" + sql, e);
		}

		return sqlStatement;
	}

	/**
	 * Picks the class by comparing with seven table constants. Any other table is logged and gives
	 * null. The cast is unchecked, so a caller expecting a different T gets a ClassCastException
	 * at its own assignment.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ManagedObject> T newObject(XingeConnectTable table) {

		T result = null;

		if (XingeConnectTable.XingeUser.equals(table)) {
			result = (T) new DBXingeUser();
		} else if (XingeConnectTable.Attribute.equals(table)) {
			result = (T) new DBAttribute();
		} else if (XingeConnectTable.ChatMessage.equals(table)) {
			result = (T) new DBChatMessage();
		} else if (XingeConnectTable.ChatParticipant.equals(table)) {
			result = (T) new DBChatParticipant();
		} else if (XingeConnectTable.ChatRoom.equals(table)) {
			result = (T) new DBChatRoom();
		} else if (XingeConnectTable.UserProfile.equals(table)) {
			result = (T) new DBUserProfile();
		} else if(XingeConnectTable.Notify.equals(table)){
			result = (T)new DBNotify();
		}else {
			Logger.iForImModule("NO FOUND IN XingeConnectTable:" + table.getTableName());
		}

		return result;
	}

	protected AtomicBoolean isDirty = new AtomicBoolean(false);

	/**
	 * Filled by fromCurrentCursor and extended by markSaved; this is the fallback source for read.
	 */
	ContentValues mOrignalValues = null;

	/**
	 * Holds only the columns written since loading or since the last markSaved.
	 */
	ContentValues mChangedValues = null;

	public ManagedObjectImpl() {
		super();

		mOrignalValues = new ContentValues();

		mChangedValues = new ContentValues();
	}

	protected void clear() {
		mChangedValues.clear();

		mOrignalValues.clear();

		isDirty.set(false);
	}

	@Override
	public final void fromCurrentCursor(Cursor cursor) {
		Preconditions.checkNotNull(cursor);

		if (!cursor.isAfterLast()) {
			DatabaseUtils.cursorRowToContentValues(cursor, mOrignalValues);
		}
	}

	@Override
	public final ContentValues getChangedContentValues() {
		// Returns the live map itself, so a caller's edits change this object directly.
		return mChangedValues;
	}

	@Override
	public Uri getContentUri() {
		return getTable().getContentUri();
	}

	@Override
	public Uri getContentUriWithId(long id) {
		return ContentUris.withAppendedId(getContentUri(), id);
	}

	@Override
	public long getID() {
		// Example: a stored "42" gives 42, and no _id gives -1. Text that is not an integer throws
		// NumberFormatException.
		String strId = read(COLUMN_ID);

		return null == strId ? ID_NOT_AVAILABLE : Long.parseLong(strId);
	}

	@Override
	public final ContentValues getOrigianlContentValues() {
		return mOrignalValues;
	}

	@Override
	public abstract XingeConnectTable getTable();

	@Override
	public String getTableName() {
		return getTable().getTableName();
	}

	@Override
	public boolean isDirty() {
		return isDirty.get();
	}

	@Override
	public boolean isNew() {
		return ID_NOT_AVAILABLE == getID();
	}

	@Override
	public final void markSaved() {
		mOrignalValues.putAll(mChangedValues);

		mChangedValues.clear();
		
		isDirty.set(false);
	}

	protected String read(String column) {
		Preconditions.checkNotNull(column);

		// getAsString turns non-string values into text, so an Integer 1 written by write reads
		// back as "1".
		String value = mChangedValues.getAsString(column);

		// A column written as null reads as null; a column never written falls back to the loaded
		// value.
		return mChangedValues.containsKey(column) ? value : mOrignalValues.getAsString(column);
	}

	protected byte[] readByteArray(String column) {
		Preconditions.checkNotNull(column);
		
		byte[] value = mChangedValues.getAsByteArray(column);
		
		// Unlike read, a null in the changed values falls back to the loaded bytes, so a column
		// written as null still reads the old bytes.
		return null == value ? mOrignalValues.getAsByteArray(column) : value;
		
	}

	@Override
	public void setID(long id) {
		write(COLUMN_ID, id);
	}

	protected void write(String column, Object value) {
		Preconditions.checkNotNull(column);

		// The new value is compared with the current value, and writes that change nothing are
		// dropped. Strings compare exactly, including letter case. Booleans compare
		// with the stored text parsed as an integer, so true over "1" is dropped and non-integer
		// text throws. Numbers compare as doubles, so 5 over "5.0" is dropped.
		String original = read(column);

		// When exactly one side is null, it always counts as a change. For example, null over "a"
		// is stored with putNull.
		if (null == original || null == value) {
			if (null == original && null == value) {
				// 原始为 null 保存也为 null 新增数据都为空 忽略提高执行效率(数据未改变)
				return;
			}
		} else {
			// 区分大小写
			if (value instanceof String) {
				if (((String) value).equals(original)) {
					return;
				}
			} else if (value instanceof Boolean) {
				Boolean b = Integer.parseInt(original) != 0;

				if (value.equals(b)) {
					return;
				}
			} else if (value instanceof Number) {
				// A number written over text that is not numeric throws NumberFormatException
				// here.
				Double d = Double.parseDouble(original);

				if (((Number) value).doubleValue() == d) {
					// 值未改变
					return;
				}
			}
		}

		if (!isDirty()) {
			isDirty.set(true);
		}

		if (value == null) {
			mChangedValues.putNull(column);
		} else if (value instanceof Boolean) {
			// Booleans are stored as 1 or 0, which is why the comparison above parses the stored
			// text as an integer.
			int b = (Boolean) value ? 1 : 0;

			mChangedValues.put(column, b);
		} else if (value instanceof Long) {
			mChangedValues.put(column, (Long) value);
		} else if (value instanceof Integer) {
			mChangedValues.put(column, (Integer) value);
		} else if (value instanceof Double) {
			mChangedValues.put(column, (Double) value);
		} else if (value instanceof Float) {
			mChangedValues.put(column, (Float) value);
		} else if (value instanceof Short) {
			mChangedValues.put(column, (Short) value);
		} else if (value instanceof Byte) {
			mChangedValues.put(column, (Byte) value);
		} else if (value instanceof String) {
			mChangedValues.put(column, (String) value);
		} else if (value instanceof byte[]) {
			mChangedValues.put(column, (byte[]) value);
		} else {
			Logger.iForImModule("NOT FOUND CORRECT TYPE:" + value.getClass().getName());
		}
	}
	
	protected void writeByteArray(String column, byte[] value) {
		Preconditions.checkNotNull(column);
		
		byte[] original = readByteArray(column);
		
		// Compares the arrays by content.
		if (!Arrays.equals(value, original)) {
			isDirty.set(true);
			mChangedValues.put(column, value);
		}
	}


	/**
	 * Adopts the given map itself, so later writes change the caller's ContentValues. An empty map
	 * leaves the dirty flag as it was.
	 */
	public void replaceChangedContentValues(ContentValues bulkChangedValues) {
		Preconditions.checkNotNull(bulkChangedValues);
		mChangedValues = bulkChangedValues;
		if (mChangedValues.size() > 0) {
			isDirty.set(true);
		}
	}

	/**
	 * By default there are no columns, no fast insert and no statement; a subclass overrides all
	 * three to make fastInsert usable.
	 */
	public String[] getColumns() {
		return null;
	}

	public boolean canFastInsert() {
		return false;
	}

	public SQLiteStatement getInsertStatement() {
		return null;
	}

	/**
	 * Returns -1 when there is no statement. Otherwise every column is bound as text at positions
	 * starting from 1. For example, columns {"a","b"} with a="x" and b unset bind "x" and then
	 * null. The result is the row id from executeInsert.
	 */
	protected long fastInsert() {
		SQLiteStatement stat = getInsertStatement();
		if (stat == null) {
			Logger.eForImModule("insert statement is null", null);
			return -1;
		}
		// The statement is reused between inserts, so bindings left from the previous row are
		// cleared first.
		stat.clearBindings();
		String[] columns = getColumns();
		for (int i = 0; i < columns.length; i++) {
			String value = read(columns[i]);
			if (value != null) {
				stat.bindString(i + 1, value);
			} else {
				stat.bindNull(i + 1);
			}
		}
		return stat.executeInsert();
	}
}
