/*
 * Result IQ carrying offline-message statistics: response items are written inside a
 * msg.statistics pages element within a com.ixlerix.offline query, the same layout
 * XingeDelayQueryPacket uses for its request.
 */
package com.ixlerix.connect.channel.packet.delay;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.connect.object.IXingePacket;

import java.util.Collection;
import java.util.HashSet;

import org.jivesoftware.smack.packet.IQ;

public class XingeDelayResponsePacket extends XingeIQ implements IXingePacket{

	
	public XingeDelayResponsePacket(){
		this.setType(IQ.Type.RESULT);
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"com.ixlerix.offline\">");
		buf.append("<pages  xmlns=\"msg.statistics\">");
		// As in the query packet, a null collection gives an empty pages element; otherwise
		// iteration locks the collection object.
		if (this.getDelayItems() != null) {
            synchronized (this.getDelayItems()) {
                for (XingeDelayResponseItem entry : this.getDelayItems()) {
                    buf.append(entry.toXML());
                }
            }
        }
		buf.append("</pages>");
		buf.append("</query>");
		return buf.toString();
	}
	
	/**
	 * HashSet order is unspecified, so the order of items in the XML can differ from the order
	 * they were added.
	 */
	public Collection<XingeDelayResponseItem> delayQueryItems = new HashSet<XingeDelayResponseItem>();
	public Collection<XingeDelayResponseItem> getDelayItems() {
		return delayQueryItems;
	}

	public void setDelayItems(Collection<XingeDelayResponseItem> delayItems) {
		this.delayQueryItems = delayItems;
	}

	public void addDelayItem(XingeDelayResponseItem queryItem){
		this.delayQueryItems.add(queryItem);
	}
}
