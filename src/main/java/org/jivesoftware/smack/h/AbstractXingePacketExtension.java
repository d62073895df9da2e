/*
 * Base for packet extensions: it stores class and method names set by callers, always reports
 * version 1.0, and leaves the XML body to subclasses through getXml.
 */
package org.jivesoftware.smack.h;

public abstract class AbstractXingePacketExtension implements IXingePacketExtension {

	protected String className;

	protected String methodName;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public String getMethodName() {
		return methodName;
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public abstract String getXml();

	@Override
	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
