/*
 * Keeps a list of messages waiting to be resent, and runs delayed tasks on its own background
 * thread. sendMessageOnDelay posts a node so that its task runs on that thread after the delay.
 * The cache is guarded by one lock and finds nodes by message id. sendMessageAgain takes the
 * oldest cached node and, if a connection exists, either resends it or drops it. It drops the node
 * and asks XingeDelaySendProxy for the next one when the stored row is gone or no longer
 * delivering.
 */
package com.ixlerix.connect.channel.chat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import java.util.ArrayList;

public class XingeDelayHandler {

	/**
	 * Kept in insertion order. sendMessageAgain always works on index 0, so the oldest entry goes
	 * first. Duplicates are not prevented here; callers can check isExistMessage first.
	 */
	private ArrayList<XingeDelayNode> mMessageCache = new ArrayList<XingeDelayNode>();

	private final HandlerThread mThread;
	private final Handler mHandler;
	private Object mLock = new Object();

	// runs the task carried by each delayed node
	private final Handler.Callback mCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			XingeDelayNode node = (XingeDelayNode) msg.obj;
			// Runs on the handler thread, not on the thread that posted the node.
			node.task.run();
			return true;
		}
	};

	public XingeDelayHandler() {
		mThread = new HandlerThread("ReSendMessage 5m");
		mThread.start();
		mHandler = new Handler(mThread.getLooper(), mCallback);
	}

	public boolean isExistMessage(XingeMessage message) {
		synchronized (mLock) {
			for (XingeDelayNode node : mMessageCache) {
				// Message ids are compared case-insensitively.
				if (message.getMessageId().equalsIgnoreCase(node.messageId)) {
					return true;
				}
			}
			return false;
		}
	}

	public void putMessageToCache(XingeDelayNode node) {
		synchronized (mLock) {
			mMessageCache.add(node);
		}
	}

	public void removeDelayMessage(XingeMessage message) {
		synchronized (mLock) {
			int position = 0;
			boolean isExist = false;
			for (XingeDelayNode node : mMessageCache) {
				if (message.getMessageId().equalsIgnoreCase(node.messageId)) {
					isExist = true;
					break;
				}
				position++;
			}

			if (isExist) {
				// Only the first matching node is removed.
				mMessageCache.remove(position);
			}
		}
	}

	public void removeDelayMessage(String messageId) {
		synchronized (mLock) {
			int position = 0;
			boolean isExist = false;
			for (XingeDelayNode node : mMessageCache) {
				if (messageId.equalsIgnoreCase(node.messageId)) {
					isExist = true;
					break;
				}
				position++;
			}

			if (isExist) {
				mMessageCache.remove(position);
			}
		}
	}

	public void sendMessageAgain() {
		XingeDelayNode node = null;
		synchronized (mLock) {
			if (mMessageCache.isEmpty()) {
				return;
			}

			node = mMessageCache.get(0);
		}

		// connection status twice check
		if (XingeConnectImpl.getInstance().getChannel() == null) {
			return;
		}

		// message status twice check
		if (!ImDbFacade.isMessageExist(node.messageId)) {
			// Dropping a stale head and asking for the next one lets the queue move on without a
			// send.
			removeDelayMessage(node.messageId);
			XingeDelaySendProxy.sendCacheMessage();
		} else if (!ImDbFacade.isMessageStatusDelivering(node.messageId)) {
			removeDelayMessage(node.messageId);
			XingeDelaySendProxy.sendCacheMessage();
		} else {
			XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
			// After a send, the node stays cached; this method removes it only on a later call
			// that finds the row gone or no longer delivering.
			if (channel == null || !channel.isValidUserConnection()) {
				return;
			}
			channel.sendXingeMessage(node.message);
		}
	}

	public void sendMessageOnDelay(XingeDelayNode node, int time) {
		Message message = mHandler.obtainMessage();
		// what holds the node id only as a tag, and the callback reads the node from obj. time is
		// in milliseconds, as sendMessageDelayed expects.
		message.what = node.xingeDelayNodeId;
		message.obj = node;
		mHandler.sendMessageDelayed(message, time);
	}

}
