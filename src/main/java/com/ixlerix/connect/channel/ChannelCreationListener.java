package com.ixlerix.connect.channel;

/**
 * <pre>
 * 当通道创建或者认证的时候的回调函数
 * </pre>
 */
public interface ChannelCreationListener {
    /**
     * 通道创建成功
     *
     * @param channel 当前的通道
     */
    void channelCreated(XingeChannel channel);

    /**
     * 通道已经认证完成
     *
     * @param channel              新创建的通道
     * @param resourceBindingError 认证的错误
     */
    void channelAuthenticated(XingeChannel channel, String resourceBindingError);

    /**
     * 认证失败
     *
     * @param authError 错误
     */
    void channelAuthenticationFailed(String authError);
}
