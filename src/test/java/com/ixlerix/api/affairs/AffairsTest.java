package com.ixlerix.api.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.api.ft.FileTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.cms.CmsStandIn;

/**
 * Affairs through the affairs SDK's Java side against the CMS stand-in: what is sent and pulled
 * lands in each user's affair database, as the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class AffairsTest {
    /**
     * Filled by the event handler registered in the test, and drained by send, one answer per
     * request.
     */
    private final BlockingQueue<AffairsResponse> answers = new LinkedBlockingQueue<>();

    private AffairsResponse send(AffairsRequest request) throws InterruptedException {
        request.request();
        // poll gives null after ten seconds, and reading the null then throws, so a missing answer
        // fails the test. A nonzero error fails with errmsg as the message.
        AffairsResponse response = answers.poll(10, TimeUnit.SECONDS);
        assertEquals(response.errmsg(), 0, response.error());
        return response;
    }

    /** A user's affair database with the tables that the app's AffairDBOpenHelper creates. */
    private static String useDatabase(String name, JSONObject passport, String realname) {
        // The tables are created and the handle closed before signIn points the SDK at this file.
        String path = RuntimeEnvironment.getApplication().getDatabasePath(name).getPath();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE affairs(aid INTEGER PRIMARY KEY AUTOINCREMENT, affair_id INTEGER DEFAULT 0, title VARCHAR(255),"
                + " content TEXT, type tinyINT DEFAULT 0, starttime INTEGER, endtime INTEGER, completed tinyINT DEFAULT 0,"
                + " reminder VARCHAR(255), acceptors INT DEFAULT 0, members INT DEFAULT 0, published INTEGER, modified INTEGER,"
                + " user_id BIGINT, user_name VARCHAR(32), unread_num INT DEFAULT 0, read_time INT DEFAULT 0, status INT DEFAULT 0, mnames TEXT,"
                + " sent INT DEFAULT 0, location VARCHAR(32))");
        db.execSQL("CREATE TABLE members(aid INTEGER KEY, user_id BIGINT, user_name VARCHAR(32), status INT DEFAULT 0, mtime INTEGER)");
        db.execSQL("CREATE TABLE replies(rid INTEGER PRIMARY KEY AUTOINCREMENT, aid INTEGER DEFAULT 0, reply_id INTEGER DEFAULT 0,"
                + " content TEXT, replyed INTEGER, user_id BIGINT, user_name VARCHAR(32), read INT DEFAULT 0, sent INT DEFAULT 0)");
        db.close();
        signIn(path, passport, realname);
        return path;
    }

    private static void signIn(String path, JSONObject passport, String realname) {
        Affairs.db(path);
        Affairs.passport(passport.getIntValue("uid"), realname, passport.getString("token"), passport.getLongValue("expires"));
    }

    private static String query(String path, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            StringBuilder out = new StringBuilder();
            while (c.moveToNext()) {
                // Columns are joined by commas and each row ends with ';', so one row of "Report"
                // and 2 reads "Report,2;", and no rows read "".
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : ",").append(c.getString(i));
                out.append(';');
            }
            return out.toString();
        } finally {
            db.close();
        }
    }

    @Test
    public void postPullReplyAndMarkRead() throws Exception {
        CmsStandIn cms = CmsStandIn.start();
        JSONObject ann = cms.signUp("13900000011", "Ann"), ben = cms.signUp("13900000012", "Ben");
        // Init, the handler, then the server: the handler must be in place before any request so
        // that send receives the answer.
        Affairs.init();
        Affairs.eventnotify(new AffairsEventHandler() {
            public void on_response(AffairsRequest request, AffairsResponse response) {
                answers.add(response);
            }

            public void on_transfer(AffairsRequest request, FileTransfer ft) {
            }
        });
        Affairs.server("cms.chat-service.example", CmsStandIn.HTTP_PORT);

        String annDb = useDatabase("ann-affair.db", ann, "Ann");
        AffairPost post = Affairs.post();
        post.type(1);
        post.title("Report");
        post.content("Due on Friday");
        post.sender(ann.getIntValue("uid"), "Ann");
        post.add_receiver(ben.getIntValue("uid"), "Ben");
        send(post);
        assertEquals(2, post.sent());
        // post.aid() is the local row id the SDK gave the affair in Ann's file.
        assertEquals("Report,2;", query(annDb, "SELECT title, sent FROM affairs WHERE aid = " + post.aid()));

        // Switches the SDK to Ben, so the pulls below fill Ben's file.
        String benDb = useDatabase("ben-affair.db", ben, "Ben");
        AffairPull pull = Affairs.pull();
        pull.direction(1);
        // The first pull with direction 1 is not completed. A second pull with defaults reports
        // completed, which is how the test sees that nothing more is waiting.
        assertFalse(((AffairPullResponse) send(pull)).is_completed());
        assertEquals("Report,3,Ann;", query(benDb, "SELECT title, sent, user_name FROM affairs"));
        // Both sender and receiver land in members, with status 1 for Ann and 0 for Ben.
        assertEquals("Ann,1;Ben,0;", query(benDb, "SELECT user_name, status FROM members ORDER BY user_name"));
        assertTrue(((AffairPullResponse) send(Affairs.pull())).is_completed());

        AffairReply reply = Affairs.reply();
        // Ben's affairs table was new, so the pulled affair got AUTOINCREMENT row 1.
        reply.aid(1);
        reply.sender(ben.getIntValue("uid"), "Ben");
        reply.content("On it");
        send(reply);
        AffairReadIt accept = Affairs.readit();
        accept.aid(1);
        // This status 2 reaches Ann as Ben's member status after her next pull.
        accept.status(2);
        send(accept);

        // Back on Ann's file, where her posted affair is also aid 1, since her table was new too.
        signIn(annDb, ann, "Ann");
        send(Affairs.pull());
        assertEquals("On it,0,3;", query(annDb, "SELECT content, read, sent FROM replies"));
        assertEquals("Ben,2;", query(annDb, "SELECT user_name, status FROM members WHERE user_name = 'Ben'"));
        // A readit with no status on aid 1 turns Ann's pulled reply from read 0 to 1.
        AffairReadIt read = Affairs.readit();
        read.aid(1);
        send(read);
        assertEquals("1;", query(annDb, "SELECT read FROM replies"));
    }
}
