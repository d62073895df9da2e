package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeMessage;

/**
 * Purpose: 消息分发接口
 */
public interface IDispacher {
    /**
     * 处理完消息后监听器不再继续向下分发消息
     *
     * @param message 待分发的消息
     * @return false 继续分发消息 true:消息只处理一次，监听器不再继续向下分发。
     */
    boolean onHandleMessage(XingeMessage message);
}
