/*
 * Declares member storage for affairs: adding a member, listing an affair's members whole or by
 * page and count, deleting them per affair, updating status, counting, and lookups by user id.
 */
package com.ixlerix.xinge.affair.dao;

import com.ixlerix.xinge.affair.model.AffairMember;

import java.util.ArrayList;

public interface AffairMemberDao {
	public void addAffairMember(AffairMember am);//添加一项
	public ArrayList<AffairMember> getMembersByAid(int aid);
	public ArrayList<AffairMember> getPartMembersByAid(int aid, int page, int num);
	public int deleteMembers(int aid);
	public int updateMemberInfo(int uid, int status);
	public int getTotalNumber(int aId);
	public AffairMember getMemberByUid(int uid);
	public String getSingleMemberByUid(int uid);
}
