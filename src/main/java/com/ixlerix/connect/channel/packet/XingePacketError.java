/*
 * Extends Smack's XMPPError so an error can carry a XingeError. The XingeError is stored as a
 * management-error extension in the jabber:iq:xinge:management namespace. The XingeError
 * constructor writes that extension with the error's code and name. getCode, getMessage and
 * getXingeError read it back and fall back to the plain XMPPError values, or to
 * XingeError.UNKNOWN, when it is missing. The nested Condition class lists the standard condition
 * strings, and the constructors turn it into an XMPPError.Condition by its text.
 */
package com.ixlerix.connect.channel.packet;

import com.ixlerix.connect.channel.packet.extension.XingeManagementError;
import com.ixlerix.connect.base.util.XingeError;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * Xinge服务器错误的Xml（可参考type.XingeError和Condition中定义的错误）
 */
public class XingePacketError extends XMPPError {
    // 代表这是Xinge的包，避免和别人的packet搞混
    public final String XINGE_EMBLEM = "XINGE_PACKET";

    XingePacketError() {
        // Smack 3's XMPPError has no empty constructor; an undefined condition stands for none.
        super(XMPPError.Condition.undefined_condition);
    }

    /**
     * 根据错误打包成错误的Packet
     *
     * @param condition
     * @param message
     */
    public XingePacketError(Condition condition, String message) {
        // The condition crosses over as its string value, so any Condition text is accepted.
        // Smack 3 sets condition and message through this constructor.
        super(new XMPPError.Condition(condition.toString()), message);
    }

    /**
     * 根据XingeError错误打包成错误的Packet
     *
     * @param merr
     */
    public XingePacketError(XingeError merr) {
        // The type is CANCEL, with no condition and no extra extensions; the XingeError
        // description becomes the message.
        super(merr.getCode(), XMPPError.Type.CANCEL, null, merr.getDescription(), null);
        XingeManagementError mmErr = new XingeManagementError();
        mmErr.setCode(merr.getCode());
        mmErr.setName(merr.name());
        // The extension has to be a XingeManagementError, or getManagementError treats it as
        // absent.
        addExtension(mmErr);
    }

    /**
     * 将XMPPError转成PacketError，主要是为了使用XMPPError中定义好的错误
     *
     * @param error
     */
    public XingePacketError(XMPPError error) {
        // Passes every field of the given error on, extensions included, so a management-error
        // extension there is still read by getCode and getMessage.
        super(error.getCode(), error.getType(), error.getCondition(), error.getMessage(), error.getExtensions());
    }

    /**
     * 根据ServerError构造XMPPError（没有值为空）
     *
     * @param condition
     */
    public XingePacketError(Condition condition) {
        // The message is left null.
        this(condition, null);
    }

    @Override
    public int getCode() {
        XingeManagementError me = getManagementError();
        // When a management error is present, its code wins over the XMPPError code.
        return (me != null) ? me.getCode() : super.getCode();
    }

    @Override
    public String getMessage() {
        XingeManagementError me = getManagementError();
        // With a management error present, the text comes from the XingeError looked up by name,
        // not from any message given to a constructor.
        return (me != null) ? getXingeError().getDescription() : super.getMessage();
    }

    /**
     * 获取错误的信息
     */
    public XingeError getXingeError() {
        XingeManagementError me = getManagementError();
        XingeError xe;
        if (me != null) {
            String name = me.getName();
            // The stored name is turned back into a XingeError constant through fromName.
            xe = XingeError.fromName(name);
        } else {
            xe = XingeError.UNKNOWN;
        }

        return xe;
    }

    protected XingeManagementError getManagementError() {
        PacketExtension ext = getExtension("management-error", "jabber:iq:xinge:management");
        // An extension with the right name and namespace but another class counts as no management
        // error.
        ext = (ext instanceof XingeManagementError) ? ext : null;
        return (XingeManagementError) ext;
    }

    /**
     * 常见的服务器错误列表
     */
    public static class Condition {

        public static final Condition interna_server_error = new Condition("internal-server-error");

        public static final Condition forbidden = new Condition("forbidden");

        public static final Condition bad_request = new Condition("bad-request");

        public static final Condition conflict = new Condition("conflict");

        public static final Condition feature_not_implemented = new Condition("feature-not-implemented");

        public static final Condition gone = new Condition("gone");

        public static final Condition item_not_found = new Condition("item-not-found");

        public static final Condition jid_malformed = new Condition("jid-malformed");

        public static final Condition no_acceptable = new Condition("not-acceptable");

        public static final Condition not_allowed = new Condition("not-allowed");

        public static final Condition not_authorized = new Condition("not-authorized");

        public static final Condition payment_required = new Condition("payment-required");

        public static final Condition recipient_unavailable = new Condition("recipient-unavailable");

        public static final Condition redirect = new Condition("redirect");

        public static final Condition registration_required = new Condition("registration-required");

        public static final Condition remote_server_error = new Condition("remote-server-error");

        public static final Condition remote_server_not_found = new Condition("remote-server-not-found");

        public static final Condition remote_server_timeout = new Condition("remote-server-timeout");

        public static final Condition resource_constraint = new Condition("resource-constraint");

        public static final Condition service_unavailable = new Condition("service-unavailable");

        public static final Condition subscription_required = new Condition("subscription-required");

        public static final Condition undefined_condition = new Condition("undefined-condition");

        public static final Condition unexpected_request = new Condition("unexpected-request");

        public static final Condition request_timeout = new Condition("request-timeout");

        private String value;

        /**
         * Any string is accepted; the constants above hold the usual condition names.
         */
        public Condition(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
