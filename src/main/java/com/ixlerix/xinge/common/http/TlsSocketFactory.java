/*
 * Builds an Apache HttpClient whose https connections come from an SSLContext set up here, and
 * supplies the SSL socket factory for it. getHttpClient creates this factory over an empty key
 * store, registers it for https beside plain http, and wraps both in a thread-safe connection
 * manager. The createSocket overrides then pin TLSv1.2 on SDK 16 and later.
 * HttpUtil.executeRequest calls getHttpClient when its useCustomClient flag is set.
 */
package com.ixlerix.xinge.common.http;

import android.os.Build;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 远程调用服务，http协议的用SSL加密算法实现类
 */
public class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * Both createSocket overrides use this context in place of the one the superclass builds from
	 * the key store.
	 */
	SSLContext sslContext;

	/**
	 * 获取使用HTTPS客户端
	 * @return 根据SDK版本，启用相应的tls协议
	 */
	public static HttpClient getHttpClient() {  
		DefaultHttpClient ret = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream creates an empty key store, which is what the superclass
			// constructor receives.
			trustStore.load(null, null);
			SSLSocketFactory sf = new TlsSocketFactory(trustStore);
			sf.setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();      
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);      
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry schemeRegistry = new SchemeRegistry(); 
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));     
			// The https default port applies only to URLs without an explicit port; 20443 and
			// 10443 follow the same SDK split as CmsRequest's URLs.
			if(Build.VERSION.SDK_INT>=16){

				schemeRegistry.register(new Scheme("https", sf, 20443));
			}else{
				schemeRegistry.register(new Scheme("https", sf, 10443));
			}

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);      
			ret = new DefaultHttpClient(ccm, params);  

		} catch (Exception e) {
			// Any failure while building the registry falls back to a DefaultHttpClient with
			// default schemes and parameters.
			ret = new DefaultHttpClient();
		}
		return ret;
	}  

	/**
	 * 构造函数
	 * @param truststore
	 * @throws KeyManagementException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws UnrecoverableKeyException
	 */
	public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);

		if(Build.VERSION.SDK_INT>=16){
			sslContext = SSLContext.getInstance("TLSv1.2");
		}else{
			sslContext = SSLContext.getInstance("TLS");
		}

		// The trust manager passed here is the only one; the null key managers and null random
		// source leave those to the provider's defaults.
		sslContext.init(null, new TrustManager[] {new TrustAllManager(this)}, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		SSLSocket ss=(SSLSocket) sslContext.getSocketFactory().createSocket();
		if(Build.VERSION.SDK_INT>=16){
			ss.setEnabledProtocols(new String[]{"TLSv1.2"});
		}
		return ss;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket ss=(SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		if(Build.VERSION.SDK_INT>=16){
			ss.setEnabledProtocols(new String[]{"TLSv1.2"});
		}
		// Runs the hostname verifier set in getHttpClient against the wrapped connection's host; a
		// mismatch throws before the socket is returned.
		getHostnameVerifier().verify(host, ss);
		return ss;
	}
}
