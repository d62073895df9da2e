package com.ixlerix.connect.channel.packet.filter;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.chat.XingeMessage;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public final class XingePacketTypeFilter extends XingePacketFilter {
	
	/**
     * Packet sub-type to filter for.
     */
    private Class<?> type;

    /**
     * Creates a filter for packets of the specified type. For example, to
     * filter for Message packets, use <tt>new XingePacketTypeFilter(XingeMessage.class)</tt>.
     *
     * @param type the <tt>Packet</tt> subclass to filter for.
     */
    public XingePacketTypeFilter(Class<?> type) {
        this.type = type;
    }
    
    /**
     * With no type, accept lets every packet through.
     */
    public XingePacketTypeFilter() {
    }

    @Override
    public boolean accept(Packet packet) {
    	boolean accept = false;
        if (type == null) {
            accept = true;
        }
        else {
            // For Xinge packet types, also accept the matching Smack base packet type.
        	accept = type.isInstance(packet);
        	
    		// Widening rule: a Xinge type, or any subclass of one, also accepts the plain Smack
    		// packet. For example, XingeMessage.class accepts any Message, and XingePresence.class
    		// accepts any Presence.
    		if (!accept) {
    			if(XingePresence.class.isAssignableFrom(type)) {
    				if(packet instanceof Presence) {
    					accept = true;
    				}
    			} else if(XingeMessage.class.isAssignableFrom(type)) {
    				if(packet instanceof Message) {
    					accept = true;
    				}
    			} else if(XingeIQ.class.isAssignableFrom(type)) {
    				if(packet instanceof IQ) {
    					accept = true;
    				}
    			}
    		}
        }
        return accept;
    }

}
