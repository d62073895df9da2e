package com.ixlerix.connect.channel.packet;

import com.google.common.base.Preconditions;

import org.jivesoftware.smack.packet.IQ;

/**
 * <pre>
 * 表示Packet类型的枚举
 * none:不知道是什么类型
 * set: 往服务器设置一些类型，参数
 * get: 向服务器发送一些获取数据的请求
 * result: 一般回复是这个类型
 * error: 回复错误的类型
 * </pre>
 */
public enum XingePacketType {
    /**
     * 不知道这是什么类型
     */
    NONE,
    /**
     * 向服务器发送一些获取数据的请求
     */
    GET,
    /**
     * 往服务器设置一些类型，参数
     */
    SET,
    /**
     * 一般是设置或者获取服务器请求以后的返回包的type
     */
    RESULT,
    /**
     * 返回错误包
     */
    ERROR,;

    /**
     * <pre>
     * 根据smack的包的type转换成Xinge的枚举值
     * 如果这个type.toString().toUpperCase()的枚举为空的话
     * 都统一认为没有赋值,返回XingePacketType.NONE
     * </pre>
     */
    public static XingePacketType fromType(IQ.Type type) {
        // A null type throws NullPointerException rather than returning NONE.
        Preconditions.checkNotNull(type);
        XingePacketType newType;
        try {
            // Example: IQ.Type.RESULT prints as "result" and upper-cases to RESULT. A type with no
            // matching constant throws here and becomes NONE.
            newType = Enum.valueOf(XingePacketType.class, type.toString().toUpperCase());

        } catch (Exception e) {
            newType = XingePacketType.NONE;
        }

        return newType;
    }


}
