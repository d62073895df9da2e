package com.ixlerix.connect.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 数据库操作的基本接口
 * 
 */
public interface ManagedObject {

	/**
	 * 一个实际对象的ID值
	 * 
	 * 对应数据库中的_id
	 */
	public long getID();

	/**
	 * 设置对象的ID值
	 */
	public void setID(long id);

	/**
	 * 对应数据库的表
	 */
	public XingeConnectTable getTable();

	/**
	 * 对应表在数据库内的真实名称
	 */
	public String getTableName();

	/**
	 * 获取对应表的Uri
	 */
	public Uri getContentUri();

	/**
	 * 获取对应表中带id的Uri
	 */
	public Uri getContentUriWithId(long id);

	/**
	 * 内部值是否变更
	 */
	public boolean isDirty();

	/**
	 * 是否为新对象
	 */
	public boolean isNew();

	/**
	 * 从cursor中获取对应该对象的对应字段值
	 */
	public void fromCurrentCursor(Cursor cursor);

	/**
	 * 完成数据库保存操作，内部值改变抹除为false
	 */
	public void markSaved();

	/**
	 * 获取更改部分值的ContentValues
	 */
	public ContentValues getChangedContentValues();

	/**
	 * 获取原始值的ContentValues
	 */
	public ContentValues getOrigianlContentValues();
}
