/*
 * Builds the XML for an identity extension carrying a participant's id, an optional chat type and
 * a display name. The element name and namespace come from MessageElementType.XINGE_IDENTITY.
 * Fields are filled through the setters before toXML is called.
 */
package com.ixlerix.connect.chat;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class XingeIdentity implements XingeMessage.MessageElement, PacketExtension {
	String displayName;
	String id;
	XingeChatType type;

	@Override
	public String toXML() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<identity xmlns=\"").append(
				MessageElementType.XINGE_IDENTITY.getNamespace()).append("\"");
		buffer.append(" id=\"").append(getId()).append("\"");
        // The type attribute is written only when a type is set, so an identity without a type
        // serialises as just id plus display name.
        if(type != null) {
            buffer.append(" type =\"").append(type.name()).append("\"");
        }
		buffer.append(">");
		// Only the display name is passed through escapeForXML before it becomes element text.
		buffer.append(StringUtils.escapeForXML(getDisplayName()));
		buffer.append("</identity>");
		return buffer.toString();
	}

	@Override
	public String getElementName() {
		return MessageElementType.XINGE_IDENTITY.getName();
	}

	@Override
	public String getNamespace() {
		return MessageElementType.XINGE_IDENTITY.getNamespace();
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
    
    public XingeChatType getType() {
        return type;
    }
    
    public void setType(XingeChatType socialType) {
        this.type = socialType;
    }
    
    public void setType(String typeName) {
        // Enum valueOf needs the exact constant name: an unknown name throws
        // IllegalArgumentException and a null name throws NullPointerException, leaving the old
        // type unchanged.
        XingeChatType sns = XingeChatType.valueOf(typeName);
        this.type = sns;
    }

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
