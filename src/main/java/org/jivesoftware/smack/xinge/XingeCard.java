/*
 * Builds a self-closing card element in a fixed card namespace from a contact's public fields.
 * Each non-null field becomes an escaped attribute, written in a fixed order.
 */
package org.jivesoftware.smack.xinge;

import org.jivesoftware.smack.util.StringUtils;

public class XingeCard
{
    /**
     * All fields start null, which toXML reads as an instruction to omit that attribute.
     */
    public String mimeType      = null;
    public String jid           = null;
    public String name          = null;
    public String icon          = null;
    public String type          = null;
    public String signature     = null;
    public String department    = null;
    public String position      = null;
    public String mobile        = null;
    public String show_mobile   = null;
    public String phone         = null;
    public String email         = null;
    public String mid           = null;
    public String groupid       = null;
    public String orgid         = null;
    public String parentid      = null;
    public String is_invite     = null;
    public String custom_data   = null;

    public String toXML()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("<card xmlns=\"urn:xinge:card\"");
        if (type != null)
        {
            // Values go through XML escaping, so a type of "a&b" is written as type="a&amp;b".
            buf.append(" type=\"").append(StringUtils.escapeForXML(type)).append("\"");
        }
        if (jid != null)
        {
            buf.append(" jid=\"").append(StringUtils.escapeForXML(jid)).append("\"");
        }
        if (is_invite != null)
        {
            // Attribute names keep the fields' underscore spelling, as with is_invite, show_mobile
            // and custom_data.
            buf.append(" is_invite=\"").append(StringUtils.escapeForXML(is_invite)).append("\"");
        }
        if (name != null)
        {
            buf.append(" name=\"")
                    .append(StringUtils.escapeForXML(name))
                    .append("\"");
        }
        if (signature != null)
        {
            buf.append(" signature=\"")
                    .append(StringUtils.escapeForXML(signature))
                    .append("\"");
        }
        if (department != null)
        {
            buf.append(" department=\"")
                    .append(StringUtils.escapeForXML(department))
                    .append("\"");
        }
        if (position != null)
        {
            buf.append(" position=\"")
                    .append(StringUtils.escapeForXML(position))
                    .append("\"");
        }
        if (mobile != null)
        {
            buf.append(" mobile=\"").append(StringUtils.escapeForXML(mobile)).append("\"");
        }
        if (show_mobile != null)
        {
            buf.append(" show_mobile=\"").append(StringUtils.escapeForXML(show_mobile)).append("\"");
        }
        // custom_data is written between show_mobile and phone rather than in field order; a
        // consumer that relies on attribute order sees this sequence.
        if (custom_data != null)
        {
            buf.append(" custom_data=\"")
                    .append(StringUtils.escapeForXML(custom_data))
                    .append("\"");
        }
        if (phone != null)
        {
            buf.append(" phone=\"").append(StringUtils.escapeForXML(phone)).append("\"");
        }
        if (email != null)
        {
            buf.append(" email=\"").append(StringUtils.escapeForXML(email)).append("\"");
        }
        if (mid != null)
        {
            buf.append(" mid=\"").append(StringUtils.escapeForXML(mid)).append("\"");
        }
        if (groupid != null)
        {
            buf.append(" groupid=\"").append(StringUtils.escapeForXML(groupid)).append("\"");
        }
        if (orgid != null)
        {
            buf.append(" orgid=\"").append(StringUtils.escapeForXML(orgid)).append("\"");
        }
        if (parentid != null)
        {
            buf.append(" parentid=\"").append(StringUtils.escapeForXML(parentid)).append("\"");
        }
        // Unlike every other attribute, icon has no null check and is always written.
        buf.append(" icon=\"").append(StringUtils.escapeForXML(icon)).append("\"");
        // The element is self-closing, so all card data lives in attributes and nothing goes in a
        // body.
        buf.append("/>");

        return buf.toString();
    }
}
