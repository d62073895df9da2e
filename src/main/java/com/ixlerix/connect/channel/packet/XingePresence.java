/*
 * Wraps a Smack Presence as an IXingePacket. The Xinge Type and Mode enums map to Smack's by
 * constant name, and addresses, status, priority and XML pass straight through to the wrapped
 * object. Extensions are held twice, in the public extensions list and on the wrapped Presence,
 * and addExtension and removeExtension change both. getPresenceElement searches only the list, so
 * an extension added straight to the wrapped Presence after construction is not found there.
 */
package com.ixlerix.connect.channel.packet;

import com.google.common.collect.Lists;
import com.ixlerix.connect.chat.MessageElementType;
import com.ixlerix.connect.connect.object.IXingePacket;
import com.ixlerix.connect.roster.PresenceElementType;
import com.ixlerix.connect.base.util.Logger;

import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * 表示状态的packet
 */
public class XingePresence implements IXingePacket {

	/** Smack 3's Presence does not give its language back, so it is kept here too. */
	private String language;
    /**
     * 包括
     * available在线
     * unavailable不在线
     * subscribe
     * subscribed
     * unsubscribe
     * unsubscribed
     * error出错
     */
    public enum Type {
        /**
         * Names must match Smack's Presence.Type constants, since setType and getType convert by
         * name. A name with no match throws IllegalArgumentException.
         */
        available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
    }

    /**
     * 该状态对应的模式
     */
    public enum Mode {
        /**
         * 聊天
         */
        chat,
        /**
         * 可用的
         */
        available,
        /**
         * away
         */
        away,
        /**
         * 扩展away
         */
        xa,
        /**
         * do not disturb
         */
        dnd
    }

    /**
     * Marker for extensions that getPresenceElement may return. addPresenceElement only accepts
     * elements that are also a PacketExtension.
     */
    public interface PresenceElement {

    }

    /**
     * Mirrors the extensions added through this class. getExtension searches only this list, which
     * also starts with the extensions already on a wrapped Presence.
     */
    public List<PacketExtension> extensions = Lists.newCopyOnWriteArrayList();
    /**
     * The wrapping constructor keeps the caller's Presence object itself, so changes made here
     * show up through that reference.
     */
    Presence asmackPresence = null;

    public XingePresence() {
        // A new presence starts as type available with mode available.
        asmackPresence = new Presence(org.jivesoftware.smack.packet.Presence.Type.available);
        asmackPresence.setMode(org.jivesoftware.smack.packet.Presence.Mode.available);
    }

    public XingePresence(Presence presence) {
        this.asmackPresence = presence;
        // Extensions already on the given presence go into the list so that getExtension can see
        // them.
        extensions.addAll(presence.getExtensions());
    }

    public XingePresence(XingePresence.Type type) {
        // Runs the default constructor first, so the wrapped presence exists before its type is
        // set.
        this();
        setType(type);
    }

    public void setType(XingePresence.Type type) {
        org.jivesoftware.smack.packet.Presence.Type smackType = org.jivesoftware.smack.packet.Presence.Type
                .valueOf(type.name());
        asmackPresence.setType(smackType);
    }

    public XingePresence.Type getType() {
        org.jivesoftware.smack.packet.Presence.Type smackType = asmackPresence.getType();
        // Throws IllegalArgumentException if Smack's type has no constant of the same name here.
        XingePresence.Type xingeType = XingePresence.Type.valueOf(smackType.name());
        return xingeType;
    }

    public void setMode(XingePresence.Mode mode) {
        // Throws IllegalArgumentException if Smack's Mode has no constant named like this one.
        org.jivesoftware.smack.packet.Presence.Mode smackMode = Presence.Mode.valueOf(mode.name());
        asmackPresence.setMode(smackMode);
    }

    public XingePresence.Mode getMode() {
        // A null mode on the wrapped presence (no show element) gives available.
        Presence.Mode smackMode = asmackPresence.getMode();
        // Example: Smack mode xa gives Mode.xa.
        XingePresence.Mode xingeMode = smackMode == null ? XingePresence.Mode.available : XingePresence.Mode.valueOf(smackMode.name());
        return xingeMode;
    }

    public void setTo(String to) {
        asmackPresence.setTo(to);

    }

    @Override
    public XingePacketError getPacketError() {
        XMPPError serverError = asmackPresence.getError();
        // A new wrapper is built on every call.
        XingePacketError error = (serverError != null) ? new XingePacketError(serverError) : null;
        return error;
    }

    @Override
    public String getFrom() {
        return asmackPresence.getFrom();
    }

    public void setFrom(String from) {
        asmackPresence.setFrom(from);

    }

    @Override
    public String getTo() {
        return asmackPresence.getTo();
    }

    @Override
    public String getPacketID() {
        return asmackPresence.getPacketID();
    }

    public boolean isAvailable() {
        return asmackPresence.isAvailable();
    }

    public boolean isAway() {
        return asmackPresence.isAway();
    }

    public int getPriority() {
        return asmackPresence.getPriority();
    }

    public void setStatus(String status) {
        asmackPresence.setStatus(status);

    }

    public String getStatus() {
        return asmackPresence.getStatus();
    }

    public String getLanguage() {
        // A language on a presence given to the wrapping constructor is not picked up, so this is
        // null until setLanguage is called.
        return this.language;
    }

    public void setLanguage(String lang) {
        asmackPresence.setLanguage(lang);
        this.language = lang;
    }

    public String getNick() {
        // Expects a nick extension. Without one, null is returned.
        PacketExtension extension = asmackPresence.getExtension("nick", "http://jabber.org/protocol/nick");
        if (extension == null) {
            return null;
        }
        String xmlStr = extension.toXML();
        // Keeps the text between the first '>' and the last '<' of the extension XML. Example:
        // <nick xmlns="...">x</nick> gives x.
        xmlStr = xmlStr.substring(xmlStr.indexOf(">") + 1, xmlStr.lastIndexOf("<"));
        return xmlStr;
    }

    public String getAvatar() {
        // Always returns an empty string; nothing is read from the presence.
        return "";

    }

    public String toXML() {
        return asmackPresence.toXML();
    }

    public Presence getPresence() {
        return asmackPresence;
    }

    /**
     * Returns null when no extension with this name and namespace is in the list. It also returns
     * null, after logging, when the one found is not a PresenceElement.
     */
    public PresenceElement getPresenceElement(PresenceElementType elementType) {
        PresenceElement element = null;

        PacketExtension extension = getExtension(elementType.getName(), elementType.getNamespace());
        if (extension == null) {
            return null;
        }
        if (extension instanceof XingePresence.PresenceElement) {
            element = (PresenceElement) extension;
        } else {
            Logger.e("NOT SUPPORT THIS EXTENSTION TYPE:" + extension.getClass().getSimpleName());
        }
        return element;
    }

    /**
     * Same lookup as the overload above, with the name and namespace taken from a
     * MessageElementType.
     */
    public PresenceElement getPresenceElement(MessageElementType elementType) {
        PresenceElement element = null;

        PacketExtension extension = getExtension(elementType.getName(), elementType.getNamespace());
        if (extension == null) {
            return null;
        }
        if (extension instanceof XingePresence.PresenceElement) {
            element = (PresenceElement) extension;
        } else {
            Logger.e("NOT SUPPORT THIS EXTENSTION TYPE:" + extension.getClass().getSimpleName());
        }

        return element;
    }

    public void addPresenceElement(PresenceElement element) {
        // Null and elements that are not PacketExtensions are ignored without notice.
        if (element != null && element instanceof PacketExtension) {
            addExtension((PacketExtension) element);
        }
    }

    protected void addExtension(PacketExtension extension) {
        // Both stores are updated so that getExtension and the XML of the wrapped presence agree.
        extensions.add(extension);
        asmackPresence.addExtension(extension);
    }

    protected void removeExtension(PacketExtension extension) {
        extensions.remove(extension);
        asmackPresence.removeExtension(extension);
    }

    protected PacketExtension getExtension(String elementName, String namespace) {
        // A null namespace never matches.
        if (namespace == null) {
            return null;
        }
        for (PacketExtension ext : extensions) {
            // The list accepts null entries. Any it finds are logged with the packet XML and
            // skipped.
            if (ext == null) {
                Logger.e("Error!!!getExtension:element name:" + elementName + " namespace:" + namespace + " xml:"
                        + this.toXML());
                continue;
            }

            // A null element name matches any name, so the first extension in the namespace is
            // returned. The list keeps insertion order, so among duplicates the earliest added
            // wins.
            if (elementName == null || elementName.equals(ext.getElementName())) {
                if (namespace.equals(ext.getNamespace())) {
                    return ext;
                }
            }
        }
        return null;
    }
}
