/*
 * Runs each incoming message through a fixed, ordered chain of handlers that the lazily created
 * singleton builds once. fireDispacher calls the handlers in registration order and stops at the
 * first that returns true, so the order sets priority. Errors and direction setup run first, then
 * receipts, special rooms, notifications and reminders, echoes, and finally single and group chat.
 * Dispatch holds the manager's lock, so messages are handled one at a time.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeMessage;

import java.util.ArrayList;

/**
 * Purpose: 消息分发管理器，控制消息优先级
 */
public class MessageDispacherManager {
    // 监听队列
    private ArrayList<IDispacher> mListener = new ArrayList<IDispacher>();

    // 单例模式
    private static MessageDispacherManager mInstance;

    private MessageDispacherManager() {
    }

    /**
     * The handler list is filled inside the synchronized getter, so no caller can get an instance
     * whose chain is still empty.
     */
    public static synchronized MessageDispacherManager getInstance() {
        if (mInstance == null) {
            mInstance = new MessageDispacherManager();
            mInstance.registerListener();
        }
        return mInstance;
    }

    /**
     * 消息监听者不区分消息类型，每个监听者都需要遍历消息列表，自主判断是否需要处理
     */
    private void registerListener() {

        //one: 先判断是否服务器发送错误
        mListener.add(new ErrorMessageHandler());
        //two:根据echo设置direction
        mListener.add(new InitMessage());
        //three:判断是否是服务器的回执，设置其为消息达到服务器
        mListener.add(new ServerReceivedAck());
        //four:向服务器发送客户端已收到回执
        mListener.add(new ClientReceivedAck());
        //判断是否为抄送，若是则为客户端已读
        mListener.add(new ClientReadAck());
        // Read sync runs before the chat handlers and returns false, so the same message still
        // continues down the chain.
        mListener.add(new ReadSyncRequest());


        /**
         *  在单聊、群聊处理之前拦截特殊消息
         */
        mListener.add(new RoomStoreHandler());
        mListener.add(new MyComputerMessageHandler());

        /**
         * 系统通知
         */
        mListener.add(new NotificationV2Handler());
        mListener.add(new RemovalMessageHandler());

        /**
         * 群提醒@消息
         */
        mListener.add(new RemindMessageHandler());


        //five:echo标记为true表明是发送的
        //多点登录需要处理，否则消息到了该端，自己发送的消息不会收到回执。只能是发送到该端，该端重新登录获取离线才能看到自己发的消息。
        mListener.add(new EchoMessageHandler());

        //six:接收消息
        mListener.add(new SingeChatMessageHandler());

        // Group chat is last and returns true for every message, closing the chain.
        mListener.add(new GroupChatMessageHandlerImpl());
    }

    /**
     * 触发消息分发
     */
    public void fireDispacher(XingeMessage message) {
        // Locking on this serializes dispatch across threads, so a slow handler delays every later
        // message.
        synchronized (this) {
            for (IDispacher listener : mListener) {
                if (listener.onHandleMessage(message)) {
                    break;
                }
            }
        }
    }
}
