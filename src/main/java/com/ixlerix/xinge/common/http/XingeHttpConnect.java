/*
 * Posts a request with a fixed cookie to a fixed URL and reads the response body line by line.
 * openHttp gets a fresh client from getHttpClient, which layers pool, connect and read timeouts
 * onto the client from TlsSocketFactory. openHttp then sets a retry handler, executes the request
 * and shuts the client down in finally. Exceptions are printed, not thrown, so callers get no
 * failure signal.
 */
package com.ixlerix.xinge.common.http;

import com.ixlerix.xinge.constant.ConstantManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParamBean;
import org.apache.http.params.HttpProtocolParams;

public class XingeHttpConnect {
	private static final int DEFAULT_TIMEOUT = 6000;
	
	private String xinge_url = "http://www.host.example";
	
	public void openHttp() {
		HttpPost request = new HttpPost(xinge_url);
		
		// 设置超时时间
		HttpConnectionParams.setConnectionTimeout(request.getParams(), DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(request.getParams(), DEFAULT_TIMEOUT);
		
		HttpClient mClient = null;
		try {
			mClient = getHttpClient();
			
			// Retries up to three times, including requests already sent.
			DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(3, true);
			((AbstractHttpClient) mClient).setHttpRequestRetryHandler(retryHandler);
			
			// 添加cookie
			request.addHeader("Cookie", "xinge");
			
			HttpResponse resp = mClient.execute(request);
			StatusLine statusLine = resp.getStatusLine();
			statusLine.getStatusCode();
			HttpEntity entity = resp.getEntity();
			InputStream is = entity.getContent();
			
			StringBuilder mBody = new StringBuilder();
			InputStreamReader isReader = new InputStreamReader(is, ConstantManager.DEFAULT_CHARSET);
			BufferedReader bufReader = new BufferedReader(isReader);
			String tempStr = null;  
			while ((tempStr = bufReader.readLine()) != null) {
				// readLine strips line terminators, so lines are joined with no separator.
				mBody.append(tempStr);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mClient != null) {
				// Each call builds its own client, so its connections are released here.
				mClient.getConnectionManager().shutdown();
			}
		}
	}
	private HttpClient getHttpClient() {
		HttpClient mClient = TlsSocketFactory.getHttpClient();
		// Timeout limit
		ConnManagerParams.setTimeout(mClient.getParams(), 10000L);
		HttpConnectionParams.setConnectionTimeout(mClient.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(mClient.getParams(), 60000);

		HttpProtocolParams.setUseExpectContinue(mClient.getParams(), false);
		
		HttpProtocolParamBean paramBean = new HttpProtocolParamBean(mClient.getParams());
		paramBean.setUseExpectContinue(false);
		
		return mClient;
	}
}
