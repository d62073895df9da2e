/*
 * Sends one GET or POST to the CMS host and keeps its body, status and error for the caller to
 * read back. openHttp picks the port from the SDK level and takes the HttpUtil class lock. Under
 * that lock it sets HttpUtil's static proxy and client flags for the current network, calls
 * HttpUtil.requestByPost or requestByGet, and copies HttpUtil.lastStatusCode into statusCode. Read
 * the getters only after openHttp returns.
 */
package com.ixlerix.xinge.common.http;

import android.os.Build;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CmsRequest {
	private int statusCode;
	private StringBuilder content;
	private String errorMessage = null;

	private Map<String, Object> buildHeaders() {
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("Content-type", "application/json;charset=utf-8");
		headers.put("User-Agent","Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.2.17) Gecko/20110624 Gentoo Firefox/4.0");
		headers.put("Accept-Encoding", "gzip,deflate");
		return headers;
	}

	public String getError() {
		return errorMessage;
	}

	public String getResponseBody() {
		return (null == content) ? "" : content.toString();
	}

	public int getResponseCode() {
		return statusCode;
	}

	/**
	 * 描述：发送http消息
	 * @param url
	 * @param rawDataStr
	 * @param method
	 */
	public void openHttp(String url, String rawDataStr,String method) {
		boolean useEx = true;
		String requestUrl;
		if(Build.VERSION.SDK_INT>=16){
			// Port 20443 on SDK 16 and later, and 10443 below, matches the https default port that
			// TlsSocketFactory registers for the same SDK split.
			requestUrl = "https://cms.service.example:20443/"+url;
		}else{
			requestUrl = "https://cms.service.example:10443/"+url;
		}
		StringBuffer sb = new StringBuffer(); 
		synchronized (HttpUtil.class) { // the proxy settings and status below are the ones of this thread's request
		if(HttpUtil.isWAP(XingeApplication.getInstance(),sb)){

			//设置用proxy
			HttpUtil.useProxy = true;
			String extraInfo = sb.toString(); 
			if(!extraInfo.toLowerCase().equals("ctwap")){

				//根据运营商选择代理主机
				String name = HttpUtil.getProvidersName(XingeApplication.getInstance());
				if(name!=null){
					if(name.equals("CTCC")){
						//CTWAP
						HttpUtil.proxyHost="10.0.0.200";
					}else{

						//CMWAP/UNIWAP
						HttpUtil.proxyHost="10.0.0.172";
						useEx = false;
					}

				}

			}

			if(useEx){

				//用用proxy模式
				//用客户端自带的HttpClient
				HttpUtil.useCustomClient = false;
				requestUrl = "https://cms.service.example:10000/"+url;
				Logger.iForCommon("CMS_MSG Current network is ctwap, url use :"+requestUrl);
			}

		}else{

			//设置用NO-proxy
			HttpUtil.useProxy = false;
		}

		try {
			content = new StringBuilder();
			Map<String, Object> headers = buildHeaders();

			Logger.iForCommon("CMS_MSG Request Url: " + requestUrl);
			// This is logged before the request because HttpUtil empties the headers map after
			// copying it onto the request.
			Logger.iForCommon("CMS_MSG Request Header: " + headers.toString());

			// The match is case-sensitive: a null method or any value but POST sends a GET, and
			// the raw data is not sent.
			if(method!=null&&method.equals("POST")){
				Logger.iForCommon("CMS_MSG Request RawData str: " + rawDataStr);
			
				String tmpContent = HttpUtil.requestByPost(XingeApplication.getInstance(),requestUrl, headers, rawDataStr);
				content.append(tmpContent);
			}else{
				String tmpContent = HttpUtil.requestByGet(XingeApplication.getInstance(),requestUrl,headers);
				content.append(tmpContent);
			}

		} catch (IOException e) {
			e.printStackTrace();
			this.errorMessage = "message is content fail";
			Logger.iForCommon("CMS_MSG Request Exception: " + e.getMessage());
		} finally {
			// This is read while the lock is still held, so it belongs to this request.
			// requestByGet resets it to 0 first, so a GET that fails before a status line reports
			// 0.
			statusCode = HttpUtil.lastStatusCode;
			Logger.iForCommon("CMS_MSG Request StatusCode: " + statusCode);
			if(null != content){
				Logger.iForCommon("CMS_MSG Request Response: " + content.toString());
			}
		} }
	}
}
