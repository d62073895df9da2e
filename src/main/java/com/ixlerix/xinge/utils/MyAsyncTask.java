/*
 * execute runs onPreExectue on the calling thread and doInbackgroud on a new thread. It then posts
 * a message, so onPostExecute runs on the looper of the thread that created the object.
 */
package com.ixlerix.xinge.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 模拟实现AsyncTask的多任务操作
 */
public abstract class MyAsyncTask {
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			onPostExecute();
		};
	};
	
	/** 任务执行前的UI处理 */
	protected abstract void onPreExectue();
	
	/** 后台耗时操作 */
	protected abstract void doInbackgroud();
	
	/** 作后收尾工作 **/
	protected abstract void onPostExecute();
	
	public void execute() {
		onPreExectue();
		
		// 执行相关的后台操作
		new Thread() {
			public void run() {
				// 执行操作
				doInbackgroud();
				
				// The message content is ignored; any message triggers onPostExecute.
				Message msg = new Message();
				handler.sendMessage(msg);
			};
		}.start();
		
	}
	
}
