/*
 * Stand-in for the card share server (https://share.example, which cannot be had), beside the CMS
 * stand-in: HTTPS on loopback port 443, which stubs/hosts names share.example, with a self-signed key
 * made at start with the JDK's keytool, which start() has the JVM's HTTPS connections trust. A POST to
 * /admin/index/index with {"passport":{uid,token,...},"vcard":{url,name,mobile,org_data}} (what the
 * app's MessageShareHelper.shareCard sends) stores the card under a new number for the passport's
 * user and answers {"result":{"code":0,"msg":"ok"},"wap_url":"https://share.example/card/<n>"}; a card
 * without a passport's uid and token gets code 1. GET /card/<n> serves the stored card as a web page.
 * start() starts it once per class loader (the tests that share, and the start command); cards()
 * lists the stored cards.
 */
package stubs.cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ShareStandIn {
    public static final int PORT = 443;
    private static ShareStandIn instance;

    private final List<JSONObject> cards = new ArrayList<>();

    public static synchronized ShareStandIn start() {
        if (instance == null) {
            try {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
                s.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
                ShareStandIn share = new ShareStandIn();
                s.createContext("/", share::handle);
                s.start();
                instance = share;
            } catch (Exception e) {
                throw new IllegalStateException("share stand-in could not start", e);
            }
        }
        return instance;
    }

    /**
     * A key pair and self-signed certificate for share.example, made with the JDK's keytool; the
     * JVM's HTTPS connections (the app's share requests) are set to trust that certificate.
     */
    private static SSLContext selfSignedContext() throws Exception {
        KeyStore store = CmsStandIn.selfSignedStore("share", "CN=share.example", "SAN=dns:share.example");
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("share", store.getCertificate("share"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "standin".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** The cards shared so far, each {uid, vcard}. */
    public synchronized List<JSONObject> cards() {
        return new ArrayList<>(cards);
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            if ("POST".equals(x.getRequestMethod()) && path.equals("/admin/index/index")) {
                JSONObject request = JSON.parseObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject passport = request.getJSONObject("passport");
                JSONObject answer = new JSONObject();
                if (passport == null || passport.getString("uid") == null || passport.getString("token") == null) {
                    answer.put("result", JSON.parseObject("{\"code\":1,\"msg\":\"no passport\"}"));
                } else {
                    JSONObject card = new JSONObject();
                    card.put("uid", passport.getString("uid"));
                    card.put("vcard", request.getJSONObject("vcard"));
                    cards.add(card);
                    answer.put("result", JSON.parseObject("{\"code\":0,\"msg\":\"ok\"}"));
                    answer.put("wap_url", "https://share.example/card/" + cards.size());
                }
                out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            } else if ("GET".equals(x.getRequestMethod()) && path.matches("/card/[1-9]\\d*")
                    && Integer.parseInt(path.substring(6)) - 1 < cards.size()) {
                JSONObject vcard = cards.get(Integer.parseInt(path.substring(6)) - 1).getJSONObject("vcard");
                type = "text/html; charset=utf-8";
                out = ("<html><body><h1>" + vcard.getString("name") + "</h1><p>" + vcard.getString("mobile")
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                out = new byte[0];
            }
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }
}
