/*
 * Serializes an emoticon as a file element. When type is set, the MIME type is picked by whether a
 * URL is present. The URL itself is never written; only the name is escaped and added.
 */
package org.jivesoftware.smack.xinge;

import org.jivesoftware.smack.util.StringUtils;

public class XingeEmotionFile  {

	public String type;
	public String name;
	public String url;

	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("< file ");
		if (type != null) {
			if (url != null) {
				buf.append(" mime-type=\"").append("emotion/link")
				.append("\"");
			} else {
				buf.append(" mime-type=\"").append("emotion/prset")
				.append("\"");
			}
		}
		if (name != null) {
			buf.append(" name=\"").append(StringUtils.escapeForXML(name)).append("\"");
		}
		buf.append("/>");

		return buf.toString();
	}

}
