package org.jivesoftware.smack.h;

/**
 * Extension contract; i appends the getXml result and skips it when null.
 */
public interface a {
	
	String getClassName();

	String getMethodName();
	
	void setClassName(String className);
	
	void setMethodName(String methodName);
	
	String getVersion();
	
	String getXml();
}
