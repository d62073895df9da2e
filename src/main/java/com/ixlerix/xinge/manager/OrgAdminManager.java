/*
 * Singleton that answers questions about organization administrators. It builds a display string
 * of admin names for an organization from MemberCursorManager. It also checks whether a member has
 * an admin row through OrgAdminCursorManager.
 */
package com.ixlerix.xinge.manager;

import android.content.Context;

import com.ixlerix.xinge.db.MemberCursorManager;
import com.ixlerix.xinge.db.OrgAdminCursorManager;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.OrganizationAdmin;

import java.util.List;

public class OrgAdminManager {
	private OrgAdminManager(){}
	private static OrgAdminManager mManager;
	
	public static OrgAdminManager getInstance(){
		if(mManager == null){
			mManager = new OrgAdminManager();
		}
		return mManager;
	}
	/**
	 * Joins the admins' real names with the "、" separator. For example, admins A and B give "A、B",
	 * and an organization with no admins gives "".
	 */
	public String getOrgAdminStr(Context mContext,int orgid){
		
		StringBuffer sb = new StringBuffer();
		List<OrgMember> members = MemberCursorManager.getInstance().queryAdminByOrgid(mContext, orgid);
		for (int i = 0; i < members.size(); i++) {
			OrgMember member = members.get(i);
			String name = member.getRealName();
			sb.append(name+"、");
		}
		// Every name is followed by one separator, so cutting the last character removes only the
		// trailing "、".
		if(members.size()>0){
			String str = sb.toString();
			sb.setLength(0);
			sb.append(str.substring(0, str.length()-1));
		}
		return sb.toString();
	}
	
	public boolean isAdmin(Context mContext, OrgMember member){
		// The member counts as an admin when at least one admin row matches both its orgid and its
		// uid.
		List<OrganizationAdmin> admins = OrgAdminCursorManager.getInstance().queryAdminByOrgIdUId(mContext, member.getOrgid(), member.getUid());
		if(admins.size()>0){
			return true;
		}else{
			return false;
		}
		
		
	}
	
}
