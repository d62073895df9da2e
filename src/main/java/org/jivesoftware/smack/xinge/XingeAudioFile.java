/*
 * Serializes a file attachment into a file element whose attributes depend on the MIME type. Name,
 * MIME type and size are always written. Audio types add duration and URL, image types add the
 * original flag and URL, and the exact type common/file adds expiry, id and hash.
 */
package org.jivesoftware.smack.xinge;

import org.jivesoftware.smack.util.StringUtils;

public class XingeAudioFile
{
    public String mimeType;
    public String name;
    public long   size;
    public String url;
    public int    duration;
    public String expires;
    public String fileid;
    public String filehash;
    public String isOriginal;

    public String toXml()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<file");
        builder.append(" name=\"").append(StringUtils.escapeForXML(name)).append("\"");
        builder.append(" mime-type=\"").append(StringUtils.escapeForXML(mimeType)).append("\"");
        // Size is numeric, so it is appended without escaping.
        builder.append(" size=\"").append(size).append("\"");
        // contains is a substring test, so a type such as "audio/amr" matches here.
        if (mimeType != null && mimeType.contains("audio"))
        {
            // A duration of zero counts as unset and is left out, so a 0-second clip gets no
            // duration attribute.
            if (duration != 0)
            {
                builder.append(" duration=\"").append(duration)
                        .append("\"");
            }
            builder.append(" url=\"").append(StringUtils.escapeForXML(url)).append("\"");
        }
        if (mimeType != null && mimeType.contains("image"))
        {
            // Only set values are written; a null flag produces no attribute.
            if (isOriginal != null)
            {
                builder.append(" isOriginal=\"").append(StringUtils.escapeForXML(isOriginal))
                        .append("\"");
            }
            builder.append(" url=\"").append(StringUtils.escapeForXML(url)).append("\"");
        }
        // This check needs the whole type to match, ignoring case, unlike the substring checks
        // above.
        if ("common/file".equalsIgnoreCase(mimeType))
        {
            if (expires != null)
            {
                builder.append(" expires=\"").append(StringUtils.escapeForXML(expires))
                        .append("\"");
            }
            if (fileid != null)
            {
                builder.append(" file-id=\"").append(StringUtils.escapeForXML(fileid))
                        .append("\"");
            }
            if (filehash != null)
            {
                builder.append(" file-hash=\"").append(StringUtils.escapeForXML(filehash))
                        .append("\"");
            }
        }
        builder.append(">< /file>");
        return builder.toString();
    }
}
