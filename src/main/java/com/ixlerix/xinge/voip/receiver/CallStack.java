/*
 * Keeps the calls of one SIP stack in a map keyed by each item's mItemId, along with the stack id,
 * and marks the call in focus through each item's bActive flag.
 */
package com.ixlerix.xinge.voip.receiver;

import java.util.HashMap;
import java.util.Iterator;

public class CallStack {
	String sipStackId = null;
	HashMap<String, CallItem> calls = new HashMap<String, CallItem>();
	
	public void put(CallItem item) {
		// A second item with the same mItemId replaces the first.
		calls.put(item.mItemId, item);
	}
	
	public CallItem get(String id) {
		CallItem item = null;
		if(null != id) {
			item = calls.get(id);
		}
		return item;
	}
	
	public void remove(String id) {
		calls.remove(id);
	}
	
	public void setSipStackId(String sipStackId) {
		this.sipStackId = sipStackId;
	}
	
	public String getSipStackId() {
		return sipStackId;
	}
	
	/**
	 * Returns the first active item met; HashMap order is unspecified, so with several active
	 * items any one may come back. Returns null when none is active.
	 */
	public CallItem getActiveCallItem() {
		CallItem returnValue = null;
		Iterator<CallItem> iter = calls.values().iterator();
		while(iter.hasNext()) {
			CallItem next = iter.next();
			if(next.bActive) {
				returnValue = next;
				break;
			}
		}
		return returnValue;
	}
	
	/**
	 * Answers only when exactly one call is held and it is inactive; otherwise returns null.
	 */
	public CallItem getLostCallItem() {
		CallItem returnValue = null;
		if(calls.size() == 1) {
			Iterator<CallItem> iter = calls.values().iterator();
			while(iter.hasNext()) {
				CallItem next = iter.next();
				if(!next.bActive) {
					returnValue = next;
					break;
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Activates the item whose id matches and clears every other; with no match, all items end up
	 * inactive.
	 */
	public void setItemActive(String id) {
		Iterator<CallItem> iter = calls.values().iterator();
		while(iter.hasNext()) {
			CallItem next = iter.next();
			if(next.mItemId.equals(id)) {
				next.bActive = true;
			} else {
				next.bActive = false;
			}
		}
	}
	
	public void setCallsNotActive() {
		Iterator<CallItem> iter = calls.values().iterator();
		while(iter.hasNext()) {
			CallItem next = iter.next();
			next.bActive = false;
		}
	}
	
	public void clear() {
		sipStackId = null;
		calls.clear();
	}
	
	public String toString() {
		return "[" + "CallStack " + "sipStackId:" + sipStackId + " calls : " + calls.toString() + "]";
	}
}
