/*
 * Supplies the X509TrustManager that TlsSocketFactory passes to SSLContext.init. It holds the
 * factory that created it, its two check methods return without throwing, and getAcceptedIssuers
 * returns null.
 */
package com.ixlerix.xinge.common.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 信任所有服务器证书
 */
class TrustAllManager implements X509TrustManager {
	
	final TlsSocketFactory owner;

	TrustAllManager(TlsSocketFactory ownerSocket) {
		owner = ownerSocket;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		//信任所有
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		//信任所有
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		//信任所有
		return null;
	}  
}
