/*
 * Contract for message payloads: each supplies its XML, a version string, and settable class and
 * method names.
 */
package org.jivesoftware.smack.xinge;

public interface IXingePacketExtension
{
    public String getXml();

    public String getVersion();

    public String getClassName();

    public void setClassName(String className);

    public String getMethodName();

    public void setMethodName(String methodName);
}
