/*
 * Builds a SET IQ that submits the user's own signature and avatar URL as a jabber:x:data submit
 * form inside a user-property-temp query. Each field is written only when its value is non-null,
 * so callers set just the values to change before the XML is produced.
 */
package com.ixlerix.connect.channel.packet.profile;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.base.util.Logger;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class ProfileUpdateRequest extends XingeIQ {
	
	private String photoUrl = null;
	private String status = null;

	public ProfileUpdateRequest() {
		setType(Type.SET);
	}

	public ProfileUpdateRequest(IQ originPacket) {
		super(originPacket);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();

		buf.append("<query xmlns=\"user-property-temp\">");
		buf.append("<x xmlns=\"jabber:x:data\" type=\"submit\">");
		// Null leaves the field out entirely, while an empty string still sends an empty value.
		// Values are XML-escaped so characters such as & or < keep the form well formed.
		if (status != null) {
			buf.append("<field type=\"text-single\"").append(" var=\"self.signature\">");
			buf.append("<value>").append(StringUtils.escapeForXML(status)).append("</value>");
			buf.append("</field>");	
		}
		if (photoUrl != null) {
			buf.append("<field type=\"text-single\"").append(" var=\"self.avatar\">");
			buf.append("<value>").append(StringUtils.escapeForXML(photoUrl)).append("</value>");
			buf.append("</field>");
		}
		buf.append("</x>");
		buf.append("</query>");
		
		Logger.i(buf.toString());

		return buf.toString();
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
