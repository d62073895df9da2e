/*
 * Declares the persistence contract for affairs: inserting one with a long result, updating
 * fields, status, last reply id and top flag, deleting by id, counting, and querying lists by
 * filters with a page number, by date range or by reminder time.
 */
package com.ixlerix.xinge.affair.dao;

import com.ixlerix.xinge.affair.model.Affair;

import java.util.ArrayList;

public interface AffairDao {
	public long addAffair(Affair affair);//添加一项
	public int updateAffair(Affair affair);
	public int updateAffairStatu(long id, int status);
	public long updateLastReplyId(long id, long last_reply_rid);
	public void deleteAffair(long id);//根据id删除一项
	public int getTotalNumber();
	public int getUnreadCount();
	public int setTopAffair(long id, long top);
	public long getMaxStarttime(long uid);
	public long getScheduleCounts(long startDate, long endDate);
	public ArrayList<Affair> getAffairs(int type, int status, String kw, long uType, int pageNum);
	public ArrayList<Affair> getAffairsByDate(long start, long end);
	public ArrayList<Affair> getAffairsByRemind(long time);
	public Affair getAffairsByAid(int aId);//根据aId获取某一个事务
}
