/*
 * Sends one HTTP request to a fixed server base with the given path appended, and keeps the
 * outcome in instance fields that getError, getResponseBody and getResponseCode return. openHttp
 * chooses the URL, checks for a WAP network through HttpUtil, sets HttpUtil's static proxy fields,
 * and then hands the request to HttpUtil.requestByPost or requestByGet. All of this runs under a
 * lock on HttpUtil.class, so the proxy settings and the status code read belong to this request.
 * sendRequest and getHttpClient are a private, deprecated Apache HttpClient path that sends the
 * POST itself and decodes gzip. The getters report only the most recent call on this instance.
 */
package com.ixlerix.xinge.common.http;

import android.os.Build;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.constant.ConstantManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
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

    /**
     * Stored in m_error whenever a request throws, so callers see this fixed text instead of the
     * exception message.
     */
    private static final String NET_REEOR = "message is content fail";
    /**
     * With a value of 1, the outer loop in sendRequest runs once; repeat attempts come from the
     * retry handler inside it.
     */
    private static final int RETRY_NUM = 1;
    /**
     * Timeout in milliseconds (6 seconds), used by sendRequest for both the connect timeout and
     * the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 6000;
    private HttpClient mClient;
    /**
     * Null means no failure has been recorded; later calls do not clear it.
     */
    private String m_error = null;
    private StringBuilder m_Body;
    private int m_getStatusCode;

    //外部获取post请求的错误
    public String getError() {
        return m_error;
    }

    //外部获取post请求的body
    public String getResponseBody() {
        // Returns an empty string before any request has set the body.
        return m_Body != null ? m_Body.toString() : "";
    }

    //外部获取Response的statusCode
    public int getResponseCode() {
        // Stays 0 until a request has finished and stored its status.
        return m_getStatusCode;
    }

    /**
     * @param requestUrl 请求地址
     * @param content    请求内容
     * @param method     请求方式 GET或POST
     */
    public void openHttp(String requestUrl, String content, String method) {
        String url;
        if (Build.VERSION.SDK_INT >= 16) {
            url = "https://cms.messenger.example:10443/" + requestUrl;
        } else {
            url = "https://cms.messenger.example:10443/" + requestUrl;
        }
        StringBuffer wap = new StringBuffer();
        synchronized (HttpUtil.class) { // the proxy settings and status below are the ones of this thread's request
        // isWAP is given wap to fill, and its contents are read below to pick the proxy branch.
        boolean isWap = HttpUtil.isWAP(XingeApplication.getInstance(), wap);
        if (isWap) {
            HttpUtil.useProxy = true;
            boolean isCtWap = false;
            // The comparison ignores case because the name is lowercased first, so "CTWAP" also
            // matches.
            if (wap.toString().toLowerCase().equals("ctwap")) {
                isCtWap = true;
            } else {
                // If the name is not "ctwap", the provider name selects the proxy host; a null
                // provider is handled like the ctwap case.
                String mobileType = HttpUtil.getProvidersName(XingeApplication.getInstance());
                if (mobileType != null) {
                    if (mobileType.equals("CTCC")) {
                        isCtWap = true;
                        HttpUtil.proxyHost = "10.0.0.200";
                    } else {
                        HttpUtil.proxyHost = "10.0.0.172";
                    }
                } else {
                    isCtWap = true;
                }
            }
            // In this case the custom client is turned off and the URL changes to plain HTTP on a
            // different port.
            if (isCtWap) {
                HttpUtil.useCustomClient = false;
                url = "http://cms.messenger.example:10000/" + requestUrl;
                Logger.iForCommon("CMS_MSG Current network is ctwap, url use :" + url);
            }
        } else {
            // Off WAP, only useProxy is cleared; proxyHost and useCustomClient keep whatever
            // earlier calls set.
            HttpUtil.useProxy = false;
        }
        try {
            // The body is reset before the request, so a failed request leaves getResponseBody
            // returning an empty string rather than the previous body.
            m_Body = new StringBuilder();
            Map<String, Object> header = getHeader();

            Logger.iForCommon("CMS_MSG Request Url: " + url);
            Logger.iForCommon("CMS_MSG Request Header: " + header.toString());

            String result = null;
            // Any other method value, including null or a lowercase "post", is sent as GET.
            if (method != null && method.equals("POST")) {
                Logger.iForCommon("CMS_MSG Request RawData str: " + content);
                result = HttpUtil.requestByPost(XingeApplication.getInstance(), url, header, content);
                m_Body.append(result);
            } else {
                result = HttpUtil.requestByGet(XingeApplication.getInstance(), url, header);
                m_Body.append(result);
            }
        } catch (IOException e) {
            e.printStackTrace();
            m_error = NET_REEOR;
            Logger.iForCommon("CMS_MSG Request Exception: " + e.getMessage());
        }finally {
            // The status is read in finally, so it is also set when the request threw, from
            // whatever HttpUtil last stored.
            m_getStatusCode = HttpUtil.lastStatusCode;
            Logger.iForCommon("CMS_MSG Request StatusCode: " + m_getStatusCode);
            if (m_Body != null) {
                Logger.iForCommon("CMS_MSG Request Response: " + m_Body.toString());
            }
        } }
    }

    /*
     * 拼接请求头
     */
    private Map<String, Object> getHeader() {
        Map<String, Object> headerMap = new HashMap<String, Object>();

        headerMap.put("Content-type",
                "application/json" + ";charset=utf-8");
        headerMap
                .put("User-Agent",
                        "Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.2.17) Gecko/20110624 Gentoo Firefox/4.0");
        // gzip is advertised here; for openHttp, decoding is left to HttpUtil, while sendRequest
        // wraps the stream in GZIPInputStream itself.
        headerMap.put("Accept-Encoding", "gzip,deflate");

        return headerMap;
    }


    /**
     * 获取下HttpClient实例
     *
     * @return HttpClient
     */
    @Deprecated
    private HttpClient getHttpClient() {


        HttpClient httpClient = TlsSocketFactory.getHttpClient();
        // Waits 10 seconds for a connection from the pool, 30 seconds to connect, and 60 seconds
        // between reads.
        ConnManagerParams.setTimeout(httpClient.getParams(), 10000);
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
        // 请求超时
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);

        // Expect: 100-continue is turned off, so the body is sent with the headers without waiting
        // for an interim reply; the bean below sets the same flag.
        HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);

        HttpProtocolParamBean paramsBean = new HttpProtocolParamBean(httpClient.getParams());
        paramsBean.setUseExpectContinue(false);

        return httpClient;
    }

    @Deprecated
    private void sendRequest(String requestUrl, String content, int timeOut) {

        if (Build.VERSION.SDK_INT >= 16) {
            requestUrl = "https://cms.messenger.example:10443/" + requestUrl;
        } else {
            requestUrl = "https://cms.messenger.example:10443/" + requestUrl;
        }
        // The per-request parameters below set DEFAULT_TIMEOUT on the request itself.
        HttpPost request = new HttpPost(requestUrl);

        // 连接超时
        HttpConnectionParams.setConnectionTimeout(request.getParams(), DEFAULT_TIMEOUT);
        // 请求超时
        HttpConnectionParams.setSoTimeout(request.getParams(), DEFAULT_TIMEOUT);

        request.setHeader("Content-type", "application/json");
        request.setHeader(
                "User-Agent",
                "Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.2.17) Gecko/20110624 Gentoo Firefox/4.0");
        request.setHeader("Accept-Encoding", "gzip,deflate");

        StringEntity se = null;
        try {
            se = new StringEntity(content, "UTF-8");
            Logger.iForCommon("CMS_MSG Send : " + content);
        } catch (UnsupportedCharsetException e1) {
            e1.printStackTrace();
        }

        request.setEntity(se);

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        int status = 0;
        boolean bisOpened = false;
        boolean bosOpened = false;
        for (status = 0; status < RETRY_NUM; status++) {
            try {
                mClient = getHttpClient();
                //这里设置重试次数
                int NUM = 3;
                // Retries a failed execute up to 3 times; true allows a retry even after the
                // request body was already sent.
                DefaultHttpRequestRetryHandler handler = new DefaultHttpRequestRetryHandler(NUM, true);
                ((AbstractHttpClient) mClient).setHttpRequestRetryHandler(handler);

                HttpResponse response = mClient.execute(request);

                m_getStatusCode = response.getStatusLine().getStatusCode();

                InputStream data = response.getEntity().getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // gzip is detected by a case-insensitive substring match, so a value such as
                // "x-gzip" also counts.
                if (contentEncoding != null
                        && contentEncoding.getValue().toLowerCase().indexOf("gzip") > -1) {
                    data = new GZIPInputStream(data);
                }

                m_Body = new StringBuilder();
                // readLine drops line endings, so a body with several lines is joined without
                // newlines.
                BufferedReader br = new BufferedReader(new InputStreamReader(data,
                        ConstantManager.DEFAULT_CHARSET));
                String tempStr = null;
                while (true) {
                    tempStr = br.readLine();
                    if (tempStr == null)
                        break;
                    m_Body.append(tempStr);
                }

                if (!"".equals(m_Body) && null != m_Body) {
                    Logger.iForCommon("CMS_MSG Receive : " + m_Body.toString());
                }

                break;
            } catch (ClientProtocolException cpe) {
                cpe.printStackTrace();
                m_error = NET_REEOR;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                m_error = NET_REEOR;
            } finally {
                //这里调用ClientConnectionManager的shutdown()方法
                if (mClient != null) {
                    // Each attempt builds a new client, so its connection manager is shut down
                    // here to release that attempt's connections.
                    mClient.getConnectionManager().shutdown();
                }

                if (bisOpened) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                    }
                }
                if (bosOpened) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (m_error == null) {
                break;
            }
        }
    }

}
