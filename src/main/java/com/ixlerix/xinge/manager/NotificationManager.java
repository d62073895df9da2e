/*
 * Lazily created singleton extending ModelManager; it adds no members beyond getInstance.
 */
package com.ixlerix.xinge.manager;

public class NotificationManager extends ModelManager{
	private NotificationManager(){}
	private static NotificationManager mManager;
	public static NotificationManager getInstance(){
		if(mManager==null){
			mManager = new NotificationManager();
		}
		return mManager;
	}
	
}
