package com.ixlerix.xinge.schedule.dao;

import com.ixlerix.xinge.schedule.model.AffairReply2;

import java.util.ArrayList;

/**
 * Stores affair replies. findReplyByAffairId pages with start and items, and getTotalNumber gives
 * the total. aid is a long there but an int in the other methods.
 */
public interface AffairReplayDao {
	public long addAffairReply(AffairReply2 affairReply);
	/**
	 * 获取存在数据总数
	 * 
	 * @return 
	 */
	public int getTotalNumber(int aid);

	/**
	 * 获取部分数据
	 * @param start 开始位置
	 * @param items 数据个数
	 * @return
	 */
	public ArrayList<AffairReply2> findReplyByAffairId(long aid, int start,long time,
			int items) ;
	public AffairReply2 getReplyByRid(int rid , int aid);//通过回复id取回复信息
	public void deletReply(int rid ,int aid);//通过回复id和主题id来删除回复
}
