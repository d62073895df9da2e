package org.jivesoftware.smack.xinge;

import org.jivesoftware.smack.ConnectionConfiguration;

/**
 * Connection settings of the Xinge client: Smack 3's settings plus the login token, whether the
 * resource is bound at login, keep-alive, and the full JID the server gave at login.
 */
public class XingeConnectionConfiguration extends ConnectionConfiguration {

    private String token;
    private boolean bindResourceAtLogin = true;
    private boolean keepAlive = true;
    private String jid;

    public XingeConnectionConfiguration(String host, int port) {
        super(host, port);
        setSocketFactory(new XingeSocketFactory());
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isBindResourceAtLogin() {
        return bindResourceAtLogin;
    }

    public void setBindResourceAtLogin(boolean bindResourceAtLogin) {
        this.bindResourceAtLogin = bindResourceAtLogin;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /** The full JID of the logged-in user; null before login. */
    public String getJID() {
        return jid;
    }

    public void setJID(String jid) {
        this.jid = jid;
    }
}
