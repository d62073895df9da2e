/*
 * Builds a SET IQ that publishes items to a pubsub node, writing each item as an Atom entry that
 * holds its type and data. The node and items are set through setters before getChildElementXML
 * runs. With a null or empty item set, an empty publish element is sent.
 */
package com.ixlerix.connect.channel.packet.pubsub;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.model.PubSubEventItem;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.util.Set;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class PubsubPublishRequest extends XingeIQ {
	private String node = null;
	private Set<PubSubEventItem> items = null;

	public PubsubPublishRequest() {
		setType(Type.SET);
	}

	PubsubPublishRequest(IQ originIQ) {
		super(originIQ);
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public Set<PubSubEventItem> getItems() {
		return items;
	}

	public void setItems(Set<PubSubEventItem> items) {
		this.items = items;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<pubsub xmlns=\"http://jabber.org/protocol/pubsub\">");
		buf.append("<publish node =\"" + node + "\">");
		if ((items != null) && (!items.isEmpty())) {
			for (PubSubEventItem item : items) {
				// Each item gets a fresh random 10-character id on every serialization, so calling
				// getChildElementXML twice gives different ids for the same items.
				buf.append("<item id=\""
						+ XingeStringUtils.randomString(10) + "\">");
				buf.append("<entry xmlns=\"http://www.w3.org/2005/Atom\">");
				buf.append("<type>");
				buf.append(StringUtils.escapeForXML(item.getType()));
				buf.append("</type>");
				buf.append("<data>");
				buf.append(StringUtils.escapeForXML(item.getData()));
				buf.append("</data>");
				buf.append("</entry>");
				buf.append("</item>");
			}
		}
		buf.append("</publish>");
		buf.append("</pubsub>");
		return buf.toString();
	}
}
