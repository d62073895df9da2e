/*
 * Result IQ that serializes its delay items as item elements inside a pages element of a query in
 * the com.ixlerix.offline namespace.
 */
package com.ixlerix.connect.channel.packet.delay;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.connect.object.IXingePacket;

import java.util.Collection;
import java.util.HashSet;

import org.jivesoftware.smack.packet.IQ;

public class XingeDelayPacket extends XingeIQ implements IXingePacket{

	public XingeDelayPacket(){
		this.setType(IQ.Type.RESULT);
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"com.ixlerix.offline\">");
		buf.append("<pages>");
		// After setDelayItems(null) an empty pages element is written; otherwise iteration holds
		// the collection's own monitor while each item's XML is appended.
		if (this.getDelayItems() != null) {
            synchronized (this.getDelayItems()) {
                for (XingeDelayItem entry : this.getDelayItems()) {
                    buf.append(entry.toXML());
                }
            }
        }
		buf.append("</pages>");
		buf.append("</query>");
		return buf.toString();
	}

	public String from;
	public String type;
	public String id;
	public String to;
	/**
	 * HashSet keeps no order, and since items use identity equality, adding the same object twice
	 * keeps one copy while equal-looking items are all kept.
	 */
	public Collection<XingeDelayItem> delayItems = new HashSet<XingeDelayItem>();
	public Collection<XingeDelayItem> getDelayItems() {
		return delayItems;
	}

	public void setDelayItems(Collection<XingeDelayItem> delayItems) {
		this.delayItems = delayItems;
	}

	public void addDelayItem(XingeDelayItem delayItem){
		this.delayItems.add(delayItem);
	}
}
