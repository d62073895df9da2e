/*
 * Lazily created singleton that keeps INotifyClear listeners in registration order. fire passes
 * the same jid list to each listener in turn. A listener added twice is called twice and needs two
 * removals.
 */
package com.ixlerix.connect.channel.roster;

import java.util.ArrayList;
import java.util.List;

public class NotifyClearManager {
	private List<INotifyClear> mListener = new ArrayList<INotifyClear>();
	
	private static NotifyClearManager mInstance;
	private NotifyClearManager(){
		
	}
	public static NotifyClearManager getInstance(){
		if(mInstance == null){
			mInstance = new NotifyClearManager();
		}
		return mInstance;
	}
	public void addListener(INotifyClear target){
		mListener.add(target);
	}
	public void fire(List<String> jids){
		for(INotifyClear target : mListener){
			target.onNotifyClear(jids);
		}
	}
	public void removeListener(INotifyClear target){
		mListener.remove(target);
	}
}
