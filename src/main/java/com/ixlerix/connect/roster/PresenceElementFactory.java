/*
 * Gathers presence extension classes that each implement both XingePresence.PresenceElement and
 * Smack's PacketExtension. The group variants write fixed <x> elements, and most take their names
 * and namespaces from PresenceElementType. RosterInvite writes its nick and echo as child
 * elements. Capacity writes capability flags as a JSON object inside <capacity>.
 * XingePresenceProvider builds GroupInvitePresence and RosterInvite when parsing incoming
 * presence.
 */
package com.ixlerix.connect.roster;

import com.google.common.collect.Sets;
import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.chat.MessageElementType;
import com.ixlerix.connect.chat.XingeChatMember;

import java.util.Collections;
import java.util.Set;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class PresenceElementFactory {
	
	/**
	 * The namespace is read from the enum once, when the class is loaded, so every
	 * GroupInvitePresence writes the same empty <x> element.
	 */
	public static final String GroupInvitePresence_Xml = "<x xmlns=\""
		+ PresenceElementType.GROUP_INVITE_PRESENCE.getNamespace() + "\"></x>";
	
	public static class GroupInvitePresence implements XingePresence.PresenceElement, PacketExtension{
		
		public String getElementName() {
			return PresenceElementType.GROUP_INVITE_PRESENCE.getName();
		}

		public String getNamespace() {
			return PresenceElementType.GROUP_INVITE_PRESENCE.getNamespace();
		}

		public String toXML() {
			return GroupInvitePresence_Xml;
		}
	}
	
	public static final String GroupLeavePresence_Xml = "<x xmlns=\""
			+ "http://jabber.org/protocol/muc#user" + "\"></x>";
	
	public static class GroupLeavePresence implements XingePresence.PresenceElement, PacketExtension {

		/**
		 * Members are kept in a HashSet, so adding an equal member twice keeps one entry. toXML
		 * does not write the members.
		 */
		Set<XingeChatMember> members = Sets.newHashSet();
		
		public String getElementName() {
			return MessageElementType.GROUP_CREATE_INVITE.getName();
		}

		public String getNamespace() {
			return MessageElementType.GROUP_CREATE_INVITE.getNamespace();
		}

		public String toXML() {
			return GroupLeavePresence_Xml;
		}
		
		public void addMember(XingeChatMember member) {
			members.add(member);
		}
		
		public Set<XingeChatMember> getMembers() {
			// Callers get a read-only view that still shows members added later through addMember.
			return Collections.unmodifiableSet(members);
		}
		
	}
	
	/**
	 * This is the same text as GroupLeavePresence_Xml, while getElementName and getNamespace use
	 * the GROUP_DESTROY entry.
	 */
	public static final String GroupDestroyPresence_Xml = "<x xmlns=\""
			+ "http://jabber.org/protocol/muc#user" + "\"></x>";
	
	public static class GroupDestroyPresence implements XingePresence.PresenceElement, PacketExtension{

		public String getElementName() {
			return PresenceElementType.GROUP_DESTROY.getName();
		}

		public String getNamespace() {
			return PresenceElementType.GROUP_DESTROY.getNamespace();
		}

		public String toXML() {
			return GroupDestroyPresence_Xml;
		}
	}
	
	public static class RosterInvite implements XingePresence.PresenceElement, PacketExtension {

		/**
		 * Both fields start as null and are set by XingePresenceProvider from the <nick> and
		 * <echo> children.
		 */
		private String nick =  null;
		private String echo = null;
		
		@Override
		public String getElementName() {
			return PresenceElementType.ROSTER_INVITE.getName();
		}

		@Override
		public String getNamespace() {
			return PresenceElementType.ROSTER_INVITE.getNamespace();
		}

		@Override
		public String toXML() {
			StringBuilder buf = new StringBuilder();
			buf.append("<x xmlns=\"").append(getNamespace()).append("\">");
			
			// Escaping keeps user text from breaking the element. For example, a nick of A&B is
			// written as A&amp;B.
			buf.append("<nick>").append(StringUtils.escapeForXML(nick)).append("</nick>");
			buf.append("<echo>").append(StringUtils.escapeForXML(echo)).append("</echo>");
			
			buf.append("</x>");
			return buf.toString();
		}
		public String getNick() {
			return nick;
		}
		public void setNick(String nick) {
			this.nick = nick;
		}
		public String getEcho() {
			return echo;
		}
		public void setEcho(String echo) {
			this.echo = echo;
		}
		
		
	}
	
// Client capability flags, written as a JSON object inside <capacity>

public static class Capacity implements XingePresence.PresenceElement, PacketExtension {

	/**
	 * Each flag is appended unquoted, so "1" and "0" come out as JSON numbers.
	 */
	private String s_m_txt = "1";//s.m.txt
	private String s_m_aud = "1";//s.m.aud
	private String s_m_pic = "1";//s.m.pic
	private String s_m_card = "1";//s.m.card
	private String s_m_rich = "0";//s.m.rich
	private String s_m_voip = "1";//s.m.voip
	private String s_m_vid = "0";//s.m.vid
	private String s_m_broadcast = "0";//s.m.broadcast
	private String s_m_conf_a = "0";//s.m.conf.a
	private String s_m_conf_v = "0";//s.m.conf.v
	private String s_m_share_l = "0";//s.m.share.l
	private String a_f_discuss = "1";//a.f.discuss
	/**
	 * This field is written under the key "a.f.tack".
	 */
	private String a_f_task = "1";//a.f.tack
	private String a_f_scd = "1";//a.f.scd
	private String a_f_vote = "0";//a.f.vote
	private String f_t_offline = "1";//f.t.offline
	private String f_t_p2p = "0";//f.t.p2p

	@Override
	public String getElementName() {
		// The name and namespace are empty, and toXML writes a bare <capacity> element with no
		// namespace.
		return "";
	}

	@Override
	public String getNamespace() {
		return "";
	}

	@Override
	public String toXML() {
		// With the defaults, the output starts <capacity>{"s.m.txt":1,"s.m.aud":1,… and ends
		// "f.t.p2p":0}</capacity>. Values go in verbatim, so any value set here must already be a
		// valid JSON literal.
		StringBuilder buf = new StringBuilder();
		buf.append("<capacity>{");
		
		buf.append("\"s.m.txt\":").append(s_m_txt).append(",");
		buf.append("\"s.m.aud\":").append(s_m_aud).append(",");
		buf.append("\"s.m.pic\":").append(s_m_pic).append(",");
		buf.append("\"s.m.card\":").append(s_m_card).append(",");
		buf.append("\"s.m.rich\":").append(s_m_rich).append(",");
		buf.append("\"s.m.voip\":").append(s_m_voip).append(",");
		buf.append("\"s.m.vid\":").append(s_m_vid).append(",");
		buf.append("\"s.m.broadcast\":").append(s_m_broadcast).append(",");
		buf.append("\"s.m.conf.a\":").append(s_m_conf_a).append(",");
		buf.append("\"s.m.conf.v\":").append(s_m_conf_v).append(",");
		buf.append("\"s.m.share.l\":").append(s_m_share_l).append(",");
		buf.append("\"a.f.discuss\":").append(a_f_discuss).append(",");
		buf.append("\"a.f.tack\":").append(a_f_task).append(",");
		buf.append("\"a.f.scd\":").append(a_f_scd).append(",");
		buf.append("\"a.f.vote\":").append(a_f_vote).append(",");
		buf.append("\"f.t.offline\":").append(f_t_offline).append(",");
		buf.append("\"f.t.p2p\":").append(f_t_p2p);
		buf.append("}</capacity>");
		return buf.toString();
	}

	/**
	 * This is the only flag that can be changed. For example, setS_m_voip("0") makes toXML write
	 * "s.m.voip":0.
	 */
	public void setS_m_voip(String s_m_voip) {
		this.s_m_voip = s_m_voip;
	}

}
}
