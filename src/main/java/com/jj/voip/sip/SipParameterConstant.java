/*
 * Collects the string keys for the parameter maps that SipEngine receives and passes on; SipEngine
 * itself looks up only KStackHandle and KPushID. Each value is a compile-time constant that Java
 * inlines into callers in other classes, so changing a value requires recompiling those callers.
 */
package com.jj.voip.sip;

/**
 * 呼叫内核参数..
 */
public class SipParameterConstant {

    public static final String KUserInfo = "JCSIP_STR_KEY_USERINFO";

    /**
     * 创建协议栈标识
     */
    public static final String KStackHandle = "JCSIP_STR_KEY_STACKHANDLE";

    /**
     * local sip服务器 主机名或ip
     */
    public static final String KLocalAccount = "JCSIP_STR_KEY_LOCAL_ACCOUNT";

    /**
     * user name
     */
    public static final String KUserName = "JCSIP_STR_KEY_USER_NAME";

    /**
     * user password
     */
    public static final String KUserPwd = "JCSIP_STR_KEY_USER_PASSWORD";

    /**
     * sip服务器 地址 ip:port
     */
    public static final String KSipServer = "JCSIP_STR_KEY_SIP_SERVER";

    /**
     * log根目录
     */
    public static final String KLogRootPath = "JCSIP_STR_KEY_LOG_ROOT_PATH";

    /**
     * 0 udp 1 tcp
     */
    public final static String KNetTransportType = "JCSIP_STR_KEY_NET_TRANSPORT_TYPE";
    /**
     * code
     */
    public final static String KCode = "JCSIP_STR_KEY_CODE";

    /**
     * 描述
     */
    public final static String KDescrption = "JCSIP_STR_KEY_DESCRIPTION";

    /**
     * 呼叫目标号码信息
     */
    public final static String KCallId = "JCSIP_STR_KEY_CALL_ID";

    /**
     * 目标号码联系人信息
     */
    public final static String KContactName = "JCSIP_STR_KEY_CONTACT_NAME";

    /**
     * socket消息接收缓冲区大小 Kb为单位
     */
    public final static String KMediaRecvSize = "JCSIP_STR_KEY_MEDIA_RECV_SIZE";

    /**
     * socket消息接收缓冲区 增量大小 Kb为单位
     */
    public final static String KMediaRecvIncrementSize = "JCSIP_STR_KEY_MEDIA_RECV_INCREMENT_SIZE";

    /**
     * socket消息发送缓冲区大小 Kb为单位
     */
    public final static String KMeidaSendSize = "JCSIP_STR_KEY_MEDIA_SEND_SIZE";

    /**
     * 被呼叫目标用户
     */
    public final static String KCallToName = "JCSIP_STR_KEY_CALLTONAME";

    public final static String KBMute = "JCSIP_STR_KEY_BMUTE";

    /**
     * Note the lowercase k in kBSpeaer, unlike the other names; callers must spell it exactly.
     */
    public final static String kBSpeaer = "JCSIP_STR_KEY_BSPEAKER";

    /*
     * 受否本地挂起
     */
    public final static String KLocalHold = "JCSIP_STR_KEY_BELOCAL_HOLD";
    /**
     * KAuthName through KDomain have no doc comments, and SipEngine does not look any of them up
     * itself.
     */
    public final static String KAuthName = "JCSIP_STR_KEY_AUTH_NAME";
    public final static String KRemoteAccount = "JCSIP_STR_KEY_REMOTE_ACCOUNT";
    public final static String KOutbound_proxy = "JCSIP_STR_KEY_OUTBOUND_PROXY";
    public final static String KStunServer = "JCSIP_STR_KEY_STUN_SERVER";
    public final static  String KDomain = "JCSIP_STR_KEY_DOMAIN";

    /**
     * SipEngine does not read KPUSHTYPE or KPUSHTIME; among these three keys, only KPushID affects
     * its control flow.
     */
    public static final String KPUSHTYPE = "JCSIP_STR_KEY_PUSHTYPE";
    public static final String KPUSHTIME = "JCSIP_STR_KEY_PUSHTIME";
    /**
     * SipEngine.sipAccept tests only whether this key is present, not its value, so any KPushID
     * entry, even one mapped to null, makes it create a new stack.
     */
    public static final String KPushID = "JCSIP_STR_KEY_PUSHID";
}
