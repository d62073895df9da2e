/*
 * Part of the stand-in for the native API SDK (see Engine): implements the static native methods
 * of com.ixlerix.api.topic.Topic under Robolectric (server address, passport, database path).
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.topic.Topic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Topic.class)
public class ShadowTopic {
    @Implementation protected static int init() { return 0; }

    @Implementation
    protected static int server(String ip, int port, int timeout, int heartbeat, String filecachedir, int filecachecount,
            String txcachedir, String loglevel) {
        settings.put("topic.host", ip);
        settings.put("topic.port", port);
        return 0;
    }

    @Implementation
    protected static int passport(int userId, String token, String appPv, int umask) {
        settings.put("topic.uid", userId);
        settings.put("topic.token", token);
        return 0;
    }

    @Implementation protected static int db(String dbpath) {
        settings.put("topic.db", dbpath);
        return 0;
    }

    @Implementation protected static void log_write(String data) { }
}
