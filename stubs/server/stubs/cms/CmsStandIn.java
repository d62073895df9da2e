/*
 * Stand-in for the CMS server, which cannot be had. An HTTPS server on loopback (ports 20443 and
 * 10443, with a self-signed key made at start) and plain HTTP on 10000, answering the JSON requests
 * {"pv","type","subtype","rawdata"} that com.ixlerix.xinge.cms and com.ixlerix.xinge.manager send,
 * from its own state: accounts, passports, verification codes, organizations, departments, members,
 * invites, version info, feedback and uploaded files. The type/subtype numbers are read from the
 * app's own src/main/assets/cms.rpc.json. Verification codes are printed to the log and can be read
 * with lastCode(mobile). Its login answer names the XMPP stand-in (stubs.xmpp.XmppStandIn, started
 * with this server when none runs yet), or the server set by setXmpp; each account it registers is
 * an XMPP account too (user = uid, password and passports as its secrets). It is also the
 * IM layer's file server (/upload/upload.do, at the provisioning entry com.ixlerix.resource.file).
 * It sends the organization notices of cms.rpc.json's notify section through the XMPP stand-in
 * (XmppStandIn.sendNotification, service cms) to its users: an invitation to the invitee
 * (invite2group_v2), a join to the organization's members (agree_invite), and any other change of
 * an organization to its members before and after it (struct_group_changed, naming its top group).
 * Its topic and affair services push their events to the members in the same way (services topic
 * and schedule), and the app pulls what they name.
 */
package stubs.cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import stubs.xmpp.XmppStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CmsStandIn {
    public static final int HTTPS_PORT = 20443, HTTPS_OLD_PORT = 10443, HTTP_PORT = 10000;
    private static CmsStandIn instance;

    /**
     * Starts the server once per JVM; later calls return the running one. Robolectric loads this
     * class once per sandbox: a copy that finds the server already running (started by another
     * copy) hands its admin calls to it over HTTP (/admin on the loopback HTTP port).
     */
    public static synchronized CmsStandIn start() {
        // Another JVM's server on the ports (another build on this machine) is waited out.
        for (int tries = 0; instance == null; tries++) {
            try {
                long pid = running();
                if (pid == ProcessHandle.current().pid()) {
                    instance = new CmsStandIn(true);
                } else if (pid == 0) {
                    if (XmppStandIn.current() == null) XmppStandIn.start(0);
                    instance = new CmsStandIn();
                } else if (tries < 120) {
                    Thread.sleep(1000);
                } else {
                    throw new IllegalStateException("the CMS ports are held by process " + pid);
                }
            } catch (java.net.BindException e) {
                if (tries >= 120) throw new IllegalStateException("CMS stand-in could not start", e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    throw new IllegalStateException(stop);
                }
            } catch (Exception e) {
                throw new IllegalStateException("CMS stand-in could not start", e);
            }
        }
        return instance;
    }

    /** The process id of the CMS stand-in that answers on the loopback HTTP port, or 0. */
    private static long running() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + "/admin").openConnection();
            c.setConnectTimeout(2000);
            if (c.getResponseCode() != 200) return -1;
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getLongValue("pid");
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** True for a copy that reaches the server of another class loader over HTTP. */
    private final boolean remote;

    private CmsStandIn(boolean remote) {
        this.remote = remote;
    }

    private final Map<String, String> actions = new HashMap<>();   // "type/subtype" -> "section.action"
    private final SecureRandom random = new SecureRandom();
    private final List<String> log = new ArrayList<>();
    private int nextId = 1000;

    // state
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();   // mobile -> account
    private final Map<String, Integer> tokens = new HashMap<>();              // token -> uid
    private final Map<Integer, String[]> codes = new HashMap<>();             // validid -> {mobile, code}
    private final Map<String, String> lastCodes = new HashMap<>();            // mobile -> code
    private final Map<Integer, JSONObject> orgs = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> groups = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> invites = new LinkedHashMap<>();
    private final Map<String, Integer> mids = new HashMap<>();                // "orgid/uid" -> the member's mid
    private final Map<String, JSONArray> contacts = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();             // path -> bytes
    private final TopicService topics = new TopicService(this);
    private final AffairService affairs = new AffairService(this);
    private JSONObject upgrade = JSON.parseObject("{\"critical\":0,\"major\":1,\"minor\":0,\"patch\":0,"
            + "\"xg_new_feature\":\"\",\"update_url\":\"\"}");
    private String xmppHost;
    private int xmppPort;

    private CmsStandIn() throws Exception {
        remote = false;
        JSONObject rpc = JSON.parseObject(new String(Files.readAllBytes(
                new File(System.getProperty("cms.rpc", "src/main/assets/cms.rpc.json")).toPath()), StandardCharsets.UTF_8));
        for (String section : rpc.keySet()) {
            Object o = rpc.get(section);
            if (!(o instanceof JSONObject)) continue;
            JSONObject sub = ((JSONObject) o).getJSONObject("subtype");
            for (String action : sub.keySet())
                actions.put(((JSONObject) o).getIntValue("type") + "/" + sub.getIntValue(action), section + "." + action);
        }
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        SSLContext ssl = selfSignedContext();
        for (int port : new int[] {HTTPS_PORT, HTTPS_OLD_PORT}) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, port), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            serve(s);
        }
        serve(HttpServer.create(new InetSocketAddress(lo, HTTP_PORT), 50));
    }

    private void serve(HttpServer s) {
        s.createContext("/", this::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cms-stand-in");
            t.setDaemon(true);
            return t;
        }));
        s.start();
    }

    /** A key pair and self-signed certificate for the CMS host names, made with the JDK's keytool. */
    private static SSLContext selfSignedContext() throws Exception {
        KeyStore store = selfSignedStore("cms", "CN=cms.service.example",
                "SAN=dns:cms.service.example,dns:cms.messenger.example,dns:cms.chat-service.example,ip:127.0.0.1");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "standin".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** A PKCS12 store (password "standin") with a key pair and self-signed certificate under alias, made with the JDK's keytool. */
    static KeyStore selfSignedStore(String alias, String dname, String san) throws Exception {
        File ks = File.createTempFile(alias + "-stand-in", ".p12");
        ks.delete();
        ks.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", dname, "-ext", san,
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "standin", "-keypass", "standin")
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "standin".toCharArray());
        }
        return store;
    }

    // ---- admin API for tests and the start command ----

    /** The last verification code sent to this mobile number, or null. */
    public String lastCode(String mobile) {
        return (String) call("lastCode", mobile);
    }

    /** Where the login answer points the client's IM connection, instead of the XMPP stand-in. */
    public void setXmpp(String host, int port) {
        call("setXmpp", host, port);
    }

    /** Publishes a new app version; check_app_version answers with it. */
    public void setVersion(int major, int minor, int patch, int critical, String feature, String url) {
        call("setVersion", major, minor, patch, critical, feature, url);
    }

    /** The feedback texts received so far. */
    @SuppressWarnings("unchecked")
    public List<String> feedback() {
        return (List<String>) call("feedback");
    }

    /**
     * Registers a mobile number directly (as signup after a code would) and returns a passport
     * {uid, token, expires} for it: for tests whose job starts with a signed-in user.
     */
    public JSONObject signUp(String mobile, String realname) {
        return (JSONObject) call("signUp", mobile, realname);
    }

    /** The same for an account given this uid (a user that the XMPP stand-in already knows by it). */
    public JSONObject signUp(String mobile, String realname, int uid) {
        return (JSONObject) call("signUp", mobile, realname, uid);
    }

    /** A copy of the account stored for this mobile number, or null. */
    public JSONObject account(String mobile) {
        return (JSONObject) call("account", mobile);
    }

    @SuppressWarnings("unchecked")
    public List<String> log() {
        return (List<String>) call("log");
    }

    private Object call(Object... args) {
        JSONArray a = (JSONArray) JSON.toJSON(args);
        if (!remote) return admin(a);
        try {
            byte[] out = a.toJSONString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + "/admin").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(out);
            JSONObject answer = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            if (answer.containsKey("error")) throw new IllegalStateException(answer.getString("error"));
            return answer.get("value");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Object admin(JSONArray a) {
        switch (a.getString(0)) {
            case "lastCode":
                return lastCodes.get(a.getString(1));
            case "setXmpp":
                xmppHost = a.getString(1);
                xmppPort = a.getIntValue(2);
                return null;
            case "setVersion":
                upgrade = new JSONObject();
                upgrade.put("major", a.getIntValue(1));
                upgrade.put("minor", a.getIntValue(2));
                upgrade.put("patch", a.getIntValue(3));
                upgrade.put("critical", a.getIntValue(4));
                upgrade.put("xg_new_feature", a.getString(5));
                upgrade.put("update_url", a.getString(6));
                return null;
            case "feedback": {
                JSONArray out = new JSONArray();
                for (JSONObject f : feedback) out.add(f.getString("content"));
                return out;
            }
            case "signUp": {
                String mobile = a.getString(1);
                JSONObject raw = new JSONObject(), res = new JSONObject();
                raw.put("mobile", mobile);
                sendCode(raw, res, false);
                raw.put("validid", res.getIntValue("validid"));
                raw.put("validcode", lastCodes.get(mobile));
                int next = nextId;
                if (a.size() > 3) nextId = a.getIntValue(3) - 1;
                if (signup(raw, res) != 0) throw new IllegalStateException(mobile + " is already registered");
                if (a.size() > 3) nextId = next;
                accounts.get(mobile).put("realname", a.getString(2));
                if (XmppStandIn.current() != null) XmppStandIn.current().setProfile(res.getString("uid"), a.getString(2), null, null);
                return res.getJSONObject("passport");
            }
            case "account": {
                JSONObject acc = accounts.get(a.getString(1));
                return acc == null ? null : acc.clone();
            }
            case "log":
                return new JSONArray(new ArrayList<>(log));
            default:
                throw new IllegalArgumentException(a.getString(0));
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        int status = 200;
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/admin")) {
                JSONObject answer = new JSONObject();
                answer.put("pid", ProcessHandle.current().pid());
                if (body.length > 0) {
                    try {
                        answer.put("value", admin(JSON.parseArray(new String(body, StandardCharsets.UTF_8))));
                    } catch (RuntimeException e) {
                        answer.put("error", String.valueOf(e));
                    }
                }
                out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/topic") || path.equals("/affair")) {
                out = (path.equals("/topic") ? topics.answer(new String(body, StandardCharsets.UTF_8))
                        : affairs.answer(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/upload/upload.do") || path.startsWith("/upload/files/")) {
                out = path.startsWith("/upload/files/") ? uploads.get(path)
                        : upload(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                                ex.getRequestHeaders().getFirst("Host"), body);
                if (out == null) status = path.startsWith("/upload/files/") ? 404 : 400;
            } else if (path.startsWith("/files/")) {
                out = fileRequest(ex.getRequestMethod(), path.substring(7), ex.getRequestURI().getRawQuery(), body);
                if (out == null) status = 404;
            } else {
                out = answer(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            }
        } catch (RuntimeException e) {
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) out = new byte[0];
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /**
     * Files at /files/<id>: PUT or POST stores the body under the id (a new one when none is given)
     * for a caller whose uid and token (query parameters) form a valid passport; GET returns it.
     */
    private synchronized byte[] fileRequest(String method, String id, String query, byte[] body) {
        if ("POST".equals(method) || "PUT".equals(method)) {
            Map<String, String> q = new HashMap<>();
            for (String kv : query == null ? new String[0] : query.split("&"))
                if (kv.contains("=")) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            Integer uid = tokens.get(q.get("token"));
            if (uid == null || !String.valueOf(uid).equals(q.get("uid"))) return null;
            String fileid = id.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : id;
            files.put(fileid, body);
            return ("{\"fileid\":\"" + fileid + "\",\"size\":" + body.length + "}").getBytes(StandardCharsets.UTF_8);
        }
        return files.get(id);
    }

    /**
     * The IM layer's file server: POST /upload/upload.do?uid=..[&thumb=thumb][&type=compress|avatar]
     * with a multipart part "file" stores the file under /upload/files/<uid>/ and answers its URL as
     * text. thumb=thumb stores a copy as name_thumb.ext too (what the chat reads as the thumbnail);
     * type=compress answers name_big.ext for the picture as sent and keeps name.ext beside it.
     */
    private synchronized byte[] upload(String query, String contentType, String host, byte[] body) {
        Map<String, String> q = new HashMap<>();
        for (String kv : query == null ? new String[0] : query.split("&"))
            if (kv.contains("=")) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        if (q.get("uid") == null || contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);   // one char a byte: offsets stay byte offsets
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            String name = m.find() ? m.group(1) : "file";
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
            byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String base = "/upload/files/" + q.get("uid") + "/" + UUID.randomUUID().toString().replace("-", "");
            String stored = base + ("compress".equals(q.get("type")) ? "_big" : "") + ext;
            uploads.put(stored, data);
            uploads.put(base + ext, data);
            if ("thumb".equals(q.get("thumb"))) uploads.put(base + "_thumb" + ext, data);
            return ("http://" + host + stored).getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /** Answers one JSON request. */
    public synchronized String answer(String request) {
        JSONObject req = JSON.parseObject(request);
        int type = req.getIntValue("type"), subtype = req.getIntValue("subtype");
        JSONObject raw = req.getJSONObject("rawdata");
        if (raw == null) raw = new JSONObject();
        String action = actions.getOrDefault(type + "/" + subtype, "unknown");
        log.add(action + " " + raw.toJSONString());
        JSONObject res = new JSONObject();
        try {
            int code = dispatch(action, raw, res);
            result(res, code, code == 0 ? "ok" : message(code));
        } catch (RuntimeException e) {
            res.clear();
            result(res, -1, "bad request: " + e);
        }
        JSONObject out = new JSONObject();
        out.put("pv", req.getString("pv"));
        out.put("type", type);
        out.put("subtype", subtype);
        out.put("rawdata", res);
        return out.toJSONString();
    }

    private static void result(JSONObject res, int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        res.put("result", r);
    }

    static final int E_PASSPORT = 2, E_NO_USER = 3, E_PASSWORD = 4, E_CODE = 5, E_EXISTS = 6, E_NOT_FOUND = 7,
            E_ACTION = 8;

    private static String message(int code) {
        switch (code) {
            case E_PASSPORT: return "passport invalid";
            case E_NO_USER: return "mobile not registered";
            case E_PASSWORD: return "wrong password";
            case E_CODE: return "wrong verification code";
            case E_EXISTS: return "mobile already registered";
            case E_NOT_FOUND: return "not found";
            default: return "unsupported request";
        }
    }

    private int dispatch(String action, JSONObject raw, JSONObject res) {
        switch (action) {
            case "user.check_mobile":
                res.put("exists", accounts.containsKey(raw.getString("mobile")) ? 1 : 0);
                return 0;
            case "user.apply_dynamic_access":
            case "user.apply_find_passwd":
                return sendCode(raw, res, action.endsWith("find_passwd"));
            case "user.signup":
                return signup(raw, res);
            case "user.login":
                return login(raw, res);
            case "user.confirm_find_passwd":
                return confirmFindPasswd(raw, res);
            case "passport.genarate":
            case "passport.regenarate":
            case "passport.check":
            case "user.reset_passwd":
            case "user.get_userinfo":
            case "user.get_sys_userinfo":
            case "user.update_userinfo":
            case "user.set_name":
            case "user.get_uid_realname_by_mobile":
            case "user.update_local_contacts":
            case "user.get_local_contacts":
            case "user.del_local_contacts":
            case "sys.commit_feedback":
                return withPassport(action, raw, res);
            case "sys.check_app_version":
                res.put("upgrade", upgrade.clone());
                return 0;
            case "sys.invite_install":
                return 0;
            default:
                if (action.startsWith("org.") || action.startsWith("group.") || action.startsWith("user.")) {
                    Integer uid = uidOf(raw);
                    if (uid == null) return E_PASSPORT;
                    Map<Integer, JSONObject> before = orgStates();
                    int code = organization(action, uid, raw, res);
                    if (code == 0 && !action.equals("user.confirm_invite")) structChanged(before);
                    return code;
                }
                return E_ACTION;
        }
    }

    private int sendCode(JSONObject raw, JSONObject res, boolean mustExist) {
        String mobile = raw.getString("mobile");
        if (mustExist && !accounts.containsKey(mobile)) return E_NO_USER;
        int len = raw.containsKey("codelen") ? raw.getIntValue("codelen") : 6;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < len; i++) code.append(random.nextInt(10));
        int validid = ++nextId;
        codes.put(validid, new String[] {mobile, code.toString()});
        lastCodes.put(mobile, code.toString());
        System.out.println("CMS stand-in: verification code for " + mobile + " is " + code);
        res.put("validid", validid);
        return 0;
    }

    private boolean codeMatches(JSONObject raw) {
        String[] c = codes.get(raw.getIntValue("validid"));
        return c != null && c[0].equals(raw.getString("mobile")) && c[1].equals(raw.getString("validcode"));
    }

    private int signup(JSONObject raw, JSONObject res) {
        String mobile = raw.getString("mobile");
        if (!codeMatches(raw)) return E_CODE;
        if (accounts.containsKey(mobile)) return E_EXISTS;
        codes.remove(raw.getIntValue("validid"));
        JSONObject a = new JSONObject();
        a.put("uid", ++nextId);
        a.put("mobile", mobile);
        a.put("passwd", UUID.randomUUID().toString().replace("-", ""));
        a.put("passwd_chg_count", 0);
        a.put("realname", "");
        a.put("email", "");
        a.put("birthday", "");
        a.put("sex", 0);
        a.put("telphone", "");
        accounts.put(mobile, a);
        if (XmppStandIn.current() != null) XmppStandIn.current().createAccount(a.getString("uid"), a.getString("passwd"));
        res.put("uid", a.getIntValue("uid"));
        res.put("passwd", a.getString("passwd"));
        res.put("passport", passport(a.getIntValue("uid")));
        return 0;
    }

    private int login(JSONObject raw, JSONObject res) {
        JSONObject a = accounts.get(raw.getString("mobile"));
        if (a == null) return E_NO_USER;
        if (raw.containsKey("validid")) {
            if (!codeMatches(raw)) return E_CODE;
            codes.remove(raw.getIntValue("validid"));
        } else if (!a.getString("passwd").equals(raw.getString("passwd"))) {
            return E_PASSWORD;
        }
        res.put("uid", a.getIntValue("uid"));
        res.put("passport", passport(a.getIntValue("uid")));
        res.put("passwd_chg_count", a.getIntValue("passwd_chg_count"));
        JSONObject provision = new JSONObject();
        JSONArray alloc = new JSONArray();
        XmppStandIn xmpp = XmppStandIn.current();
        alloc.add(xmppHost != null || xmpp == null ? allocation("com.ixlerix.resource.im", xmppHost, xmppPort)
                : allocation("com.ixlerix.resource.im", xmpp.host(), xmpp.port()));
        alloc.add(allocation("com.ixlerix.resource.cms", "cms.service.example", HTTPS_PORT));
        alloc.add(allocation("com.ixlerix.resource.file", "cms.chat-service.example", HTTP_PORT));
        alloc.add(allocation("com.ixlerix.resource.offlinefile", "cms.chat-service.example", HTTP_PORT));
        alloc.add(allocation("com.ixlerix.resource.topic", "cms.chat-service.example", HTTP_PORT));
        alloc.add(allocation("com.ixlerix.resource.affair", "cms.chat-service.example", HTTP_PORT));
        JSONObject sip = allocation("com.ixlerix.resource.sip", "cms.chat-service.example", 5060);
        sip.put("attributes", JSON.parseArray("[{\"name\":\"stunPort\",\"value\":\"3478\"}]"));
        alloc.add(sip);
        provision.put("allocations", alloc);
        res.put("provisioninfo", provision);
        return 0;
    }

    private static JSONObject allocation(String type, String host, int port) {
        JSONObject o = new JSONObject();
        o.put("resource_type", type);
        o.put("host", host);
        o.put("port", String.valueOf(port));
        return o;
    }

    private int confirmFindPasswd(JSONObject raw, JSONObject res) {
        JSONObject a = accounts.get(raw.getString("mobile"));
        if (a == null) return E_NO_USER;
        if (!codeMatches(raw)) return E_CODE;
        codes.remove(raw.getIntValue("validid"));
        res.put("uid", a.getIntValue("uid"));
        res.put("passport", passport(a.getIntValue("uid")));
        return 0;
    }

    private JSONObject passport(int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        JSONObject p = new JSONObject();
        p.put("uid", uid);
        p.put("token", token);
        p.put("expires", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        // The client logs in to XMPP with the whole passport as it came (IMServerInfoUtil keeps it as the token).
        if (XmppStandIn.current() != null) XmppStandIn.current().addSecret(String.valueOf(uid), p.toJSONString());
        return p;
    }

    /** The uid whose passport token this is, or null: the topic and affair services check it too. */
    synchronized Integer uidOfToken(int uid, String token) {
        Integer known = tokens.get(token);
        return known != null && known == uid ? known : null;
    }

    synchronized String nameOf(int uid) {
        JSONObject a = accountOf(uid);
        return a == null ? "" : a.getString("realname");
    }

    synchronized int newId() {
        return ++nextId;
    }

    /** Sends a notice of the service (<service>.<domain>: cms, topic, schedule) to the user through the XMPP stand-in. */
    void push(String service, int uid, String type, JSONObject body) {
        XmppStandIn xmpp = XmppStandIn.current();
        if (xmpp != null) xmpp.sendNotification(service, String.valueOf(uid), type, body.toJSONString());
    }

    private Integer uidOf(JSONObject raw) {
        JSONObject p = raw.getJSONObject("passport");
        if (p == null) return null;
        Integer uid = tokens.get(p.getString("token"));
        return uid != null && uid == p.getIntValue("uid") ? uid : null;
    }

    private JSONObject accountOf(int uid) {
        for (JSONObject a : accounts.values()) if (a.getIntValue("uid") == uid) return a;
        return null;
    }

    private JSONObject userinfo(JSONObject a) {
        JSONObject u = new JSONObject();
        for (String k : new String[] {"uid", "realname", "email", "birthday", "sex", "telphone"}) u.put(k, a.get(k));
        return u;
    }

    private int withPassport(String action, JSONObject raw, JSONObject res) {
        Integer uid = uidOf(raw);
        if (uid == null) return E_PASSPORT;
        JSONObject me = accountOf(uid);
        switch (action) {
            case "passport.check":
                return 0;
            case "passport.genarate":
            case "passport.regenarate":
                tokens.remove(raw.getJSONObject("passport").getString("token"));
                res.put("passport", passport(uid));
                return 0;
            case "user.reset_passwd":
                me.put("passwd", raw.getString("passwd"));
                me.put("passwd_chg_count", me.getIntValue("passwd_chg_count") + 1);
                return 0;
            case "user.get_userinfo":
            case "user.get_sys_userinfo": {
                JSONObject a = raw.containsKey("uid") ? accountOf(raw.getIntValue("uid")) : me;
                if (a == null) return E_NOT_FOUND;
                res.put("userinfo", userinfo(a));
                JSONArray mobiles = new JSONArray();
                mobiles.add(a.getString("mobile"));
                res.put("mobile", mobiles);
                return 0;
            }
            case "user.update_userinfo":
            case "user.set_name": {
                JSONObject info = raw.containsKey("userinfo") ? raw.getJSONObject("userinfo") : raw;
                for (String k : new String[] {"realname", "email", "birthday", "sex", "telphone"})
                    if (info.containsKey(k)) me.put(k, info.get(k));
                if (info.containsKey("name")) me.put("realname", info.get("name"));
                if (XmppStandIn.current() != null)
                    XmppStandIn.current().setProfile(me.getString("uid"), me.getString("realname"), null, null);
                res.put("userinfo", userinfo(me));
                return 0;
            }
            case "user.get_uid_realname_by_mobile": {
                JSONObject a = accounts.get(raw.getString("mobile"));
                if (a == null) return E_NO_USER;
                res.put("uid", a.getIntValue("uid"));
                res.put("realname", a.getString("realname"));
                return 0;
            }
            case "user.update_local_contacts": {
                // records: [{recordid, name, phone: [numbers]}]; answers which numbers have accounts
                JSONArray list = contacts.computeIfAbsent(me.getString("mobile"), k -> new JSONArray());
                JSONObject mobileUid = new JSONObject();
                for (Object o : raw.getJSONArray("records") == null ? new JSONArray() : raw.getJSONArray("records")) {
                    JSONObject record = (JSONObject) o;
                    list.removeIf(r -> ((JSONObject) r).getIntValue("recordid") == record.getIntValue("recordid"));
                    JSONObject stored = new JSONObject();
                    stored.put("recordid", record.getIntValue("recordid"));
                    stored.put("name", record.getString("name"));
                    JSONArray phones = new JSONArray();
                    for (Object n : record.getJSONArray("phone") == null ? new JSONArray() : record.getJSONArray("phone")) {
                        JSONObject a = accounts.get(String.valueOf(n));
                        JSONArray pair = new JSONArray();
                        pair.add(String.valueOf(n));
                        pair.add(a == null ? 0 : a.getIntValue("uid"));
                        phones.add(pair);
                        if (a != null) mobileUid.put(String.valueOf(n), a.getIntValue("uid"));
                    }
                    stored.put("phone", phones);
                    list.add(stored);
                }
                res.put("mobile_uid", mobileUid);
                return 0;
            }
            case "user.del_local_contacts": {
                JSONArray list = contacts.getOrDefault(me.getString("mobile"), new JSONArray());
                JSONArray ids = raw.getJSONArray("recordids");
                if (ids == null) list.clear();
                else list.removeIf(r -> ids.contains(((JSONObject) r).getIntValue("recordid")));
                return 0;
            }
            case "user.get_local_contacts":
                res.put("records", contacts.getOrDefault(me.getString("mobile"), new JSONArray()));
                return 0;
            case "sys.commit_feedback":
                JSONObject f = new JSONObject();
                f.put("uid", uid);
                f.put("content", raw.getString("content"));
                f.put("app_version", raw.getString("app_version"));
                feedback.add(f);
                return 0;
            default:
                return E_ACTION;
        }
    }

    // ---- organizations, departments (groups), members and invites ----

    private JSONObject newGroup(int orgid, int pid, String name) {
        JSONObject g = new JSONObject();
        g.put("grpid", ++nextId);
        g.put("orgid", orgid);
        g.put("pid", pid);
        g.put("name", name);
        g.put("version", 1);
        g.put("location", 0);
        g.put("member", new JSONArray());
        groups.put(g.getIntValue("grpid"), g);
        return g;
    }

    private void touch(JSONObject group) {
        group.put("version", group.getIntValue("version") + 1);
        JSONObject org = orgs.get(group.getIntValue("orgid"));
        if (org != null) {
            org.put("version", org.getIntValue("version") + 1);
            JSONObject root = groups.get(org.getIntValue("grpid"));
            if (root != null && root != group) root.put("version", root.getIntValue("version") + 1);
        }
    }

    private JSONObject memberRecord(int uid, int orgid, JSONObject info) {
        JSONObject a = accountOf(uid);
        JSONObject m = new JSONObject();
        m.put("uid", uid);
        m.put("mid", mids.computeIfAbsent(orgid + "/" + uid, k -> ++nextId));
        m.put("orgid", orgid);
        m.put("mobile", a == null ? "" : a.getString("mobile"));
        m.put("name", a == null ? "" : a.getString("realname"));
        m.put("udata_realname", a == null ? "" : a.getString("realname"));
        m.put("udata_sex", a == null ? 0 : a.getIntValue("sex"));
        m.put("email", "");
        m.put("telphone", "");
        m.put("position", "");
        m.put("open_mobile", 1);
        m.put("location", 0);
        m.put("custom_data", "");
        if (info != null)
            for (String k : info.keySet()) if (editable(m, k)) m.put(k, info.get(k));
        return m;
    }

    /** A member field the client may set: one of the record's own, but not the ids the server gives. */
    private static boolean editable(JSONObject member, String key) {
        return member.containsKey(key) && !key.equals("uid") && !key.equals("mid") && !key.equals("orgid");
    }

    private JSONObject findMember(JSONObject group, int uid) {
        for (Object o : group.getJSONArray("member")) if (((JSONObject) o).getIntValue("uid") == uid) return (JSONObject) o;
        return null;
    }

    private boolean inOrg(int orgid, int uid) {
        for (JSONObject g : groups.values())
            if (g.getIntValue("orgid") == orgid && findMember(g, uid) != null) return true;
        return false;
    }

    private JSONObject tree(JSONObject g) {
        JSONObject t = new JSONObject();
        for (String k : new String[] {"grpid", "name", "pid", "version", "location", "member"}) t.put(k, g.get(k));
        JSONArray invited = new JSONArray();
        for (JSONObject inv : invites.values()) if (inv.getIntValue("grpid") == g.getIntValue("grpid")) invited.add(inv);
        t.put("invited", invited);
        JSONArray children = new JSONArray();
        for (JSONObject c : groups.values())
            if (c.getIntValue("pid") == g.getIntValue("grpid") && c != g) children.add(tree(c));
        t.put("children", children);
        return t;
    }

    private JSONObject orgView(JSONObject org) {
        JSONObject o = (JSONObject) org.clone();
        o.put("groups", tree(groups.get(org.getIntValue("grpid"))));
        return o;
    }

    private int organization(String action, int uid, JSONObject raw, JSONObject res) {
        switch (action) {
            case "org.create": {
                JSONObject info = raw.getJSONObject("orginfo");
                JSONObject org = new JSONObject();
                int orgid = ++nextId;
                org.put("orgid", orgid);
                org.put("name", info == null ? "" : info.getString("name"));
                org.put("creator_uid", uid);
                org.put("invite_flag", info == null ? 0 : info.getIntValue("invite_flag"));
                org.put("open_mobile", 1);
                org.put("type", 0);
                org.put("limit_view_member", 0);
                org.put("version", 1);
                JSONArray admins = new JSONArray();
                admins.add(uid);
                org.put("admins", admins);
                JSONObject root = newGroup(orgid, 0, org.getString("name"));
                org.put("grpid", root.getIntValue("grpid"));
                orgs.put(orgid, org);
                root.getJSONArray("member").add(memberRecord(uid, orgid, raw.getJSONObject("memberinfo")));
                res.put("orgid", orgid);
                res.put("grpid", root.getIntValue("grpid"));
                res.put("version", org.getIntValue("version"));
                return 0;
            }
            case "org.update": {
                JSONObject info = raw.getJSONObject("orginfo");
                JSONObject org = orgs.get(info.getIntValue("orgid"));
                if (org == null) return E_NOT_FOUND;
                for (String k : new String[] {"name", "invite_flag", "open_mobile", "limit_view_member"})
                    if (info.containsKey(k) && info.get(k) != null) org.put(k, info.get(k));
                if (info.containsKey("name")) groups.get(org.getIntValue("grpid")).put("name", info.getString("name"));
                touch(groups.get(org.getIntValue("grpid")));
                res.put("version", org.getIntValue("version"));
                return 0;
            }
            case "org.get_orginfo": {
                JSONObject org = orgs.get(raw.getIntValue("orgid"));
                if (org == null) return E_NOT_FOUND;
                res.put("orginfo", org.clone());
                return 0;
            }
            case "org.set_admin": {
                JSONObject org = orgs.get(raw.getIntValue("orgid"));
                if (org == null) return E_NOT_FOUND;
                JSONArray admins = org.getJSONArray("admins");
                if (raw.getJSONArray("add_uids") != null)
                    for (Object o : raw.getJSONArray("add_uids")) if (!admins.contains(o)) admins.add(o);
                if (raw.getJSONArray("del_uids") != null) admins.removeAll(raw.getJSONArray("del_uids"));
                touch(groups.get(org.getIntValue("grpid")));
                return 0;
            }
            case "org.get_admin": {
                JSONObject org = orgs.get(raw.getIntValue("orgid"));
                if (org == null) return E_NOT_FOUND;
                res.put("admins", org.getJSONArray("admins").clone());
                return 0;
            }
            case "org.update_member": {
                JSONObject info = raw.getJSONObject("memberinfo");
                int orgid = raw.getIntValue("orgid"), who = info.getIntValue("uid");
                boolean found = false;
                for (JSONObject g : groups.values()) {
                    JSONObject m = g.getIntValue("orgid") == orgid ? findMember(g, who) : null;
                    if (m == null) continue;
                    for (String k : info.keySet()) if (editable(m, k)) m.put(k, info.get(k));
                    touch(g);
                    found = true;
                }
                return found ? 0 : E_NOT_FOUND;
            }
            case "org.get_memberinfo":
            case "org.get_memberinfo_by_grpid": {
                int orgid = raw.getIntValue("orgid"), who = raw.containsKey("uid") ? raw.getIntValue("uid") : uid;
                for (JSONObject g : groups.values()) {
                    boolean here = raw.containsKey("grpid") ? g.getIntValue("grpid") == raw.getIntValue("grpid")
                            : g.getIntValue("orgid") == orgid;
                    JSONObject m = here ? findMember(g, who) : null;
                    if (m != null) {
                        res.put("memberinfo", m.clone());
                        return 0;
                    }
                }
                return E_NOT_FOUND;
            }
            case "org.quit":
            case "org.quit_v2":
            case "org.delete": {
                int orgid = raw.getIntValue("orgid");
                JSONObject org = orgs.get(orgid);
                if (org == null) return E_NOT_FOUND;
                List<Object> leaving = new ArrayList<>();
                if (raw.containsKey("uids")) leaving.addAll(raw.getJSONArray("uids"));
                else if (raw.containsKey("uid")) leaving.add(raw.getIntValue("uid"));
                if (action.equals("org.delete") || leaving.isEmpty() && raw.getJSONArray("invited") == null) leaving.add(uid);
                for (JSONObject g : groups.values())
                    if (g.getIntValue("orgid") == orgid) {
                        for (Object who : leaving) g.getJSONArray("member").remove(findMember(g, ((Number) who).intValue()));
                        touch(g);
                    }
                if (raw.getJSONArray("invited") != null) for (Object id : raw.getJSONArray("invited")) invites.remove(((Number) id).intValue());
                if (action.equals("org.delete")) {
                    orgs.remove(orgid);
                    groups.values().removeIf(g -> g.getIntValue("orgid") == orgid);
                }
                return 0;
            }
            case "group.get_struct_groups": {
                JSONArray out = new JSONArray();
                JSONArray asked = raw.getJSONArray("orgs");
                boolean part = raw.getIntValue("part_update") == 1;
                for (JSONObject org : orgs.values()) {
                    if (!inOrg(org.getIntValue("orgid"), uid)) continue;
                    if (part) {
                        boolean wanted = false;
                        for (Object o : asked) wanted |= ((JSONObject) o).getIntValue("grpid") == org.getIntValue("grpid");
                        if (!wanted) continue;
                    }
                    out.add(orgView(org));
                }
                res.put("orgs", out);
                return 0;
            }
            case "group.get_grpinfo":
            case "group.get_members": {
                JSONObject g = groups.get(raw.getIntValue("grpid"));
                if (g == null) return E_NOT_FOUND;
                res.put("groupinfo", tree(g));
                res.put("members", g.getJSONArray("member").clone());
                return 0;
            }
            case "group.create": {
                JSONObject parent = groups.get(raw.getIntValue("pid"));
                if (parent == null) return E_NOT_FOUND;
                JSONObject g = newGroup(parent.getIntValue("orgid"), parent.getIntValue("grpid"), raw.getString("name"));
                touch(parent);
                res.put("grpid", g.getIntValue("grpid"));
                res.put("version", g.getIntValue("version"));
                return 0;
            }
            case "group.update": {
                JSONObject g = groups.get(raw.getIntValue("grpid"));
                if (g == null) return E_NOT_FOUND;
                g.put("name", raw.getString("name"));
                touch(g);
                res.put("grpid", g.getIntValue("grpid"));
                res.put("version", g.getIntValue("version"));
                return 0;
            }
            case "group.delete": {
                JSONObject g = groups.remove(raw.getIntValue("grpid"));
                if (g == null) return E_NOT_FOUND;
                groups.values().removeIf(c -> c.getIntValue("pid") == g.getIntValue("grpid"));
                JSONObject parent = groups.get(g.getIntValue("pid"));
                if (parent != null) touch(parent);
                return 0;
            }
            case "group.set_members": {
                JSONObject g = groups.get(raw.getIntValue("grpid"));
                if (g == null) return E_NOT_FOUND;
                if (raw.getJSONArray("add_uids") != null)
                    for (Object o : raw.getJSONArray("add_uids"))
                        if (findMember(g, ((Number) o).intValue()) == null)
                            g.getJSONArray("member").add(memberRecord(((Number) o).intValue(), g.getIntValue("orgid"), null));
                if (raw.getJSONArray("del_uids") != null)
                    for (Object o : raw.getJSONArray("del_uids")) g.getJSONArray("member").remove(findMember(g, ((Number) o).intValue()));
                touch(g);
                res.put("version", g.getIntValue("version"));
                return 0;
            }
            case "group.quit_v2": {
                for (Object o : raw.getJSONArray("data") == null ? new JSONArray() : raw.getJSONArray("data")) {
                    JSONObject item = (JSONObject) o;
                    JSONObject g = groups.get(item.getIntValue("grpid"));
                    if (g == null) return E_NOT_FOUND;
                    for (Object who : item.getJSONArray("uids")) g.getJSONArray("member").remove(findMember(g, ((Number) who).intValue()));
                    touch(g);
                }
                for (Object id : raw.getJSONArray("invited") == null ? new JSONArray() : raw.getJSONArray("invited"))
                    invites.remove(((Number) id).intValue());
                return 0;
            }
            case "group.quit": {
                JSONObject g = groups.get(raw.getIntValue("grpid"));
                if (g == null) return E_NOT_FOUND;
                g.getJSONArray("member").remove(findMember(g, raw.containsKey("uid") ? raw.getIntValue("uid") : uid));
                touch(g);
                return 0;
            }
            case "group.order_group":
            case "group.order_member": {
                JSONObject g = groups.get(raw.getIntValue("grpid"));
                if (g == null) return E_NOT_FOUND;
                if (action.endsWith("member")) {
                    JSONObject m = findMember(g, raw.getIntValue("uid"));
                    if (m == null) return E_NOT_FOUND;
                    m.put("location", raw.getIntValue("opetype"));
                } else {
                    g.put("location", raw.getIntValue("opetype"));
                }
                touch(g);
                return 0;
            }
            case "group.move_member_v3": {
                JSONObject to = groups.get(raw.getIntValue("togrpid"));
                if (to == null) return E_NOT_FOUND;
                for (Object o : raw.getJSONArray("data")) {
                    JSONObject item = (JSONObject) o;
                    JSONObject from = groups.get(item.getIntValue("grpid"));
                    for (Object u : item.getJSONArray("uids") == null ? new JSONArray() : item.getJSONArray("uids")) {
                        int who = ((Number) u).intValue();
                        JSONObject m = from == null ? null : findMember(from, who);
                        if (m == null) m = memberRecord(who, to.getIntValue("orgid"), null);
                        else if (raw.getIntValue("iscut") == 1) from.getJSONArray("member").remove(m);
                        if (findMember(to, who) == null) to.getJSONArray("member").add(m.clone());
                    }
                    if (from != null) touch(from);
                }
                touch(to);
                return 0;
            }
            case "user.invite2group":
            case "user.invite2group_v2":
                return invite(uid, raw, res);
            case "user.get_inviteinfo": {
                if (raw.containsKey("mobile")) {
                    for (JSONObject inv : invites.values())
                        if (inv.getIntValue("grpid") == raw.getIntValue("grpid") && inv.getString("mobile").equals(raw.getString("mobile"))) {
                            JSONObject view = (JSONObject) inv.clone();
                            view.put("context", inv.get("context") == null ? null : JSON.toJSONString(inv.get("context")));
                            res.put("inviteinfo", view);
                            return 0;
                        }
                    return E_NOT_FOUND;
                }
                JSONArray out = new JSONArray();
                JSONObject me = accountOf(uid);
                for (JSONObject inv : invites.values())
                    if (inv.getString("mobile").equals(me.getString("mobile"))
                            || raw.containsKey("grpid") && inv.getIntValue("grpid") == raw.getIntValue("grpid")) out.add(inv);
                res.put("invites", out);
                return 0;
            }
            case "user.confirm_invite": {
                // The client names the invite by its group (grpid) and answers agree as true/false.
                if (!raw.containsKey("inviteid"))
                    for (JSONObject i : invites.values())
                        if (i.getIntValue("grpid") == raw.getIntValue("grpid") && i.getString("mobile").equals(accountOf(uid).getString("mobile")))
                            raw.put("inviteid", i.getIntValue("inviteid"));
                JSONObject inv = invites.remove(raw.getIntValue("inviteid"));
                if (inv == null) return E_NOT_FOUND;
                JSONObject g = groups.get(inv.getIntValue("grpid"));
                boolean agree = raw.get("agree") instanceof Boolean ? raw.getBooleanValue("agree") : raw.getIntValue("agree") != 0;
                if (g != null && agree && findMember(g, uid) == null) {
                    g.getJSONArray("member").add(memberRecord(uid, g.getIntValue("orgid"), inv.getJSONObject("context")));
                    touch(g);
                    JSONObject joined = new JSONObject();
                    joined.put("orgid", g.getIntValue("orgid"));
                    joined.put("grpid", g.getIntValue("grpid"));
                    joined.put("uid", uid);
                    notify("agree_invite", joined, orgStates().get(g.getIntValue("orgid")).getJSONArray("uids"));
                }
                res.put("orgid", inv.getIntValue("orgid"));
                res.put("grpid", inv.getIntValue("grpid"));
                return 0;
            }
            case "user.delete_invite":
                // The client names the invite by its group and the invitee's mobile.
                return invites.remove(inviteOf(raw)) == null ? E_NOT_FOUND : 0;
            case "user.update_invite_memberinfo": {
                JSONObject inv = invites.get(inviteOf(raw));
                if (inv == null) return E_NOT_FOUND;
                if (raw.containsKey("name")) inv.put("name", raw.getString("name"));
                if (raw.containsKey("context")) inv.put("context", raw.get("context"));
                return 0;
            }
            default:
                return E_ACTION;
        }
    }

    private int invite(int uid, JSONObject raw, JSONObject res) {
        JSONArray list = raw.getJSONArray("data");
        if (list == null) {
            list = new JSONArray();
            list.add(raw);
        }
        JSONArray included = new JSONArray(), ids = new JSONArray(), results = new JSONArray();
        for (Object o : list) {
            JSONObject item = (JSONObject) o;
            JSONObject g = groups.get(item.getIntValue("grpid"));
            if (g == null) return E_NOT_FOUND;
            // an invitee named by uid (a friend: the client knows no mobile) or by mobile
            JSONObject a = accountOf(item.getIntValue("uid"));
            if (a == null) a = accounts.get(item.getString("mobile"));
            String mobile = a != null ? a.getString("mobile") : item.getString("mobile");
            // status: 0 joined at once (already in the organization), 1 invited, 2 no account yet
            res.put("status", a == null ? 2 : inOrg(g.getIntValue("orgid"), a.getIntValue("uid")) ? 0 : 1);
            // the per-person answer (invite2group_v2's data): who, its status, its own result, and the member or the invite
            JSONObject one = new JSONObject();
            one.put("uid", a == null ? 0 : a.getIntValue("uid"));
            one.put("mobile", mobile);
            one.put("name", item.getString("name"));
            one.put("grpid", g.getIntValue("grpid"));
            one.put("status", res.getIntValue("status"));
            one.put("result", new JSONObject().fluentPut("code", 0));
            results.add(one);
            if (a != null && inOrg(g.getIntValue("orgid"), a.getIntValue("uid"))) {
                if (findMember(g, a.getIntValue("uid")) == null)
                    g.getJSONArray("member").add(memberRecord(a.getIntValue("uid"), g.getIntValue("orgid"), item.getJSONObject("context")));
                JSONObject in = new JSONObject();
                in.put("uid", a.getIntValue("uid"));
                in.put("name", a.getString("realname"));
                included.add(in);
                one.put("memberinfo", findMember(g, a.getIntValue("uid")));
            } else {
                JSONObject inv = new JSONObject();
                inv.put("inviteid", ++nextId);
                inv.put("grpid", g.getIntValue("grpid"));
                inv.put("orgid", g.getIntValue("orgid"));
                inv.put("mobile", mobile);
                inv.put("name", item.getString("name"));
                inv.put("fromuid", uid);
                inv.put("touid", a == null ? 0 : a.getIntValue("uid"));
                inv.put("context", item.get("context"));
                invites.put(inv.getIntValue("inviteid"), inv);
                ids.add(inv.getIntValue("inviteid"));
                one.put("invitedid", inv.getIntValue("inviteid"));
                if (a != null) notify("invite2group_v2", invitation(inv, g, uid, a), java.util.Collections.singletonList(a.getIntValue("uid")));
            }
            touch(g);
        }
        res.put("includembr", included);
        res.put("inviteids", ids);
        res.put("data", results);
        if (ids.size() == 1) res.put("inviteid", ids.get(0));
        return 0;
    }

    /** The invite that raw names: by its inviteid, or by its group (grpid) and the invitee's mobile; 0 when none. */
    private int inviteOf(JSONObject raw) {
        if (raw.containsKey("inviteid")) return raw.getIntValue("inviteid");
        for (JSONObject i : invites.values())
            if (i.getIntValue("grpid") == raw.getIntValue("grpid") && i.getString("mobile").equals(raw.getString("mobile")))
                return i.getIntValue("inviteid");
        return 0;
    }

    /** The invitation notice's rawdata, as the app's push receiver reads it: the invite's name, its group, from, to and the organization. */
    private JSONObject invitation(JSONObject inv, JSONObject g, int fromUid, JSONObject to) {
        JSONObject grpinfo = new JSONObject(), from = new JSONObject(), toInfo = new JSONObject(), orginfo = new JSONObject();
        for (String k : new String[] {"grpid", "name", "pid", "version", "location"}) grpinfo.put(k, g.get(k));
        JSONObject inviter = accountOf(fromUid);
        from.put("uid", fromUid);
        from.put("name", inviter.getString("realname"));
        from.put("mobile", inviter.getString("mobile"));
        toInfo.put("uid", to.getIntValue("uid"));
        toInfo.put("name", inv.getString("name"));
        toInfo.put("mobile", to.getString("mobile"));
        orginfo.put("orgid", g.getIntValue("orgid"));
        orginfo.put("name", orgs.get(g.getIntValue("orgid")).getString("name"));
        JSONObject raw = new JSONObject();
        raw.put("name", inv.getString("name"));
        raw.put("grpinfo", grpinfo);
        raw.put("from", from);
        raw.put("to", toInfo);
        raw.put("orginfo", orginfo);
        return raw;
    }

    /** Each organization's version, top group and members' uids: {version, grpid, uids}. */
    private Map<Integer, JSONObject> orgStates() {
        Map<Integer, JSONObject> states = new HashMap<>();
        for (JSONObject org : orgs.values()) {
            JSONObject s = new JSONObject();
            s.put("version", org.getIntValue("version"));
            s.put("grpid", org.getIntValue("grpid"));
            s.put("uids", new JSONArray());
            states.put(org.getIntValue("orgid"), s);
        }
        for (JSONObject g : groups.values())
            for (Object m : g.getJSONArray("member")) {
                JSONArray uids = states.get(g.getIntValue("orgid")).getJSONArray("uids");
                if (!uids.contains(((JSONObject) m).getIntValue("uid"))) uids.add(((JSONObject) m).getIntValue("uid"));
            }
        return states;
    }

    /** struct_group_changed to the members (before and after) of each organization that changed or went since before. */
    private void structChanged(Map<Integer, JSONObject> before) {
        Map<Integer, JSONObject> after = orgStates();
        for (Map.Entry<Integer, JSONObject> was : before.entrySet()) {
            JSONObject now = after.get(was.getKey());
            if (now != null && now.getIntValue("version") == was.getValue().getIntValue("version")) continue;
            JSONArray uids = (JSONArray) was.getValue().getJSONArray("uids").clone();
            if (now != null) for (Object u : now.getJSONArray("uids")) if (!uids.contains(u)) uids.add(u);
            JSONObject raw = new JSONObject();
            raw.put("orgid", was.getKey());
            raw.put("grpid", was.getValue().getIntValue("grpid"));
            raw.put("version", now == null ? was.getValue().getIntValue("version") : now.getIntValue("version"));
            notify("struct_group_changed", raw, uids);
        }
    }

    /** Sends the notice (notify.<name> of cms.rpc.json: {type, subtype, rawdata}) to each user through the XMPP stand-in. */
    private void notify(String name, JSONObject rawdata, List<?> uids) {
        for (Map.Entry<String, String> e : actions.entrySet()) {
            if (!e.getValue().equals("notify." + name)) continue;
            JSONObject notice = new JSONObject();
            notice.put("type", Integer.parseInt(e.getKey().split("/")[0]));
            notice.put("subtype", Integer.parseInt(e.getKey().split("/")[1]));
            notice.put("rawdata", rawdata);
            for (Object uid : uids) push("cms", (Integer) uid, name, notice);
        }
    }
}
