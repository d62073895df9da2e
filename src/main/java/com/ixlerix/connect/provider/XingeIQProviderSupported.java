/*
 * Lists the IQ child elements the provider handles, each as an element name plus a namespace. It
 * also offers lookups either by constant name or by an element and namespace pair, and the pair
 * lookup is delegated to XingeIQProviderSupportedUtil.
 */
package com.ixlerix.connect.provider;

/**
 * Several constants share the element name query and differ only by namespace. The three room
 * constants share one namespace and differ by element name, so both parts are needed to identify a
 * type.
 */
public enum XingeIQProviderSupported
{
    GROUP_CREATE("create", "urn:xinge:group"),
    MEMBERSHIP("membership", "urn:xinge:group"),
    GROUP_QUERY("query", "urn:xinge:group"),

    /** 请求最后在线时间 */
    XMPP_LAST("query", "jabber:iq:last"),
    /** 个人信息 */
    USER_PROPERTY_TEMP("query", "user-property-temp"),
    /** 群成员注册信息 */
    GROUP_CHATMEMBER_REGISTERINFO("query", "jabber:iq:register"),
    GROUP_CHATROOM_QUERY("query", "jabber:iq:extramuc"),
    GROUP_MUC_EXTRA("query", "http://jabber.org/protocol/muc#extra"),
    GET_USER_BATCH("query", "mms:iq:getuserbatch"),
    DATE_TIME("query", "com.ixlerix.datetime"),
    FUNCTION_SUPPORT("query", "com.ixlerix.functionsupport"),
    /**
     * Fallback result for unmatched lookups. It is also registered with Smack.
     */
    NONE("none", "urn:xinge:nothing"),
    ACCOUNT("account", "com.ixlerix.account"),
    GRUP_CHATROOM_QUERY_CONFERENCE("conference", "www.room.muc.jj.cn"),
    GROUP_CHATROOM_INDEX("groupindex", "www.room.muc.jj.cn"),
    PUBSUB_QUERY("pubsub", "www.room.muc.jj.cn"),;

    private String name;
    private String namespace;

    private XingeIQProviderSupported(String name, String namespace)
    {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName()
    {
        return name;
    }
    public String getNamespace() {
        return namespace;
    }

    /**
     * Matches the Java constant name, such as XMPP_LAST, not the XML element name. An unknown name
     * or null makes valueOf throw, and the catch turns that into NONE.
     */
    public static XingeIQProviderSupported fromString(String element)
    {
        XingeIQProviderSupported result = null;

        try
        {
            result = XingeIQProviderSupported.valueOf(element);
        }
        catch (Exception e)
        {
            result = XingeIQProviderSupported.NONE;
        }

        return result;
    }

    public static XingeIQProviderSupported fromString(String element, String namespace) {
        return XingeIQProviderSupportedUtil.fromString(element, namespace);
    }
}
