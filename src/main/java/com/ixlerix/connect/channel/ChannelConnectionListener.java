package com.ixlerix.connect.channel;

/**
 * <pre>
 * 通道连接的监听器
 * </pre>
 */
public interface ChannelConnectionListener {
    /**
     * 表示通道因为外部的操作而关闭
     */
    void channelClosed();

    /**
     * 表示通道因为异常而关闭
     *
     * @param ex 关闭的异常
     */
    void channelClosedOnError(Exception ex);

    /**
     * 通道正在开始连接
     */
    void serverConnecting();

    /**
     * 表示重连进行中
     *
     * @param seconds 重连要发起的时间（需要等待秒的时长）
     */
    void reconnectingIn(int seconds);

    /**
     * 重连失败
     */
    void reconnectionFailed(Exception ex);

    /**
     * 重连成功
     */
    void reconnectionSuccessful();
}
