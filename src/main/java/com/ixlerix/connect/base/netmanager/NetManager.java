/*
 * Runs network requests and hands each result to registered listeners on the handler's thread.
 * execute runs Request.executeHttpRequest on the shared cached executor. executeAsync leaves the
 * threading to the request's own asyncRequest. Both end in setHanderMessage, which puts the
 * request and response into a message for NetManagerHandler. That handler calls onResponse, which
 * passes the pair to every listener in the order they registered.
 */
package com.ixlerix.connect.base.netmanager;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.JJRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基本网络请求类 包含一些基本的网络请求
 * 
 */
public class NetManager {

	private static NetManager mManager;
	/**
	 * A copy-on-write list, so a listener can register or unregister from inside onResponse
	 * without breaking the loop over the listeners.
	 */
	private List<OnNetCallback> callbacks = new CopyOnWriteArrayList<OnNetCallback>();

	/**
	 * Built without a Looper argument, so the handler is bound to the Looper of the thread that
	 * first calls getInstance, and listener callbacks run on that thread.
	 */
	protected Handler mHander = new NetManagerHandler(this);

	private NetManager() {

	}

	public static NetManager getInstance() {
		if (mManager == null)
			mManager = new NetManager();
		return mManager;
	}

	/**
	 * 处理结果 发送到主线程中
	 * @param request 请求
	 * @param result 执行之后的结果
	 */
	final void setHanderMessage(Request request, Response result) {
		// Index 0 holds the request and index 1 the response. NetManagerHandler reads them back in
		// this order, so the two must stay in step.
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(request);
		list.add(result);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = list;
		// Posting to the front of the queue lets a finished result jump ahead of other messages
		// already waiting on that thread.
		mHander.sendMessageAtFrontOfQueue(msg);
	}

	public void execute(final Request request) {
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {

			@Override
			public void run() {
				// executeHttpRequest turns a thrown exception into a Response with an error code,
				// so a result is still posted when the request fails.
				Response response = request.executeHttpRequest();
				setHanderMessage(request, response);
			}
		});
	}

	/**
	 * 执行异步请求
	 * @param request 请求
	 */
	public void executeAsync(final Request request) {
		request.asyncRequest(new OnConnetCallBack() {

			@Override
			public void onResponse(Response reponse) {
				setHanderMessage(request, reponse);
			}
		});
	}

	/**
	 * 请求结束之后 调用各个监听的返回结果方法
	 * @param 请求
	 * @param 请求返回结果
	 */
	public synchronized void onResponse(Request req, Response reponse) {
		for (OnNetCallback callback : callbacks) {
			callback.onResponse(req, reponse);
		}
	}

	/**
	 * 注册监听 当请求结束之后 会调用各个请求结束之后返回的结果方法
	 * @param 被注册的监听类
	 */
	public void registerImNetListener(OnNetCallback netCallback) {
		// A null listener is ignored, and a listener already in the list is not added again, so
		// each one is called once per response.
		if (netCallback != null && !callbacks.contains(netCallback))
			callbacks.add(netCallback);
	}

	/**
	 * 取消注册监听
	 * @param netCallback
	 */
	public void unRegisterImNetListener(OnNetCallback netCallback) {
		if (callbacks.contains(netCallback))
			callbacks.remove(netCallback);
	}

}
