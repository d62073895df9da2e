/*
 * Waits two seconds unless activity.started is already true, then sends code 3 to the activity's
 * handler; an interrupted sleep is printed and the message is still sent.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.connect.base.thread.JJRunnable;

class LoadingRunnable extends JJRunnable {
	
	private LoadingActivity activity;
	
	LoadingRunnable(LoadingActivity activity) { this.activity = activity; }

	@Override
	public void run() {
		if (!activity.started)
	    {
	        try
	        {
	            Thread.sleep(2000);
	        }
	        catch (InterruptedException e)
	        {
	            e.printStackTrace();
	        }    
	    }

		// 发一个消息去调转页面
		activity.handler.sendEmptyMessage(3);
	}
}
