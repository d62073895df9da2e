package org.jivesoftware.smack.h;

public class i extends org.jivesoftware.smack.packet.Message {
    
    private a packetExtension;
    @Override
    public synchronized String getExtensionsXML() {
        // Standard extension XML is always empty; this packet's extension goes out only through
        // getXingeExtensionXml.
        return "";
    }
    public a getPacketExtension() {
        return packetExtension;
    }
    
    public void setPacketExtension(a packetExtension) {
        this.packetExtension = packetExtension;
    }
    
    @Override
    public String getXingeExtensionXml() {
        StringBuilder builder = new StringBuilder();
        // No extension, or a null getXml result, yields an empty string.
        if(packetExtension != null) {
            String extXml = packetExtension.getXml();
            if(extXml != null) {
                builder.append(extXml);
            }
        }
        return builder.toString();
    }
}
