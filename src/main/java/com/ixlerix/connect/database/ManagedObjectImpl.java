/*
 * Tracks one database row as two ContentValues maps, the values loaded from a cursor and the
 * pending edits, plus an atomic dirty flag that is set when a write changes a value. read checks
 * pending edits first. write compares against that merged view, so an unchanged write leaves the
 * object clean, and markSaved folds the edits into the loaded values. Saving goes either through
 * generateOperation, which turns pending edits into an insert or an update keyed on _id, or
 * through fastInsert, which binds every column of a precompiled statement. fromCursor builds one
 * object per cursor row through ManagedObjectFactory.
 */
package com.ixlerix.connect.database;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.base.util.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ManagedObjectImpl implements ManagedObject{

	public static final String COLUMN_ID = "_id";
	/**
	 * Marker that getID returns when no _id has been loaded or written; isNew compares against it.
	 */
	protected static final int ID_NOT_AVAILABLE = -1;
	
	public static final XingeConnectTable TABLE = null;
	
	/**
	 * Values as loaded from a cursor or merged in by markSaved; write never puts into this map.
	 */
	ContentValues mOrignalValues = null;
	/**
	 * Edits made since the last load or save; generateOperation sends exactly this map.
	 */
	ContentValues mChangedValues = null;
	
	protected AtomicBoolean isDirty = new AtomicBoolean(false);
	
	ManagedObjectImpl(){
		mOrignalValues = new ContentValues();
		mChangedValues = new ContentValues();
	}
	
	public static InternalContentResolver getResolver(){
		return XingeService.getInstance().getInternalResolver();
	}
	
	@Override
	public Uri getContentUri() {
		return getTable().getContentUri();
	}
	
	@Override
	public Uri getContentUriWithId(long id){
		return ContentUris.withAppendedId(getContentUri(), id);
	}
	
	public String[] getColumns(){
		return null;
	}
	
	@Override
	public abstract XingeConnectTable getTable();
	
	public String getTableName(){
		return getTable().getTableName();
	}
	
	@Override
	public long getID() {
		// Reads through pending edits, so an id set with setID counts before the row is saved; a
		// missing or null _id gives -1.
		String id = read(COLUMN_ID);
		return (id==null) ?  -1 : Long.parseLong(read(COLUMN_ID));
	}

	public void setID(long id) {
		write(COLUMN_ID, id);
	}

	@Override
	public boolean isDirty() {
		return isDirty.get();
	}
	
	@Override
	public boolean isNew() {
		// The object stays new while it has no _id, and then generateOperation emits an insert
		// rather than an update.
		return ID_NOT_AVAILABLE == getID();
	}
	
	protected static String getSelectionForID() {
		return COLUMN_ID + "=?";
	}

	protected static String[] getSelectionArgsForID(long id) {
		return new String[] {String.valueOf(id)};
	}


	protected void clear(){
		mChangedValues.clear();
		mOrignalValues.clear();
		isDirty.set(false);
	}
	
	/**
	 * A pending edit wins over the loaded value; a key edited to null reads back as null.
	 */
	protected String read(String key){
		Preconditions.checkNotNull(key);
		String value = mChangedValues.getAsString(key);
		if (value == null && !mChangedValues.containsKey(key)){
			value = mOrignalValues.getAsString(key);
		}
		return value;
	}
	
	protected byte[] readByteArray(String key){
		Preconditions.checkNotNull(key);
		byte[] result = mChangedValues.getAsByteArray(key);
		if (result == null){
			result = mOrignalValues.getAsByteArray(key);
		}
		return result;
	}
	
	protected void writeByteArray(String key, byte[] value){
		Preconditions.checkNotNull(key);
		byte[] origin = readByteArray(key);
		// Arrays.equals treats two nulls as equal, so writing null over a missing value leaves the
		// object clean.
		if (!Arrays.equals(value, origin)){
			isDirty.set(true);
			mChangedValues.put(key, value);
		}
	}
	
	protected void write(String key, Object value){
		Preconditions.checkNotNull(key);
		String origin = read(key);
		// an unchanged value does not mark the object dirty
		if (origin!=null&&value!=null){
			if (value instanceof String){
				// Strings compare exactly, including letter case.
				if (((String)value).equals(origin)){
					return;
				}
			} else if (value instanceof Boolean) {
				Integer i =  Integer.parseInt(origin);
				Boolean o1 =  i==0? false : true;
				if (value.equals(o1)) {
					return;
				}
			} else if (value instanceof Number){
				Number n = Double.parseDouble(origin);
				if (((Number)value).doubleValue() == n.doubleValue()){
					return;
				}
			} 
		} else {
			// When exactly one side is null the value counts as changed and falls through to be
			// stored.
			if (origin == null && value == null){
				return;
			}
		}
		
		if (!isDirty()){
			isDirty.set(true);
		}
		
		if (value == null){
			mChangedValues.putNull(key);
		} else if (value instanceof Boolean){
			boolean bv = (Boolean)value;
			int i = bv ? 1: 0;
			mChangedValues.put(key, i);
		} else if (value instanceof Long){
			mChangedValues.put(key, (Long)value);
		} else if (value instanceof Integer){
			mChangedValues.put(key, (Integer)value);
		} else if (value instanceof Double){
			mChangedValues.put(key, (Double)value);
		} else if (value instanceof Float){
			mChangedValues.put(key, (Float)value);
		} else if (value instanceof Short){
			mChangedValues.put(key, (Short)value);
		} else if (value instanceof Byte){
			mChangedValues.put(key, (Byte)value);
		} else if (value instanceof String){
			mChangedValues.put(key, (String)value);
		} else if (value instanceof byte[]){
			mChangedValues.put(key, (byte[]) value);
		} else {
			Logger.e("NOT FOUND CORRECT TYPE:"+value.getClass().getName());
		}
	}
	
	protected void removeChange(String key){
		Preconditions.checkNotNull(mChangedValues, "ManagedObject NOT initiated");
		mChangedValues.remove(key);
	}
	
	public void replaceChangedContentValues(ContentValues bulkChangedValues){
		Preconditions.checkNotNull(bulkChangedValues);
		// Keeps the caller's map instance, so later writes go into it; an empty map leaves the
		// dirty flag as it was.
		mChangedValues = bulkChangedValues;
		if(mChangedValues.size()>0){
			isDirty.set(true);
		}
	}
	
	@Override
	public final void fromCurrentCursor(Cursor cursor) {
		Preconditions.checkNotNull(cursor);

		// On a cursor past its last row nothing is copied. Otherwise the current row's columns
		// overwrite same-named loaded keys, and other keys stay.
		if (!cursor.isAfterLast()) {
			DatabaseUtils.cursorRowToContentValues(cursor, mOrignalValues);
		}
	}

	public final static <T extends ManagedObject> List<T> fromCursor(XingeConnectTable table, Cursor cursor) {
		Preconditions.checkNotNull(table);
		
		List<T> objects;
		
		// A null cursor gives an immutable empty list; the cursor is never closed here.
		if (cursor == null) {
			objects = Collections.emptyList();
		} else {
			objects = Lists.newArrayListWithExpectedSize(cursor.getCount());
			// Starts at the first row whatever the cursor's position was, and leaves the cursor
			// after its last row.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				@SuppressWarnings("unchecked")
				T obj = (T) ManagedObjectFactory.newObject(table);
				obj.fromCurrentCursor(cursor);
				objects.add(obj);
			}
		}
		
		return objects;
	}

	/**
	 * A subclass returning true must also supply getColumns and getInsertStatement, since
	 * fastInsert uses both.
	 */
	public boolean canFastInsert(){
		return false;
	}
	
	public SQLiteStatement getInsertStatement(){
		return null;
	}
	
	protected static SQLiteStatement createInsertStatement(SQLiteDatabase db, String tableName, String[] tableColumns){
		String columnStatement = "";
		String valueStatement = "";
		// For table t and columns {"a","b"} the result is insert into t (a,b) values (?,?). Names
		// go into the SQL as given, and a failed compile is logged and yields null.
		for (int i=0; i<tableColumns.length; i++){
			if (i+1 == tableColumns.length){
				columnStatement += tableColumns[i];
				valueStatement += "?";
			} else {
				columnStatement += (tableColumns[i] + ",");
				valueStatement += "?,";
			}
		}
		SQLiteStatement stat = null;
		String sql  = String.format("insert into %1$s (%2$s) values (%3$s)", tableName, columnStatement, valueStatement);
		try {
			stat = db.compileStatement(sql);
		} catch (Exception e){
			Logger.e("compile statement failed:"+sql, e);
		}
		return stat;
	}
	
	protected long fastInsert(){
		SQLiteStatement stat = getInsertStatement();
		String[] columns = getColumns();
		long l =-1;
		if (stat != null){
			// The statement is reused across calls, so earlier bindings are cleared first.
			stat.clearBindings();
		} else {
			Logger.e("insert statement is null");
			return l;
		}
		
		// Bind indexes are 1-based and follow getColumns order, which must match the order the
		// statement was compiled with. Each value is bound as text from read, or as NULL.
		for (int i=0; i<columns.length; i++){
			String column = columns[i];
			String value = read(column);
			if (value !=null){
				stat.bindString(i+1, value);
			} else {
				stat.bindNull(i+1);
			}
		}
		
		// Returns the new row id, or -1 on failure; markSaved is not called, so the object stays
		// dirty.
		l = stat.executeInsert();
		return l;
	}
	
	@Override
	public final ContentValues getChangedContentValues() {
		return mChangedValues;
	}

	@Override
	public final ContentValues getOrigianlContentValues() {
		return mOrignalValues;
	}
	
	@Override
	public final void markSaved(){
		// Afterwards the saved edits read back as loaded values, and the object is clean until the
		// next changing write.
		mOrignalValues.putAll(mChangedValues);
		mChangedValues.clear();
		isDirty.set(false);
	}
	
	public ContentProviderOperation generateOperation(){
		// Returns null when clean. Only pending edits are sent, and an update targets the row by
		// its _id.
		return !isDirty() ? null : (isNew() ? 
				ContentProviderOperation.newInsert(getContentUri())
					.withValues(mChangedValues)
					.build()
				: ContentProviderOperation.newUpdate(getContentUri())
					.withSelection(getSelectionForID(), getSelectionArgsForID(getID()))
					.withValues(mChangedValues)
					.build());
		
	}
	
}
