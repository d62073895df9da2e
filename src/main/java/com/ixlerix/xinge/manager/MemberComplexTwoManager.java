/*
 * Singleton that splits a list of MemberComplexTwo wrappers into joined organization members and
 * invited members. It returns the two groups as a pair of lists so callers can handle each kind
 * separately.
 */
package com.ixlerix.xinge.manager;

import com.ixlerix.xinge.model.InvitedMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.MemberComplexTwo;

import java.util.ArrayList;
import java.util.List;

public class MemberComplexTwoManager {
	
	private MemberComplexTwoManager(){}
	
	private static MemberComplexTwoManager mInstance;
	
	public static MemberComplexTwoManager getInstatnce(){
		if(mInstance == null){
			mInstance = new MemberComplexTwoManager();
		}
		return  mInstance;
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	public List<ArrayList> getMemberList(List<MemberComplexTwo> memberComplexTwos){
		List result =new ArrayList();
		List<OrgMember> members = new ArrayList<OrgMember>();
		
		List<InvitedMember> inviteMembers =  new ArrayList<InvitedMember>();
		
		// getType is 0 exactly when the wrapper holds an OrgMember, so every other wrapper goes to
		// the invited list. An empty input still yields two empty lists.
		for (MemberComplexTwo complexTwos : memberComplexTwos) {
			
			if(complexTwos.getType() ==0){
				OrgMember member = complexTwos.getMember();
				members.add(member);
				
			}else{
				InvitedMember inviteMember = complexTwos.getInvitedMember();
				inviteMembers.add(inviteMember);
				
			}
			
		}
		result.add(members);
		result.add(inviteMembers);
		return result;
	}
	
}
