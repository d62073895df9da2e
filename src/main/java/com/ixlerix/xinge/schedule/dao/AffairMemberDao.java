package com.ixlerix.xinge.schedule.dao;

import com.ixlerix.xinge.schedule.model.AffairMember;

import java.util.ArrayList;

/**
 * Storage for affair members. getTotalNumber gives the count for paging with getPartMembersByAid,
 * which takes a start position and an item count.
 */
public interface AffairMemberDao {

	public void addAffairMember(AffairMember affairMember);

	/**
	 * 更新数据库中好友信息
	 * 
	 * @param userID
	 * @param affairID
	 * @return
	 */
	public int updateMemberInfo(int userID, int affairID);

	/**
	 * 获取全部好友信息
	 * 
	 * @return
	 */
	public ArrayList<AffairMember> getAllMembersByAid(int aid);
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
	public ArrayList<AffairMember> getPartMembersByAid(int aid, int start,
			int items);
	
	public int deleteMembers(int aid);

	public AffairMember getMemberByUid(int uid);
    public String getSingleMemberByUid(int uid);
}
