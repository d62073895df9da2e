/*
 * Serializes a rich message as a file element holding the escaped body, then an optional forward
 * block, then a title.
 */
package org.jivesoftware.smack.xinge;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class XingeHtml
{
    public String body;
    public String title;
    public String forward;
    public String source;
    public String name;

    public String toXML()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("< file>");
        buf.append(XingeStringUtils.escapeForMessage(body));
        buf.append("< /file>");

        // The forward block is added only when forward equals "1", ignoring case; null or any
        // other value skips it.
        if (forward != null && forward.equalsIgnoreCase("1"))
        {
            buf.append("<forward>");
            buf.append("<source>").append(XingeStringUtils.escapeForXML(source)).append("</source>");
            // The name is XML-escaped first and then message-escaped, while source gets XML
            // escaping alone.
            buf.append("<name>")
                    .append(XingeStringUtils.escapeForMessage(XingeStringUtils.escapeForXML(name)))
                    .append("</name>");
            buf.append("</forward>");
        }
        buf.append("<title>").append(XingeStringUtils.escapeForMessage(title)).append("</title>");

        return buf.toString();
    }
}
