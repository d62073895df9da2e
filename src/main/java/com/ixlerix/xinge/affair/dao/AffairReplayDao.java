/*
 * Declares reply storage for affairs: adding a reply with a long result, deleting one, paging an
 * affair's replies, fetching one, and counting.
 */
package com.ixlerix.xinge.affair.dao;

import com.ixlerix.xinge.schedule.model.AffairReply2;

import java.util.ArrayList;

public interface AffairReplayDao {
	public long addAffairReply(AffairReply2 reply);//添加更新信息
	public void deletReply(int aId, int rid);
	public ArrayList<AffairReply2> findReplyByAffairId(long aId, int pageNum, long status, int c);//获取页码为pageNum、事项id为aId的回复信息
	public AffairReply2 getReplyByRid(int rId, int aId);
	public int getTotalNumber(int aId);
}
