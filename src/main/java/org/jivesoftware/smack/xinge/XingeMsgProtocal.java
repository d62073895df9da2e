/*
 * A message subtype that carries one pluggable payload object and uses that payload's XML in place
 * of the usual extension XML.
 */
package org.jivesoftware.smack.xinge;

import org.jivesoftware.smack.packet.Message;

public class XingeMsgProtocal extends Message
{
    /**
     * Set by the caller before serialization; it stays null until setPacketExtension is called.
     */
    private IXingePacketExtension packetExtension;

    public XingeMsgProtocal()
    {
    }

    public IXingePacketExtension getPacketExtension()
    {
        return packetExtension;
    }

    public void setPacketExtension(IXingePacketExtension mProvider)
    {
        packetExtension = mProvider;
    }

    // Standard extensions are suppressed; the payload comes from getXingeExtensionXml()
    @Override
    public synchronized String getExtensionsXML()
    {
        return getXingeExtensionXml();
    }

    public String getXingeExtensionXml()
    {
        // Starts empty, so a missing payload, or one whose getXml returns null, yields an empty
        // string rather than null.
        StringBuilder builder = new StringBuilder();
        if (packetExtension != null)
        {
            String xml = packetExtension.getXml();
            if (xml != null)
            {
                builder.append(xml);
            }
        }
        return builder.toString();
    }
}
