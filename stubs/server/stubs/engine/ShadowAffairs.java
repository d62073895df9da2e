/*
 * Part of the stand-in for the native API SDK (see Engine): implements the static native methods
 * of com.ixlerix.api.affairs.Affairs under Robolectric (server address, passport, database path,
 * local deletes).
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.api.affairs.Affairs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(Affairs.class)
public class ShadowAffairs {
    @Implementation protected static int init() { return 0; }

    @Implementation protected static int db(String dbpath) {
        settings.put("affair.db", dbpath);
        return 0;
    }

    @Implementation protected static int cachedir(String dir) {
        settings.put("affair.cachedir", dir);
        return 0;
    }

    @Implementation protected static int server(String ip, int port) {
        settings.put("affair.host", ip);
        settings.put("affair.port", port);
        return 0;
    }

    @Implementation protected static int passport(int uid, String name, String token, long expires) {
        settings.put("affair.uid", uid);
        settings.put("affair.name", name);
        settings.put("affair.token", token);
        return 0;
    }

    private static int local(String sql, Object... args) {
        Object path = settings.get("affair.db");
        if (path == null || !new File(path.toString()).exists()) return -1;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path.toString(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL(sql, args);
            return 0;
        } finally {
            db.close();
        }
    }

    @Implementation protected static int clear_data() {
        return local("DELETE FROM affairs") + local("DELETE FROM members") + local("DELETE FROM replies");
    }

    @Implementation protected static int delete_affair(int aid) {
        return local("DELETE FROM affairs WHERE aid = ?", aid) + local("DELETE FROM replies WHERE aid = ?", aid);
    }

    @Implementation protected static int delete_reply(int aid, int rid) {
        return local("DELETE FROM replies WHERE aid = ? AND rid = ?", aid, rid);
    }
}
