/*
 * Reads and writes one table of the per-user topic database, whose name the caller passes in at
 * construction. Every call first resolves the database from the shared GlobalParamers.userId and
 * then hands the work to DbUtils or SQLiteDatabase. insertSigle feeds insertAll. The one-key, AND
 * and OR queries all pass into queryByTwoSelecionBase with mode 1 or 2, so that method opens the
 * database for every cursor query here. Returned cursors are open, and the caller must release
 * them, for example with closeCursor.
 */
package com.ixlerix.xinge.topic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.topic.db.TopicDatabase;

import java.util.ArrayList;
import java.util.List;

public class BaseDao
{

    protected Context context;

    /**
     * Table that every insert, query and update in this class targets; set once in the
     * constructor.
     */
    protected String tableName;

    public BaseDao(Context context, String tableName)
    {
        this.context = context;
        this.tableName = tableName;
    }

    public void closeCursor(Cursor cursor)
    {
        DbUtils.closeCursor(cursor);
    }

    public long insertAll(List<ContentValues> list)
    {
        // A userId of 0 means the user is not yet loaded. It is fetched once and cached in the
        // shared static GlobalParamers.userId, so all DAOs use the same per-user database.
        if (GlobalParamers.userId == 0) GlobalParamers.userId = UserInfoManger.getUserInfo(context);
        SQLiteDatabase writableDatabase = TopicDatabase.getInstance(context, GlobalParamers.userId).getWritableDatabase();
        return DbUtils.insert(writableDatabase, tableName, list);
    }

    /**
     * Wraps v in a one-element list so a single insert uses the same database lookup as insertAll,
     * and returns whatever DbUtils.insert gives for that list.
     */
    public long insertSigle(ContentValues v)
    {
        List<ContentValues> list = new ArrayList<ContentValues>();
        list.add(v);
        return insertAll(list);
    }

    /**
     * The single key and value become one-element arrays for the AND form, with no group by or
     * order by.
     */
    public Cursor queryBy1Selecion(String key, String value)
    {
        return queryByTwoSelecionByAnd(new String[] { key }, new String[] { value }, null, null);
    }

    /**
     * 条件查询，合并版本
     * 
     * @param keys
     *            查询条件列表
     * @param valuse
     *            查询值列表，要和key一一对应
     * @param groupby
     *            groupby 子句
     * @param orderby
     *            orderby 子句 为null 不加
     * @param lamil
     *            带limkit的值 为null不加
     * @param mode
     *            模式 1:and 2:or
     * @return Cursor 查询结果
     */
    public Cursor queryByTwoSelecionBase(String[] keys, String[] valuse, String groupby, String having,
        String orderby, String lamil, int mode)
    {
        // The user id is checked on every call, so whichever method runs first in the process
        // still opens the database keyed by the loaded id.
        if (GlobalParamers.userId == 0) GlobalParamers.userId = UserInfoManger.getUserInfo(context);
        SQLiteDatabase readableDatabase = TopicDatabase.getInstance(context, GlobalParamers.userId).getReadableDatabase();
        return DbUtils.queryByTwoSelecionBase(readableDatabase, tableName, keys, valuse, groupby, having,
            orderby, lamil, mode);
    }

    public Cursor queryByTwoSelecionByAnd(String[] keys, String[] valuse, String groupby, String orderby)
    {
        return queryByTwoSelecionBase(keys, valuse, groupby, null, orderby, null, 1);
    }

    public Cursor queryByTwoSelecionByOr(String[] keys, String[] valuse, String groupby, String orderby)
    {
        return queryByTwoSelecionBase(keys, valuse, groupby, null, orderby, null, 2);
    }

    /**
     * 获得数据总数
     * 
     * @return
     */
    public int queryCountBySelection(String selection, String tableName, String[] selectionArgs)
    {
        if (GlobalParamers.userId == 0) GlobalParamers.userId = UserInfoManger.getUserInfo(context);
        SQLiteDatabase readableDatabase = TopicDatabase.getInstance(context, GlobalParamers.userId).getReadableDatabase();
        // The parameter tableName hides the field; both this.tableName and the parameter are
        // passed on to DbUtils.
        return DbUtils.queryCountBySelection(readableDatabase, this.tableName, selection, tableName, selectionArgs);
    }

    public int update(ContentValues cv, String whereClause, String[] whereValus)
    {
        if (GlobalParamers.userId == 0) GlobalParamers.userId = UserInfoManger.getUserInfo(context);
        SQLiteDatabase writableDatabase = TopicDatabase.getInstance(context, GlobalParamers.userId).getWritableDatabase();
        // A null whereClause makes SQLiteDatabase.update change every row of the table; the return
        // value is the number of rows changed.
        int count = writableDatabase.update(tableName, cv, whereClause, whereValus);
        return count;
    }

}
