/*
 * Builds a room creation request: a jabber:iq:extramuc submit query whose roomadd element wraps a
 * data form produced by the XingeChatGroup it holds. The public constructors generate a UUID group
 * id and call init, which creates the group and seeds it with the room id, description, invite
 * reason, category and form type properties. Callers then add members, properties, subject and
 * extra data through the delegating methods before getChildElementXML serializes the group.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.chat.XingeChatGroup;
import com.ixlerix.connect.chat.XingeChatMember;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 创建群(addroom)
 */
public class GroupCreateRequest extends XingeIQ {
	XingeChatGroup group;
	
	String room_name = null;
	String roomconfig_roomdesc = null;
	String invite_reason = null;
	String roomCategory = null;
	String roomconfig_conference = null;
	String FORM_TYPE = null;
	String groupId ;

	public GroupCreateRequest() {
		setType(Type.SET);
		// The id must be generated before init, because init writes it as the
		// muc#roomconfig_roomID property.
		groupId = XingeStringUtils.getUUID();
		init() ;
	}
	
	public GroupCreateRequest(String orgIdContactGroupId) {
		setType(Type.SET);
		groupId = XingeStringUtils.getUUID();	
		init() ;
	}

	/**
	 * Only the public constructors run init, so this one leaves group and groupId unset.
	 */
	GroupCreateRequest(IQ create) {
		super(create);
	}
	
	//初始化
	private void init(){
		group = new XingeChatGroup();	
		// The room name and description are random strings of 6 and 5 characters from Smack's
		// StringUtils.randomString, so each request gets different placeholder text.
		room_name = StringUtils.randomString(6);				
		roomconfig_roomdesc = StringUtils.randomString(5);
		invite_reason = "小明请大家吃饭";
		roomCategory = "persist";
		roomconfig_conference = StringUtils.randomString(10);
		FORM_TYPE = "http://jabber.org/protocol/muc#mucAuto";
		
		addProperty("muc#roomconfig_roomID", groupId);
		addProperty("muc#roomconfig_roomdesc", roomconfig_roomdesc);
		addProperty("muc#invite_reason", invite_reason);
		addProperty("muc#roomCategory", roomCategory);
		addProperty("FORM_TYPE", FORM_TYPE);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"jabber:iq:extramuc\"")
				.append(" type=\"submit\">");
		buf.append("<roomadd xmlns=\"www.room.muc.jj.cn\">");
		buf.append("<x xmlns=\"jabber:x:data\" type=\"submit\">");
		// The form body is whatever XingeChatGroup.toXML emits, so members, properties and the
		// subject must be added before this call.
		buf.append(group.toXML());
		buf.append("</x>");
		buf.append("</roomadd>");
		buf.append("</query>");
		
		return buf.toString();
	}
	
	public void addMember(XingeChatMember member){
		group.addMember(member);
	}

	public void addSubMember(XingeChatMember member) {
		group.addSubMembers(member);
	}

	public void addProperty(String name,String value){
		group.addProperty(name, value, null);
	}

	public void addFullGroupInfo(String friendGroupId,Integer memberId){
		group.addFullGroupInfo(friendGroupId, memberId);
	}

	public void addExtraMember(Map<String, Integer> map) {
		group.addExtraMembers(map);
	}
	
	public void setSubject(String name){
		group.setSubject(name);
	}

	public String getGroupId() {
		return groupId;
	}

	public XingeChatGroup getGroup() {
		return group;
	}
}
