package com.ixlerix.connect.channel.oldProtocal;

import com.ixlerix.connect.channel.base.IXingePacket;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * XingePresence represents a presence packet.
 */
public class XingePresence implements IXingePacket {

	/** Smack 3's Presence does not give its language back, so it is kept here too. */
	private String language;

	/**
	 * Asmack Presence
	 */
	Presence asmackPresence = null;

	/**
	 * Creates a new presence update with type and mode
	 * {@link Type#available available}. To change these values, use
	 * {@link #setStatus(String)}, {@link #setType(Type)} and
	 * {@link #setMode(Mode)}.
	 */
	public XingePresence() {
		// The default packet has both type and mode available.
		asmackPresence = new Presence(Presence.Type.available);
		asmackPresence.setMode(Presence.Mode.available);
	}

	/**
	 * Creates a new presence update with a specified type and mode
	 * {@link Mode#available available}.
	 * 
	 * @param type
	 *            the type.
	 */
	public XingePresence(Type type) {
		// this() sets type and mode to available first, so only the type changes here and the mode
		// stays available.
		this();
		setType(type);
	}

	/**
	 * Create a presence packet from an asmackPresence.
	 * 
	 * @param pres
	 */
	public XingePresence(Presence pres) {
		// The given packet is held without copying. The setters change it in place, and
		// getPresence returns this same object.
		this.asmackPresence = pres;
	}

	/**
	 * Always returns the empty string; nothing is read from the packet.
	 */
	public String getAvatar() {
		return "";
	}

	@Override
	public String getFrom() {
		return this.asmackPresence.getFrom();
	}

	/**
	 * Returns the language of the packet.
	 * 
	 * @return the language.
	 */
	public String getLanguage() {
		return this.language;
	}

	/**
	 * Returns the mode associated with this presence.
	 * 
	 * @return the mode.
	 */
	public Mode getMode() {
		// Converts by constant name, so the Mode constants must match Presence.Mode names. A name
		// with no match makes valueOf throw IllegalArgumentException.
		Mode t = asmackPresence.getMode() == null ? Mode.available : Mode.valueOf(asmackPresence.getMode().name());
		return t;
	}

	/**
	 * Returns the error sub-packet associated with this packet, or null if
	 * there is no error.
	 * 
	 * @return the error sub-packet or null if there isn't an error
	 */
	@Override
	public XingePacketError getPacketError() {
		// Returns null when the packet has no error. Otherwise each call builds a new
		// XingePacketError from the packet's error.
		XingePacketError ret = null;
		XMPPError err = asmackPresence.getError();
		if (err != null) {
			ret = new XingePacketError(err);
		}
		return ret;
	}

	@Override
	public String getPacketID() {
		return this.asmackPresence.getPacketID();
	}

	public Presence getPresence() {
		return this.asmackPresence;
	}

	/**
	 * Returns the status message of the presence update, or null if the user
	 * does not have a status message. The status message is free-form text
	 * describing a user's presence (i.e., "gone to lunch").
	 * 
	 * @return the status message, or null if the user does not have a status
	 *         message.
	 */
	public String getStatus() {
		return this.asmackPresence.getStatus();
	}

	/**
	 * Returns the recipient address of the packet, or null if no recipient is
	 * present.
	 * 
	 * @return the recipient.
	 */
	@Override
	public String getTo() {
		return this.asmackPresence.getTo();
	}

	/**
	 * Returns the type of this presence.
	 * 
	 * @return the type of this presence.
	 */
	public Type getType() {
		// Converts by constant name in the same way, so Type must stay aligned with Presence.Type
		// or valueOf throws.
		Type t = Type.valueOf(asmackPresence.getType().name());
		return t;
	}

	/**
	 * Returns true if the packet type is available
	 * 
	 * @return true if this is an available presence
	 */
	public boolean isAvailable() {
		return this.asmackPresence.isAvailable();
	}

	/**
	 * Sets the name of the packet's sender.
	 * 
	 * @param from
	 *            the sender.
	 */
	public void setFrom(String from) {
		this.asmackPresence.setFrom(from);
	}

	/**
	 * Sets the language used by the packet.
	 * 
	 * @param language
	 *            the target language.
	 */
	public void setLanguage(String language) {
		this.asmackPresence.setLanguage(language);
		this.language = language;
	}

	public void setMode(Mode mode) {
		// This is the name-based conversion in the other direction. Every Mode constant needs a
		// Presence.Mode constant with the same name.
		Presence.Mode she = Presence.Mode.valueOf(mode.name());
		this.asmackPresence.setMode(she);
	}

	/**
	 * Sets the show value of this presence.
	 * 
	 * @param show
	 *            the show value of this presence.
	 */
	public void setShow(String show) {
		// Smack 3's Presence keeps the show value as its mode.
		this.asmackPresence.setMode(Presence.Mode.valueOf(show));
	}

	/**
	 * Sets the status message of this presence. The status message is free-form
	 * text describing a user's presence (i.e., "gone to lunch").
	 * 
	 * @param status
	 *            a text message describing a user's status.
	 */
	public void setStatus(String status) {
		this.asmackPresence.setStatus(status);
	}

	/**
	 * Sets the target recipient of the packet.
	 * 
	 * @param to
	 *            the recipient.
	 */
	public void setTo(String to) {
		this.asmackPresence.setTo(to);
	}

	public void setType(Type type) {
		// Every Type constant needs a Presence.Type constant with the same name, or valueOf throws
		// here.
		Presence.Type hes = Presence.Type.valueOf(type.name());
		this.asmackPresence.setType(hes);
	}

	public String toXML() {
		return this.asmackPresence.toXML();
	}

	/**
	 * Used to indicate the mode of a presence.
	 */
	public enum Mode {
		/**
		 * Renaming or adding a constant breaks getMode and setMode unless Presence.Mode has the
		 * same name.
		 */
		chat, available, away, xa, dnd
	}

	/**
	 * Used to indicate the type of a presence.
	 */
	public enum Type {
		/**
		 * Must keep the same names as Presence.Type, because getType and setType convert by name.
		 */
		available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
	}

}
