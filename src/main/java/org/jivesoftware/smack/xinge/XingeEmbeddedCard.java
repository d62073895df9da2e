/*
 * Builds a self-closing file element describing a contact card. Each field that is not null is
 * escaped and written as an attribute, in a fixed order.
 */
package org.jivesoftware.smack.xinge;

import org.jivesoftware.smack.util.StringUtils;

public class XingeEmbeddedCard
{
    // content
    public String mimeType  = "";
    /**
     * Fields start as empty strings, not null, so a fresh instance writes every attribute with an
     * empty value, e.g. name="". An attribute is dropped only when a caller sets its field to
     * null.
     */
    public String name      = "";
    public String org_name  = "";
    public String uid       = "";
    public String mobile    = "";
    public String tel       = "";
    public String sex       = "";
    public String signature = "";
    public String url       = "";
    public String position  = "";
    public String email     = "";
    public String isInvite  = "";
    public String isRegister= "";
    public String orgInfo   = "";
    public String custom_data = "";

    public String toXML()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("< file ");

        if (mimeType != null)
        {
            // The MIME type is written under the hyphenated name mime-type.
            buf.append(" mime-type=\"").append(StringUtils.escapeForXML(mimeType)).append("\"");
        }
        if (name != null)
        {
            buf.append(" name=\"")
                    .append(StringUtils.escapeForXML(name))
                    .append("\"");
        }
        if (org_name != null)
        {
            buf.append(" org_name=\"")
                    .append(StringUtils.escapeForXML(org_name))
                    .append("\"");
        }
        if (uid != null)
        {
            buf.append(" uid=\"").append(StringUtils.escapeForXML(uid)).append("\"");
        }
        if (mobile != null)
        {
            buf.append(" mobile=\"").append(StringUtils.escapeForXML(mobile)).append("\"");
        }
        if (tel != null)
        {
            buf.append(" tel=\"").append(StringUtils.escapeForXML(tel)).append("\"");
        }
        if (sex != null)
        {
            buf.append(" sex=\"").append(StringUtils.escapeForXML(sex)).append("\"");
        }
        if (signature != null)
        {
            buf.append(" signature=\"")
                    .append(StringUtils.escapeForXML(signature))
                    .append("\"");
        }
        if (url != null)
        {
            buf.append(" url=\"").append(StringUtils.escapeForXML(url)).append("\"");
        }
        if (position != null)
        {
            buf.append(" position=\"")
                    .append(StringUtils.escapeForXML(position))
                    .append("\"");
        }
        if (email != null)
        {
            buf.append(" email=\"")
                    .append(StringUtils.escapeForXML(email))
                    .append("\"");
        }
        // isInvite keeps its camel-case spelling as an attribute name, while orgInfo below becomes
        // org_info.
        if (isInvite != null)
        {
            buf.append(" isInvite=\"").append(StringUtils.escapeForXML(isInvite)).append("\"");
        }

        // The field orgInfo is written under the attribute name org_info.
        if (orgInfo != null)
        {
            buf.append(" org_info=\"")
                    .append(StringUtils.escapeForXML(orgInfo))
                    .append("\"");
        }
        if (custom_data != null)
        {
            buf.append(" custom_data=\"")
                    .append(StringUtils.escapeForXML(custom_data))
                    .append("\"");
        }
        // The element is closed directly, so no child content follows the attributes.
        buf.append("/>");

        return buf.toString();
    }
}
