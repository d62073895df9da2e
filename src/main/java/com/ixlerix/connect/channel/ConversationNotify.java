/*
 * Process-wide relay that forwards service lifecycle events to at most one registered
 * IXingeServiceListener. It forwards the start of offline message fetching to at most one
 * IXingeServiceOfflineMessage. Each event method checks its slot and drops the event when nothing
 * is registered, so events can be fired before any listener exists.
 */
package com.ixlerix.connect.channel;

import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.channel.base.IXingeServiceOfflineMessage;

/**
 * 把服务事件转发给当前注册的监听器
 *
 */
public class ConversationNotify implements IXingeServiceListener {

        /**
         * Created lazily by getInstance with no locking. The private constructor leaves
         * getInstance as the only way to obtain it.
         */
        private static ConversationNotify mInstance;
        /**
         * Holds a single listener: a second addListener replaces the first, and removeListener
         * clears it without checking which listener asked.
         */
        private IXingeServiceListener mListener;
        /**
         * Separate slot used only by serviceStartToGetOffline, so offline notices do not depend on
         * mListener being set.
         */
        private IXingeServiceOfflineMessage mOfflineMessgeListener;

        private ConversationNotify() {
        }

        public static ConversationNotify getInstance() {
            if (mInstance == null) {
                mInstance = new ConversationNotify();
            }
            return mInstance;
        }

        public void addListener(IXingeServiceListener listener) {
            mListener = listener;
        }

        public void addOffineMessageListener(IXingeServiceOfflineMessage listener){
        	mOfflineMessgeListener = listener;
        }
        
        @Override
        public void reconnectingIn(int seconds) {
            if (mListener != null) {
                mListener.reconnectingIn(seconds);
            }
        }

        @Override
        public void reconnectionFailed(String error) {
            if (mListener != null) {
                mListener.reconnectionFailed(error);
            }
        }

        @Override
        public void reconnectionSuccessful() {
            if (mListener != null) {
                mListener.reconnectionSuccessful();
            }
        }

        public void removeListener() {
            mListener = null;
        }

        public void removeOfflineMessageListener(){
        	mOfflineMessgeListener = null;
        }
        @Override
        public void serviceCreated(String faultString) {
            if (mListener != null) {
                mListener.serviceCreated(faultString);
            }
        }

        @Override
        public void serviceCreating() {
            if (mListener != null) {
                mListener.serviceCreating();
            }
        }

        @Override
        public void serviceCreationFailed(String faultString) {
            if (mListener != null) {
                mListener.serviceCreationFailed(faultString);
            }
        }

        @Override
        public void serviceDisconnected() {
            if (mListener != null) {
                mListener.serviceDisconnected();
            }
        }

        @Override
        public void serviceDisconnectedOnError(XingeError error, String faultString) {
            if (mListener != null) {
                mListener.serviceDisconnectedOnError(error, faultString);
            }
        }

        /**
         * Not part of IXingeServiceListener, so callers must hold the ConversationNotify itself to
         * reach the offline listener's onStartServiceOfflineMessage.
         */
        public void serviceStartToGetOffline() {
        	if (mOfflineMessgeListener != null){
        		mOfflineMessgeListener.onStartServiceOfflineMessage();
        	}
        	
        }

}
