package com.ixlerix.connect.channel.oldProtocal;

import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.packet.extension.XingeManagementError;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;

public class XingePacketError extends XMPPError {
	/**
	 * Create a new error based on a XingeError. Notice that the
	 * error type will be CANCEL.
	 * 
	 * @param error
	 *            the Xinge error to wrap.
	 */
	public XingePacketError(XingeError error) {
		// Always uses type CANCEL with no condition. The XingeError's code and name also travel in
		// a management-error extension, which getCode, getMessage and getXingeError read back.
		super(error.getCode(), XMPPError.Type.CANCEL, null, error.getDescription(), null);
		XingeManagementError ae = new XingeManagementError();
		ae.setCode(error.getCode());
		ae.setName(error.name());
		this.addExtension(ae);
	}

	/**
	 * Create a new error based on the values of another error.
	 * 
	 * @param error
	 *            the other error to clone.
	 */
	public XingePacketError(XMPPError error) {
		// Takes code, type, condition, message and extension list from the given error. If that
		// list holds a management-error extension, the overrides below apply to it too.
		super(error.getCode(), error.getType(), error.getCondition(),
				error.getMessage(), error.getExtensions());

	}

	@Override
	public int getCode() {
		// Prefer the code of the management-error extension if present
		XingeManagementError ae = getManagementError();
		if (ae != null) {
			return ae.getCode();
		} else {
			return super.getCode();
		}
	}

	/**
	 * Looks up the extension by element "management-error" in namespace
	 * "jabber:iq:xinge:management". An extension of any other class under that key counts as
	 * absent.
	 */
	protected XingeManagementError getManagementError() {
		PacketExtension ext = this
				.getExtension("management-error", "jabber:iq:xinge:management");
		if (ext instanceof XingeManagementError) {
			return (XingeManagementError) ext;
		} else {
			return null;
		}
	}

	@Override
	public String getMessage() {
		String msg = null;
		// Uses the same precedence as getCode: when the extension is present, the XingeError
		// description replaces the base message.
		if (getManagementError() != null) {
			msg = getXingeError().getDescription();
		} else {
			msg = super.getMessage();
		}
		return msg;
	}

	/**
	 * Without the extension the result is UNKNOWN. With it, the enum is resolved from the name
	 * stored at construction.
	 */
	public XingeError getXingeError() {
		XingeManagementError ae = getManagementError();
		if (ae != null) {
			return XingeError.fromName(ae.getName());
		} else {
			return XingeError.UNKNOWN;
		}
	}

	public static class Condition {

		public static final Condition gone = new Condition("gone");

		private String value;

		public Condition(String value) {
			this.value = value;
		}

		/**
		 * Returns the string value of the condition.
		 * 
		 * @return the string value of the condition.
		 */
		@Override
		public String toString() {
			return value;
		}
	}

}
