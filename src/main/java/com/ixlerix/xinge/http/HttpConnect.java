/*
 * Sends one request to a fixed CMS host and keeps the outcome in instance fields, read afterwards
 * through getError, getResponseBody and getResponseCode. openHttp adapts to WAP networks by
 * setting static proxy and client flags on HttpUtil. It then sends a GET or POST with fixed JSON
 * headers through HttpUtil and copies HttpUtil's last status code. The two deprecated private
 * helpers build their own Apache HttpClient and send a POST with gzip decoding, filling the same
 * fields.
 */
package com.ixlerix.xinge.http;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.http.HttpUtil;
import com.ixlerix.xinge.common.http.TlsSocketFactory;
import com.ixlerix.xinge.constant.ConstantManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParamBean;
import org.apache.http.params.HttpProtocolParams;

public class HttpConnect {
	private HttpClient mClient;
	/**
	 * With a value of 1, the outer loop in sendRequest makes a single pass.
	 */
	private static final int RETRY_NUM = 1;
	private static final int DEFAULT_TIMEOUT = 6000;

	/**
	 * Stays null until an IO or protocol exception is caught, when it is set to NET_REEOR.
	 */
	private String m_error = null;
	private static final String NET_REEOR = "message is content fail";
	private int m_getStatusCode;
	private StringBuilder m_Body;

	public String getError() {
		return m_error;
	}

	/**
	 * Gives an empty string before any request has built a body.
	 */
	public String getResponseBody() {
		if (m_Body != null)
			return m_Body.toString();
		else
			return "";
	}

	public int getResponseCode() {
		return m_getStatusCode;
	}

	/**
	 * url is appended to the base address. Only a method of exactly "POST" sends data; any other
	 * value, including null, does a GET and ignores data.
	 */
	public void openHttp(String url, String data, String method) {
		String address = "https://cms.messenger.example:10443/" + url;
		StringBuffer info = new StringBuffer();
		// HttpUtil's proxy flags and lastStatusCode are static, so the whole request, including
		// the status read in finally, runs under a lock on that class.
		synchronized (HttpUtil.class) { // the proxy settings and status below are the ones of this thread's request
		boolean iswap = HttpUtil.isWAP(XingeApplication.getInstance(), info);
		if (iswap) {
			HttpUtil.useProxy = true;
			boolean useHttp = false;

			// A "ctwap" access point name, compared case-insensitively, switches the request to
			// plain HTTP.
			if (info.toString().toLowerCase().equals("ctwap")) {
				// 电信手机
				useHttp = true;
			} else {
				// Otherwise the provider name decides. "CTCC" switches to HTTP with one proxy
				// host, and any other name keeps HTTPS with a different proxy host. A null name
				// switches to HTTP without changing proxyHost.
				String provName = HttpUtil.getProvidersName(XingeApplication
						.getInstance());

				if (provName != null) {

					if (provName.equals("CTCC")) {
						useHttp = true;
						HttpUtil.proxyHost = "10.0.0.200";
					} else
						HttpUtil.proxyHost = "10.0.0.172";
				} else {
					useHttp = true;
				}
			}

			// The plain-HTTP path uses a different port and turns off HttpUtil's custom client.
			if (useHttp) {
				HttpUtil.useCustomClient = false;
				address = "http://cms.messenger.example:10000/" + url;
				Logger.i("CMS_MSG Current network is ctwap, url use :" + address);
			}

		} else {
			HttpUtil.useProxy = false;
		}

		try {
			// The body is recreated on each call so an earlier response is not carried over.
			m_Body = new StringBuilder();
			Map<String, Object> params = getHeader(); // 设置header

			Logger.d("CMS_MSG Request Url: " + address);
			Logger.d("CMS_MSG Request Header: " + params.toString());

			if (null != method && method.equals("POST")) {
				Logger.d("CMS_MSG Request RawData str: " + data);
				String responseStr = HttpUtil.requestByPost(XingeApplication
						.getInstance(), address, params, data);
				m_Body.append(responseStr);
			} else {
				String responseStr = HttpUtil.requestByGet(XingeApplication
						.getInstance(), address, params);
				m_Body.append(responseStr);
			}

		} catch (IOException e) {
			// Only IOException is caught here; other exceptions propagate, and finally still
			// records the status code.
			e.printStackTrace();
			m_error = NET_REEOR;
			Logger.d("CMS_MSG Request Exception: " + e.getMessage());
		} finally {
			// The status is read from HttpUtil's static field while the lock is still held.
			m_getStatusCode = HttpUtil.lastStatusCode;
			Logger.d("CMS_MSG Request StatusCode: " + m_getStatusCode);
			if (m_Body != null)
				Logger.d("CMS_MSG Request Response: " + m_Body.toString());
		} }

	}

	/**
	 * A new map is built on each call, so callers can't alter later headers.
	 */
	private Map<String, Object> getHeader() {
		Map<String, Object> modifyMap = new HashMap<String, Object>();
		modifyMap.put("Content-type", "application/json;charset=utf-8");
		modifyMap
				.put(
						"User-Agent",
						"Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.2.17) Gecko/20110624 Gentoo Firefox/4.0");
		modifyMap.put("Accept-Encoding", "gzip,deflate");

		return modifyMap;
	}

	@Deprecated
	private HttpClient getHttpClient() {
		// Sets a 10s wait for a pooled connection, a 30s connect timeout and a 60s read timeout,
		// and disables expect-continue through both the static helper and the parameter bean.
		HttpClient httpClient = TlsSocketFactory.getHttpClient();

		// 设置连接超时
		ConnManagerParams.setTimeout(httpClient.getParams(), 10000);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);

		// 设置请求超时
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
		HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);

		HttpProtocolParamBean paramsBean = new HttpProtocolParamBean(httpClient
				.getParams());
		paramsBean.setUseExpectContinue(false);

		return httpClient;
	}

	@Deprecated
	private void sendRequest(String requestUrl, String content, int timeOut) {
		// Per-request timeouts of 6s are set on the request itself.
		HttpPost request = new HttpPost("https://cms.messenger.example:10443/"
				+ requestUrl);
		HttpConnectionParams.setConnectionTimeout(request.getParams(),
				DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(request.getParams(), DEFAULT_TIMEOUT);
		request.setHeader("Content-type", "application/json");
		request
				.setHeader(
						"User-Agent",
						"Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.2.17) Gecko/20110624 Gentoo Firefox/4.0");
		request.setHeader("Accept-Encoding", "gzip,deflate");

		StringEntity se = null;
		try {
			// If the charset is rejected, the entity stays null and the request is sent without a
			// body.
			se = new StringEntity(content, "UTF-8");
			Logger.i("CMS_MSG Send : " + content);
		} catch (java.nio.charset.UnsupportedCharsetException e2) {
			e2.printStackTrace();
		}
		request.setEntity(se);

		// The Apache retry handler below is separate from this loop: it retries up to 3 times,
		// including requests already sent.
		for (int retry = 0; retry < RETRY_NUM; retry++) {
			BufferedInputStream bis = null;
			boolean isFinishedBis = false;
			BufferedOutputStream bos = null;
			boolean isFinishedBos = false;
			try {
				mClient = getHttpClient();

				DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(
						3, true);
				((AbstractHttpClient) mClient)
						.setHttpRequestRetryHandler(retryHandler);

				HttpResponse response = mClient.execute(request);
				m_getStatusCode = response.getStatusLine().getStatusCode();

				InputStream inputstream = response.getEntity().getContent();
				// 开始有对Gzip进行解压
				Header header = response.getFirstHeader("Content-Encoding");
				// A gzip response is detected by a case-insensitive substring match on
				// Content-Encoding.
				if (header != null && header.getValue().toLowerCase().indexOf(
						"gzip") > -1) {
					inputstream = new GZIPInputStream(inputstream);
				}
				m_Body = new StringBuilder();
				String charSet = ConstantManager.DEFAULT_CHARSET.name();

				// 收包
				InputStreamReader isr = new InputStreamReader(inputstream,
						charSet);

				BufferedReader reader = new BufferedReader(isr);
				// Lines are concatenated without separators, so line breaks in the response are
				// dropped.
				for (String tempStr = reader.readLine(); tempStr != null; tempStr = reader
						.readLine()) {
					m_Body.append(tempStr);
				}
				if ("".equals(m_Body) || m_Body == null) {
					continue;
				} else {
					Logger.i("CMS_MSG Receive : " + m_Body.toString());
					break;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				m_error = NET_REEOR;
			} catch (IOException e) {
				e.printStackTrace();
				m_error = NET_REEOR;
			} finally {
				if (null != mClient) {
					// A new client is built on each pass, so its connection manager is shut down
					// here to close its connections.
					mClient.getConnectionManager().shutdown();
				}
				if (isFinishedBis) {
					try {
						bis.close();
					} catch (IOException e) {
					}
				}
				if (isFinishedBos) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
			// Leaves the loop once no error has been recorded.
			if (m_error == null) {
				break;
			}

		}
	}

}
