package org.jivesoftware.smack.h;

/**
 * Extension contract; XingeMsgProtocal appends the getXml result and skips it when null.
 */
public interface IXingePacketExtension {
	
	String getClassName();

	String getMethodName();
	
	void setClassName(String className);
	
	void setMethodName(String methodName);
	
	String getVersion();
	
	String getXml();
}
