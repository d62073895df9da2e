/*
 * Wraps either a joined OrgMember or an InvitedMember so that both kinds can share one sortable,
 * serializable list. The type is worked out from which of the two is set. Sorting compares pinyin
 * names without regard to case. A missing or empty name sorts as "##".
 */
package com.ixlerix.xinge.model;

import java.io.Serializable;

public class MemberComplexTwo implements Comparable<MemberComplexTwo>,Serializable{
	private String jid;

	public MemberComplexTwo(){}
	
	public MemberComplexTwo(String jid){
		this.jid = jid;
	}
	
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public boolean isHasAdd() {
		return hasAdd;
	}
	public void setHasAdd(boolean hasAdd) {
		this.hasAdd = hasAdd;
	}

	private boolean hasAdd;
	private OrgMember member;
	private InvitedMember invitedMember;
	private String pyname;
	private int type;
	public OrgMember getMember() {
		
		return member;
	}
	public void setMember(OrgMember member) {
		this.member = member;
	}
	
	public InvitedMember getInvitedMember() {
		return invitedMember;
	}

	public void setInvitedMember(InvitedMember invitedMember) {
		this.invitedMember = invitedMember;
	}

	/**
	 * Reads the OrgMember when one is set and otherwise the invited member, so one of the two must
	 * be non-null. A null or empty pinyin name becomes "##".
	 */
	public String getPyname() {
		if(member!=null){
			String pyName = member.getPyName();
			if(pyName==null || "".equals(pyName)){
				return "##";
			}else{
				return member.getPyName();
			}
		}else{
			String pyName = invitedMember.getPy_name();
			if(pyName==null || "".equals(pyName)){
				return "##";
			}else{
				return invitedMember.getPy_name();
			}
		}
		
	}
	
	

	/**
	 * The result comes from whether member is set, not from the type field: 0 for an OrgMember and
	 * 1 otherwise. MemberComplexTwoManager splits lists on this value.
	 */
	public int getType() {
		if(member!=null){
			return 0;
		}else{
			return 1;
		}
	}

	/**
	 * Case-insensitive order of pinyin names. For example, "li" sorts before "Wang", and two
	 * wrappers with empty names both compare as "##" and are equal.
	 */
	@Override
	public int compareTo(MemberComplexTwo another) {
		
		return getPyname().compareToIgnoreCase(another.getPyname());
	}
}
