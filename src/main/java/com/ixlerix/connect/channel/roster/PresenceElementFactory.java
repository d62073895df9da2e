/*
 * Builds the capacity extension sent with presence. Capacity holds one "1"/"0" flag per feature,
 * and toXML writes them as a brace-wrapped list of quoted-key:value pairs inside a capacity
 * element. After construction, only the voip flag can be changed, through setS_m_voip.
 */
package com.ixlerix.connect.channel.roster;

import org.jivesoftware.smack.packet.PacketExtension;

public class PresenceElementFactory {

	/**
	 * Every field starts with a fixed default, so each new instance advertises the same set of
	 * features unless voip is changed.
	 */
	public static class Capacity implements PacketExtension{  
		
		// Capability flags sent with presence: "1" supported, "0" not supported.
		private String s_m_txt = "1";
		private String s_m_aud = "1";
		private String s_m_pic = "1";
		private String s_m_card = "1";
		private String s_m_rich = "0";
		private String s_m_voip = "1";
		private String s_m_vid = "0";
		private String s_m_broadcast = "0";
		private String s_m_conf_a = "0";
		private String s_m_conf_v = "0";
		private String s_m_share_l = "0";
		private String a_f_discuss = "1";
		private String a_f_task = "1";
		private String a_f_scd = "1";
		private String a_f_vote = "0";
		private String f_t_offline = "1";
		private String f_t_p2p = "0";
		//如果不支持，均表述为"0"。
		public Capacity(){
		}
		
		@Override
		public String getElementName() {
			return "";
		}

		@Override
		public String getNamespace() {
			return "";
		}

		@Override
		public String toXML() {
			StringBuilder xml = new StringBuilder();
			xml.append("<").append("capacity").append(">");
			xml.append("{");
			xml.append("\"").append("s.m.txt").append("\"").append(":").append(s_m_txt).append(",");
			xml.append("\"").append("s.m.aud").append("\"").append(":").append(s_m_aud).append(","); 
			xml.append("\"").append("s.m.pic").append("\"").append(":").append(s_m_pic).append(",");
			xml.append("\"").append("s.m.card").append("\"").append(":").append(s_m_card).append(",");
			xml.append("\"").append("s.m.rich").append("\"").append(":").append(s_m_rich).append(",");
			xml.append("\"").append("s.m.voip").append("\"").append(":").append(s_m_voip).append(",");
			xml.append("\"").append("s.m.vid").append("\"").append(":").append(s_m_vid).append(",");
			xml.append("\"").append("s.m.broadcast").append("\"").append(":").append(s_m_broadcast).append(",");
			xml.append("\"").append("s.m.conf.a").append("\"").append(":").append(s_m_conf_a).append(",");
			xml.append("\"").append("s.m.conf.v").append("\"").append(":").append(s_m_conf_v).append(",");
			xml.append("\"").append("s.m.share.l").append("\"").append(":").append(s_m_share_l).append(",");
			xml.append("\"").append("a.f.discuss").append("\"").append(":").append(a_f_discuss).append(",");
			xml.append("\"").append("a.f.tack").append("\"").append(":").append(a_f_task).append(",");
			xml.append("\"").append("a.f.scd").append("\"").append(":").append(a_f_scd).append(",");
			xml.append("\"").append("a.f.vote").append("\"").append(":").append(a_f_vote).append(",");
			xml.append("\"").append("f.t.offline").append("\"").append(":").append(f_t_offline).append(",");
			// The last pair has no trailing comma, which keeps the brace body well formed.
			xml.append("\"").append("f.t.p2p").append("\"").append(":").append(f_t_p2p).append("");
			xml.append("}");
			xml.append("</").append("capacity").append(">");
			return xml.toString();
		}
		
		/**
		 * The string is written verbatim into toXML, so passing anything other than "1" or "0"
		 * puts that exact text into the sent flag.
		 */
		public void setS_m_voip( String voip){
			this.s_m_voip = voip;
		}
	}
}
