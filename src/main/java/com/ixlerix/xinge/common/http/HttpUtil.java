/*
 * Performs Apache HttpClient GET and POST requests on Android and answers network-type questions
 * that decide the proxy. The public request methods copy the headers onto the request and hand it
 * to executeRequest, which builds a client and applies a proxy according to the static flags. A
 * 200 body is then read through readResponseBody. The static fields are shared by every caller:
 * CmsRequest sets useProxy, proxyHost and useCustomClient before a request and reads
 * lastStatusCode after it, holding the HttpUtil class lock around both.
 */
package com.ixlerix.xinge.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParamBean;
import org.apache.http.params.HttpProtocolParams;

/**
 * 
 * (1)GET (2)POST网络请求
 */
public class HttpUtil {
	
	/**
	 * When true, executeRequest uses the TlsSocketFactory client with its registered schemes; when
	 * false, it uses a plain DefaultHttpClient.
	 */
	public static boolean useCustomClient = true;
	public static boolean useProxy = true;
	/**
	 * executeRequest only fills this when it is empty, so a host set by an earlier request is
	 * reused.
	 */
	public static String proxyHost=null;
	/**
	 * Status of the most recent request, written by the request methods; 0 means no status line
	 * was read since the last reset.
	 */
	public static int lastStatusCode = 0;
	
	/**
	 * 
	 * 描述：读取反馈信息
	 * @param httpResponse
	 * @return
	 */
	private static String readResponseBody(HttpResponse httpResponse) throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		StringBuilder sb = new StringBuilder();
		InputStream inStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			inStream = entity.getContent();
			// Any Content-Encoding that contains gzip in any case, such as x-gzip or GZIP, wraps
			// the stream in a decompressor; other encodings are read as they arrive.
			Header enc = httpResponse.getFirstHeader("Content-Encoding");
			if (null != enc) {
				String type = enc.getValue();
				if (type.toLowerCase().indexOf("gzip") > -1) {
					inStream = new GZIPInputStream(inStream);
				}
			}
			// The body is always decoded as UTF-8, whatever charset the response declares.
			inputStreamReader = new InputStreamReader(inStream, Charset.forName("UTF-8"));
			reader = new BufferedReader(inputStreamReader);
			String line = null;
			// readLine drops line terminators, so a body made of the two lines a and b comes back
			// as ab.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (null != inStream) {
				inStream.close();
				inStream = null;
			}
			if (null != inputStreamReader) {
				inputStreamReader.close();
				inputStreamReader = null;
			}
			if (null != reader) {
				reader.close();
				reader = null;
			}
		}
		return sb.toString();
	}
	
	/**
	 * 
	 * 描述：发送Get请求
	 * @param url
	 * @param headers
	 * @return
	 */
	private static HttpResponse sendGet(Context context,String url, Map<String, Object> headers) throws IOException {
		HttpResponse httpResponse = null;
		HttpGet httpGet = new HttpGet(url);
		if (null != headers && headers.size() > 0) {
			Set<Entry<String, Object>> entrySet = headers.entrySet();
			for (Entry<String, Object> entry : entrySet) {
				// Values are turned into text by concatenation, so a null value becomes the text
				// null; the caller's map is emptied afterwards.
				httpGet.setHeader(entry.getKey(), entry.getValue() + "");
			}
			headers.clear();
		}
		try {
			httpResponse = HttpUtil.executeRequest(context,httpGet);
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return httpResponse;
	}
	/**
	 * 
	 * 描述：创建Http请求
	 * @param httpRequest
	 * @return
	 */

	private static HttpResponse executeRequest(Context context,HttpRequestBase httpRequest) throws IOException {

		HttpResponse httpResponse = null;
		
		HttpClient client = null;
		
		if(HttpUtil.useCustomClient){
			
			client=TlsSocketFactory.getHttpClient();
			// All three limits are 6000 ms: waiting for a pooled connection, connecting, and each
			// socket read.
			ConnManagerParams.setTimeout(client.getParams(),6000);//获取连接超时设定
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 6000);//http连接超时设定
			HttpConnectionParams.setSoTimeout(client.getParams(), 6000);//http发送
			HttpProtocolParams.setUseExpectContinue(client.getParams(),false);
		}else{
			BasicHttpParams basicHttpParams=new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(basicHttpParams, 6000);//http连接超时设定
			HttpConnectionParams.setSoTimeout(basicHttpParams, 6000);//http连接超时设定
			client=new DefaultHttpClient(basicHttpParams);
		}
		
		// Expect: 100-continue is turned off for both kinds of client, so a POST body is sent at
		// once rather than after an interim response.
		HttpProtocolParams.setUseExpectContinue(client.getParams(),false);
		HttpProtocolParamBean hpb = new HttpProtocolParamBean(client.getParams());
		hpb.setUseExpectContinue(false);
		
		if(HttpUtil.useProxy){
			if(TextUtils.isEmpty(HttpUtil.proxyHost)){
				HttpUtil.proxyHost="10.0.0.172";
				String name = HttpUtil.getProvidersName(context);
				if(name!=null){
					if(name.equals("CTCC")){
						HttpUtil.proxyHost="10.0.0.200";
					}
				}
			}
			
			// The proxy is always reached over plain http on port 80, whichever scheme the request
			// URL uses.
			HttpHost proxy = new HttpHost(HttpUtil.proxyHost,80, "http");
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			httpResponse = client.execute(httpRequest);
		}else{
			httpResponse = client.execute(httpRequest);
		}
		
		
		return httpResponse;
	}
	
	/**
	 * 
	 * 描述：检查网络情况
	 * @param context
	 * @return
	 */
	public static boolean checkNet(Context context){
		
		 
	       ConnectivityManager mConnectivityManager=null;  
	        NetworkInfo mNetworkInfo =null;  
	        //获取系统的网络服务   
	        mConnectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);   
	    
	        // Returns true only for an active network that reports itself available; any Exception
	        // or Error from the lookup yields false.
	        try  
	        {  
	            //获取当前网络状态信息   
	            mNetworkInfo=mConnectivityManager.getActiveNetworkInfo();   
	            if(mNetworkInfo!=null&&mNetworkInfo.isAvailable())
	            {     
	                return true;   
	            }
	            else
	            {   
	                return false;   
	            }
	        } 
	        catch (Exception e)
	        {  
	        } 
	        catch (Error e)
	        { 
	        }
	      
	        return false;
	    }
	
	
	
	public static String getProvidersName(Context context) {
		String spName = null;
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();

		// Prefixes 46000 and 46002 give CMCC, 46001 gives CUCC and 46003 gives CTCC. A null
		// subscriber id gives unkwon, and any other prefix gives null, so callers null-check
		// before comparing.
		if(imsi==null){
			spName="unkwon";
		}else if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
			spName = "CMCC";
		} else if (imsi.startsWith("46001")) {
			spName = "CUCC";
		} else if (imsi.startsWith("46003")) {
			spName = "CTCC";
		}
		return spName;
	}
	
	
	
	
	public static boolean isWAP(Context context,StringBuffer sb) {
		
		boolean flag = false;
		
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// An active Wi-Fi network returns false without touching sb. Otherwise, including when
		// there is no active network, the network info for type 0 is consulted.
		if (networkInfo != null && "WIFI".equals(networkInfo.getTypeName().toUpperCase())) {
				
			flag = false;
				
		} else {
				
			try {
				NetworkInfo netinfo = manager.getNetworkInfo(0);
				String extraInfo = netinfo.getExtraInfo();
				// StringBuffer.append writes a null as the text null, so sb always receives
				// something once this line runs. The flag is true only if the extra info contains
				// wap in any case.
				sb.append(extraInfo);
				if(extraInfo != null && extraInfo.toLowerCase().contains("wap") ) {
					flag = true;
				}    
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	public static boolean isWIFI(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null) {
			// Upper-casing the type name makes the comparison case-insensitive, so wifi and WIFI
			// both count.
			if ("WIFI".equals(networkInfo.getTypeName().toUpperCase())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 
	 * 描述: 通过get方式请求数据
	 * @param url
	 * @param headers
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws IOException
	 */
	public static String requestByGet(Context context, String url, Map<String, Object> headers) throws IOException {
		String srvResp = null;
		
		// Reset before the call so that a failure before any status line leaves 0 for the caller
		// to read.
		lastStatusCode=0;

		try {
			HttpResponse httpResponse = HttpUtil.sendGet(context,url, headers);
			if (null != httpResponse) {
				StatusLine sl = httpResponse.getStatusLine();
				lastStatusCode = sl.getStatusCode();
				// A 200 returns the body. Any other status returns text such as error code:404
				// instead of throwing, and a null response returns null.
				if (HttpStatus.SC_OK == lastStatusCode) {
					srvResp = readResponseBody(httpResponse);
				}else{
					srvResp = "error code:"+lastStatusCode;
				}
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return srvResp;
	}
	
	
	/**
	 * 
	 * 描述:   通过post方式请求数据
	 * @param url
	 * @param headers
	 * @param rawData
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws IOException
	 */
	public static String requestByPost(Context context, String url, Map<String, Object> headers, String rawData) throws IOException {
		String srvResp = null;
		HttpPost httpPost = new HttpPost(url);
		if (null != headers && headers.size() > 0) {
			Set<Entry<String, Object>> entrySet = headers.entrySet();
			for (Entry<String, Object> entry : entrySet) {
				httpPost.setHeader(entry.getKey(), entry.getValue() + "");
			}
			headers.clear();
		}
		try {
			// Only UnsupportedCharsetException is caught; it is printed and the request proceeds
			// without an entity.
			StringEntity reqEntity = new StringEntity(rawData,"UTF-8");
			httpPost.setEntity(reqEntity);
			
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		lastStatusCode=0;
		HttpResponse httpResponse = null;
		try {
			httpResponse = HttpUtil.executeRequest(context,httpPost);
			if (null != httpResponse) {
				StatusLine sl = httpResponse.getStatusLine();
				lastStatusCode = sl.getStatusCode();
				if (HttpStatus.SC_OK ==lastStatusCode) {
					srvResp = readResponseBody(httpResponse);
				}else{
					srvResp = "error code:"+lastStatusCode;
				}
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return srvResp;
	}
	
	
	public static String requestByPost(Context context, String url, Map<String, Object> headers, Map<String, Object> params) throws IOException {
		String srvResp = null;
		HttpPost httpPost = new HttpPost(url);
		
		if (null != headers && headers.size() > 0) {
			Set<Entry<String, Object>> entrySet = headers.entrySet();
			for (Entry<String, Object> entry : entrySet) {
				httpPost.setHeader(entry.getKey(), entry.getValue() + "");
			}
			headers.clear();
		}
		List<BasicNameValuePair> reqWrapper = new ArrayList<BasicNameValuePair>();
		if (null != params && params.size() > 0) {
			Set<String> keyset = params.keySet();
			if(keyset.iterator().hasNext()) {
				for(String tmp : keyset) {
					// Each parameter becomes a form pair with its value turned into text, a null
					// value becoming null. An empty or null map yields an empty form body.
					reqWrapper.add(new BasicNameValuePair(tmp, "" + params.get(tmp)));
				}
			}
		}
		
		// The pairs are URL-encoded as UTF-8; for example, k with value a b becomes k=a+b.
		HttpEntity reqEntity = new UrlEncodedFormEntity(reqWrapper, "UTF-8");
		httpPost.setEntity(reqEntity);
		
		
		
		lastStatusCode=0;
		HttpResponse httpResponse = null;
		try {
			httpResponse = HttpUtil.executeRequest(context,httpPost);
			if (null != httpResponse) {
				StatusLine sl = httpResponse.getStatusLine();
				lastStatusCode = sl.getStatusCode();
				if (HttpStatus.SC_OK ==lastStatusCode) {
					srvResp = readResponseBody(httpResponse);
				}else{
					srvResp = "error code:"+lastStatusCode;
				}
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
		return srvResp;
	}
	
}
