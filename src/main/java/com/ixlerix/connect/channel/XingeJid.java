package com.ixlerix.connect.channel;

import com.google.common.base.Preconditions;
import com.ixlerix.connect.base.util.Logger;

/**
 * <pre>
 * Xinge的身份账号定义
 * 格式：用户名@电信运营商
 * </pre>
 */
public class XingeJid {
    /**
     * 用户名
     */
    private String username = null;
    /**
     * 电信运营商标识
     */
    private String carrierName = null;
    /**
     * 终端设备标识
     */
    private String resource = null;

    /**
     * 根据完整JID（用户名@电信运营商域/终端设备标识）构造用户标识
     *
     * @param fullJid 完整的用户标识
     */
    public XingeJid(String fullJid) {
        // Example: "u@c/r" gives username "u", carrier "c" and resource "r". Input without '@'
        // gives carrier (and resource) only. Input with '@' as its last character leaves all three
        // fields null. A null fullJid throws NullPointerException.
        Preconditions.checkNotNull(fullJid);
        fullJid = fullJid.trim();
        int startPos = fullJid.indexOf('@');
        if (-1 != startPos) {
            if (startPos == fullJid.length() - 1) {
                Logger.e("XMPP Address should have username and carrier at least");
            } else {
                // Only the first '@' splits, so the username is empty for "@c", and later '@'
                // characters stay in the carrier.
                username = fullJid.substring(0, startPos);
                fullJid = fullJid.substring(startPos + 1);
                startPos = fullJid.indexOf('/');
                if (-1 == startPos) {
                    carrierName = fullJid;
                } else {
                    carrierName = fullJid.substring(0, startPos);
                    //'/'后面还有内容时才设置resource
                    if (startPos != fullJid.length() - 1) {
                        resource = fullJid.substring(startPos + 1);
                    }
                }
            }
        } else {
            // no username, carrier (and optional resource) only
            startPos = fullJid.indexOf('/');
            if (-1 == startPos) {
                carrierName = fullJid;
            } else {
                carrierName = fullJid.substring(0, startPos);
                if (startPos != fullJid.length() - 1) {
                    resource = fullJid.substring(startPos + 1);
                }
            }
        }
    }

    /**
     * 根据用户名和电信运营商构造用户标识
     *
     * @param username    用户名
     * @param carrierName 电信运营商标识
     */
    public XingeJid(String username, String carrierName) {
        this.username = username;
        this.carrierName = carrierName;
    }

    /**
     * 根据用户名，电信运营商和终端设备标识构造用户标识
     *
     * @param username    用户名
     * @param carrierName 电信运营商标识
     * @param resource    终端设备标识
     */
    public XingeJid(String username, String carrierName, String resource) {
        this.username = username;
        this.carrierName = carrierName;
        this.resource = resource;
    }

    /**
     * 从完整的用户jid中构造XingeJid
     *
     * @param strJid 完整的用户jid（username@carrier/resource）
     * @return Xinge的Jid工具类
     */
    public static XingeJid fromString(String strJid) {
        return new XingeJid(strJid);
    }

    /**
     * 转换成完整Xinge的Jid
     */
    public String toFullJid() {
        return toString();
    }

    @Override
    public String toString() {
        // Null parts are left out. A null username with a carrier gives "c", and all-null fields
        // give an empty string.
        String fullJidStr = "";
        if (this.username != null) {
            fullJidStr += this.username;
        }
        if (this.carrierName != null) {
            fullJidStr += (this.username != null ? "@" : "") + this.carrierName;
        }

        if (this.resource != null) {
            fullJidStr += "/" + this.resource;
        }
        return fullJidStr;
    }

    public String toBareJid() {
        String bareJidStr = "";
        if (this.username != null) {
            bareJidStr += this.username;
        }
        if (this.carrierName != null) {
            bareJidStr += (this.username != null ? "@" : "") + this.carrierName;
        }

        return bareJidStr;
    }

    /**
     * This overloads Object.equals rather than overriding it, so hash-based collections still use
     * identity. It compares the full form, resource included, ignoring case. A null jid throws
     * NullPointerException.
     */
    public boolean equals(XingeJid jid) {
        return this.toString().equalsIgnoreCase(jid.toString());
    }

    /**
     * equal
     *
     * @param jidStr full jid or bare jid
     */
    public boolean equals(String jidStr) {
        return this.toString().equalsIgnoreCase(jidStr);
    }

    public boolean equalsIgnoreResource(String jidStr) {
        // Parses jidStr first, so a null string throws. The resource is ignored on both sides.
        XingeJid jid = new XingeJid(jidStr);
        return this.toBareJid().equalsIgnoreCase(jid.toBareJid());
    }

    public boolean equalsIgnoreResource(XingeJid jid) {
        return this.toBareJid().equalsIgnoreCase(jid.toBareJid());
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the resource
     */
    public String getResource() {
        return resource;
    }

    /**
     * @param resource the resource to set
     */
    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }
}
