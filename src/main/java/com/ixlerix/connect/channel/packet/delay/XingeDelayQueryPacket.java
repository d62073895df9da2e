/*
 * IQ that requests offline-message statistics by listing query items inside a pages element in the
 * msg.statistics namespace, wrapped in a com.ixlerix.offline query; unlike the response packets it
 * sets no IQ type of its own.
 */
package com.ixlerix.connect.channel.packet.delay;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.connect.object.IXingePacket;

import java.util.Collection;
import java.util.HashSet;

public class XingeDelayQueryPacket extends XingeIQ implements IXingePacket{


	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"com.ixlerix.offline\">");
		buf.append("<pages  xmlns=\"msg.statistics\">");
		// A null collection, possible after setDelayItems(null), yields an empty pages element;
		// addDelayItem would then throw NullPointerException.
		if (this.getDelayItems() != null) {
            synchronized (this.getDelayItems()) {
                for (XingeDelayQueryItem entry : this.getDelayItems()) {
                    buf.append(entry.toXML());
                }
            }
        }
		buf.append("</pages>");
		buf.append("</query>");
		return buf.toString();
	}
	
	
	public Collection<XingeDelayQueryItem> delayQueryItems = new HashSet<XingeDelayQueryItem>();
	public Collection<XingeDelayQueryItem> getDelayItems() {
		return delayQueryItems;
	}

	public void setDelayItems(Collection<XingeDelayQueryItem> delayItems) {
		this.delayQueryItems = delayItems;
	}

	public void addDelayItem(XingeDelayQueryItem queryItem){
		this.delayQueryItems.add(queryItem);
	}
}
