package com.ixlerix.connect.channel.model;

/**
 * Address of the XMPP server the login answer names: protocol ("xmpp" or "xmpps"), host and port.
 */
public class XMPPServerInfo {

    private String protocol;
    private String host;
    private String port;

    public XMPPServerInfo() {
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
