/*
 * Resends an outgoing chat message every 30 seconds until its time budget is used up, then marks
 * it failed. messageSendProxy builds a node, caches it in the single shared XingeDelayHandler and
 * posts it. Each run of the node's Runnable checks the channel and the stored status, and sends
 * when the user connection is valid. It then either reposts itself or, once the budget is spent,
 * records the failure, notifies the room and drops the node from the handler. sendCacheMessage
 * asks the handler to resend its cached nodes on XingeSingleThread.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.base.thread.XingeSingleThread;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

public class XingeDelaySendProxy {
    
    XingeDelayHandler mHandlerProxy = new XingeDelayHandler(); //延迟发送消息代理类
    
    private static final int DelayTime = 30000;  //默认每隔 30s 发一次
    public static final int MaxReTryTime = 5*60*1000; //默认最长重发5分钟

    private static XingeDelaySendProxy mInstance = null;
    
    private XingeDelaySendProxy() {}

    /**
     * 添加 Runnable 到延迟队列中
     * @param node  延迟队列中的节点
     */
    private static void addTask(final XingeDelayNode node) {
        // Each run sends before it checks the budget, so the last run sends once more and then
        // fails the message. Example: with time 60000 the node sends at 30 s (60000 to 30000), at
        // 60 s (30000 to 0) and at 90 s, then marks the message failed.
        node.task = new Runnable()
        {
            @Override
            public void run()
            {
                // A node stops silently, without marking a failure, once the message has been
                // removed from the handler or its stored status is no longer delivering.
                if (checkAllStatus(node.message) && getInstance().mHandlerProxy.isExistMessage(node.message)) {
                    XingeChannel xingeChannel = XingeConnectImpl.getInstance().getChannel();
                    if (xingeChannel.isValidUserConnection()) {
                        xingeChannel.sendXingeMessage(node.message);
                    }
                    
                    if ( node.time > 0 ) {
                        node.time -= DelayTime;
                    }else {
                        // 超过延迟时间-更新消息状态为Fail
                        ImDbFacade.updateFailedMessageStatus(node.messageId);
                        XingeMUC.getInstance().fireMessageComing(node.message.getData().getRoomId(), node.message);
                        removeMessage(node.message);
                        return;
                    }
                    // 将消息重新添加到消息队列
                    getInstance().mHandlerProxy.sendMessageOnDelay(node, DelayTime);
                }
            }
        };
    }
    
    
    /**
     * [创建延迟队列节点]
     * @param message  消息对象
     * @param time 延迟的时间
     */
    private static XingeDelayNode createDelayNode(XingeMessage message, int time) {
        XingeDelayNode node = new XingeDelayNode();
        node.message = message;
        node.messageId = message.getMessageId();
        node.time = time;  //延迟时间 ms
        // The millisecond clock is cut to its low 32 bits, so nodes created in the same
        // millisecond share an id.
        node.xingeDelayNodeId = (int) System.currentTimeMillis();
        addTask(node);
        return node;
    }
    
    /**
     * 获取 Proxy单例
     * @return XingeDelaySendProxy 单例对象
     */
    static synchronized XingeDelaySendProxy getInstance(){
            if ( mInstance == null ){
                    mInstance = new XingeDelaySendProxy();
            }
            return mInstance;
    }
    
    
    /**
     * 开始消息延迟发送代理方法
     * @param message  消息对象
     * @param time 延迟的时间
     */
    public static void messageSendProxy(XingeMessage message, int time) {
        XingeDelayNode node = createDelayNode(message, time);
        // The node is cached before it is posted so that isExistMessage finds it when the task
        // first runs.
        getInstance().mHandlerProxy.putMessageToCache(node);
        getInstance().mHandlerProxy.sendMessageOnDelay(node, DelayTime);
    }
    
    /**
     * 从队列中删除消息
     * @param message
     */
    public static void removeMessage(XingeMessage message) {
        getInstance().mHandlerProxy.removeDelayMessage(message);
    }
    
    /**
     *  触发缓存消息重发
     */
    public static void sendCacheMessage() {
        XingeSingleThread.execute(new Runnable() {
            @Override
            public void run() {
                getInstance().mHandlerProxy.sendMessageAgain();
            }
        });
    }
    
    /**
     * 检查消息是否满足[发送]的前置条件
     * @param message
     * @return 是否满足 true 满足  false  不满足
     */
    public static boolean checkAllStatus(XingeMessage message) {
        boolean isValid = true;
        // False when there is no channel or the message has no stored row; otherwise true only
        // while its stored status is delivering.
        if (XingeConnectImpl.getInstance().getChannel()!= null && ImDbFacade.isMessageExist(message.getMessageId())) {
             isValid = ImDbFacade.isMessageStatusDelivering(message.getMessageId());
        }else {
            return false;
        }
        return isValid;
    }

    
}
