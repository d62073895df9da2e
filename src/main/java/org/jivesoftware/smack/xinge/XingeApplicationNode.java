/*
 * Reads the children of an application element from a pull parser into three public fields. The
 * caller positions the parser on or before that element. The loop then walks events until it
 * reaches the application end tag or the end of the document, and the parser is left on that end
 * event.
 */
package org.jivesoftware.smack.xinge;

import org.xmlpull.v1.XmlPullParser;

public class XingeApplicationNode
{
    public String  domain;
    public String  type;
    public String  version;

    public void parseXml(XmlPullParser parser) throws Exception
    {
        while (true)
        {
            int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG)
            {
                String tagName = parser.getName();
                // The application start tag itself is passed over, and unrecognised child tags are
                // ignored.
                if (!("application".equals(tagName)))
                {
                    if ("domain".equalsIgnoreCase(tagName))
                    {
                        // nextText consumes the element's text and leaves the parser on the
                        // child's end tag, which the next call to next() moves past.
                        domain = parser.nextText();
                    }
                    else if ("type".equalsIgnoreCase(tagName))
                    {
                        type = parser.nextText();
                    }
                    else if ("version".equalsIgnoreCase(tagName))
                    {
                        version = parser.nextText();
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                if ("application".equalsIgnoreCase(parser.getName()))
                {
                    break;
                }
            }
            else if (eventType == XmlPullParser.END_DOCUMENT)
            {
                break;
            }
            // Advances only after the current event is handled, so the first pass inspects the
            // event the caller left the parser on.
            parser.next();
        }
    }
}
