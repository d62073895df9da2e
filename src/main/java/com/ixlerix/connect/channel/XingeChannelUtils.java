/*
 * Builds the Smack connection configuration for the IM channel from a server address record, a
 * service name and a token. createConfiguration resolves the port and turns off SASL, initial
 * presence, roster loading at login, resource binding and keep-alive. It allows reconnection and
 * points the truststore at the device's system certificate store. When the server record's
 * protocol is xmpps it also calls enableTLS, which installs a socket factory from a new TLS
 * SSLContext.
 */
package com.ixlerix.connect.channel;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.model.XMPPServerInfo;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.xinge.XingeConnectionConfiguration;

public class XingeChannelUtils
{
  public static XingeConnectionConfiguration createConfiguration(String serviceName, String token, boolean isDebuggerEnabled, XMPPServerInfo serverInfo)
  {
    Logger.iForImModule("HW_PASSPORT createConfiguration");
    String host = serverInfo.getHost();
    Logger.iForImModule("20150526 createConfiguration host = " + host);
    String strPort = serverInfo.getPort();
    Logger.iForImModule("strPort = " + strPort);
    // A null or empty port, or the literal string "null", falls back to 5222, the standard XMPP
    // client port; "5223" gives 5223. Any other non-numeric text makes parseInt throw
    // NumberFormatException.
    int port;
    if ((!StringUtils.isNullOrEmpty(strPort)) && (!strPort.equals("null")))
    {
      port = Integer.parseInt(strPort);
    }
    else
    {
      port = 5222;
    }
    XingeConnectionConfiguration config = new XingeConnectionConfiguration(host, port);
    config.setServiceName(serviceName);
    // Only whether the token is null is logged, never the token itself.
    Logger.iForImModule("HW_PASSPORT this.configuration.getUserToken() = " + (token == null ? "null" : "***"));
    config.setToken(token);
    config.setDebuggerEnabled(isDebuggerEnabled);
    config.setTruststorePath("/system/etc/security/cacerts.bks");
    config.setTruststorePassword("changeit");
    config.setTruststoreType("bks");
    config.setSASLAuthenticationEnabled(false);
    config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
    config.setSendPresence(false);
    config.setRosterLoadedAtLogin(false);
    config.setBindResourceAtLogin(false);
    config.setReconnectionAllowed(true);
    config.setKeepAlive(false);
    // The comparison is case-sensitive and tolerates null: "XMPPS" or a null protocol keeps the
    // default socket factory.
    if ("xmpps".equals(serverInfo.getProtocol()))
      enableTLS(config);
    return config;
  }

  /**
   * Sets the security mode itself before replacing the socket factory, so it can be applied to any
   * configuration on its own.
   */
  public static void enableTLS(XingeConnectionConfiguration config)
  {
    config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
    SSLContext sc = null;
    try
    {
      sc = SSLContext.getInstance("TLS");
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
    }
    try
    {
      // no trust managers given: the platform's default certificate validation applies
      sc.init(new KeyManager[0], null, new SecureRandom());
    }
    catch (KeyManagementException localKeyManagementException)
    {
    }
    config.setSocketFactory(sc.getSocketFactory());
  }
}
