/*
 * Packet extension holding a numeric code and an optional name, which toXML writes as one empty
 * element in its own namespace.
 */
package com.ixlerix.connect.channel.packet.extension;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * The project's error detail inside an XMPP error:
 * &lt;management-error xmlns="jabber:iq:xinge:management" code="..." name="..."/&gt;.
 */
public class XingeManagementError implements PacketExtension {

    public static final String ELEMENT = "management-error";
    public static final String NAMESPACE = "jabber:iq:xinge:management";

    /**
     * A plain int, so a code that was never set is written as 0 rather than left out.
     */
    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\" code=\"").append(code).append('"');
        // The name attribute is left out when null and escaped otherwise; for example, code 7 with
        // no name gives <management-error xmlns="jabber:iq:xinge:management" code="7"/>.
        if (name != null) {
            sb.append(" name=\"").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(name)).append('"');
        }
        sb.append("/>");
        return sb.toString();
    }
}
