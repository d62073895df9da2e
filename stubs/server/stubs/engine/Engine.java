/*
 * Stand-in for the native side of the API layer (the topic, affairs and file-transfer SDK, a native
 * library that cannot be had). Under Robolectric, the Shadow* classes of this package implement the
 * native methods of com.ixlerix.api.* (topic, affairs, ft): each native object is a property map
 * here, keyed by the pointer that the Java wrapper holds; requests go over HTTP to the CMS stand-in
 * (/topic, /affair, /files/) at the address given to Topic.server, Affairs.server and FT.tracker;
 * answers come back through the SDK's own callbacks (Topic.on_response, Affairs.on_response,
 * FileTransferEventHandler.on_transfer) on the engine's thread, as the native library does. The
 * affairs SDK writes what it sends and pulls into the app's affair database (Affairs.db).
 * Registered for tests by src/test/resources/com/ixlerix/robolectric.properties.
 */
package stubs.engine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class Engine {
    private static final Map<Long, Map<String, Object>> objects = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);
    /** One worker, like the SDK's own thread: requests are sent and answered in order. */
    static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "api-engine");
        t.setDaemon(true);
        return t;
    });

    /** Settings given through the static calls (server, passport, db, tracker). */
    static final Map<String, Object> settings = new ConcurrentHashMap<>();

    static long create(Map<String, Object> props) {
        long p = next.getAndIncrement();
        objects.put(p, props);
        return p;
    }

    static long create() {
        return create(new HashMap<>());
    }

    static Map<String, Object> of(long p) {
        return objects.computeIfAbsent(p, k -> new HashMap<>());
    }

    /** The native pointer that a wrapper object holds in its _coptr field. */
    static long ptr(Object wrapper) {
        for (Class<?> c = wrapper.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("_coptr");
                f.setAccessible(true);
                return f.getLong(wrapper);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no _coptr in " + wrapper.getClass());
    }

    /** A Java wrapper of the given class (whose constructor takes the pointer) around a new object. */
    static <T> T wrap(Class<T> type, Map<String, Object> props) {
        try {
            Constructor<T> c = type.getDeclaredConstructor(long.class);
            c.setAccessible(true);
            return c.newInstance(create(props));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> props, String key) {
        return (List<Object>) props.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** A wrapper of the given class around the idx-th object of the list under key. */
    @SuppressWarnings("unchecked")
    static <T> T item(Class<T> type, Map<String, Object> props, String key, long idx) {
        return wrap(type, (Map<String, Object>) list(props, key).get((int) idx));
    }

    static int i(Map<String, Object> props, String key) {
        Object v = props.get(key);
        return v == null ? 0 : ((Number) v).intValue();
    }

    static long l(Map<String, Object> props, String key) {
        Object v = props.get(key);
        return v == null ? 0 : ((Number) v).longValue();
    }

    static double d(Map<String, Object> props, String key) {
        Object v = props.get(key);
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    static String s(Map<String, Object> props, String key) {
        Object v = props.get(key);
        return v == null ? null : v.toString();
    }

    /** The app's database that the setting names, if the app has created it with this table. */
    static android.database.sqlite.SQLiteDatabase appDatabase(String setting, String table) {
        Object path = settings.get(setting);
        if (path == null || !new java.io.File(path.toString()).exists()) return null;
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(path.toString(), null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        try (android.database.Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table })) {
            if (c.moveToFirst()) return db;
        }
        db.close();
        return null;
    }

    static String baseUrl(String hostKey, String portKey) {
        return "http://" + settings.get(hostKey) + ":" + settings.get(portKey);
    }

    /** POSTs a JSON request to the service and returns its answer; a failure reads as error -1. */
    static JSONObject call(String url, JSONObject request) {
        try {
            byte[] out = http("POST", url, request.toJSONString().getBytes(StandardCharsets.UTF_8));
            return JSON.parseObject(new String(out, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            JSONObject failed = new JSONObject();
            failed.put("error", -1);
            failed.put("errmsg", String.valueOf(e));
            return failed;
        }
    }

    static byte[] http(String method, String url, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(6000);
        c.setReadTimeout(6000);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return buf.toByteArray();
        }
    }

    private Engine() {
    }
}
