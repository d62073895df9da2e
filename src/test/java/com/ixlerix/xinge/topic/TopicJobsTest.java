package com.ixlerix.xinge.topic;

import static com.ixlerix.xinge.schedule.ScheduleTestSupport.answer;
import static com.ixlerix.xinge.schedule.ScheduleTestSupport.clickTitleRight;
import static com.ixlerix.xinge.schedule.ScheduleTestSupport.pickMember;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.ScheduleTestSupport;
import com.ixlerix.xinge.schedule.activity.SetTitleActivity;
import com.ixlerix.xinge.topic.activity.CreatTopicActivity;
import com.ixlerix.xinge.topic.activity.TopicListActivity;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stubs.cms.CmsStandIn;

/** The topic jobs through the topic screens, against the CMS stand-in and the topic database. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    /** The topics that the list screen shows. */
    static ArrayList<TopicSummary> rows(TopicListActivity list) {
        // Only TopicSummary items are collected and other rows are skipped. A list without an
        // adapter gives an empty result.
        ArrayList<TopicSummary> out = new ArrayList<>();
        android.widget.ListView view = list.findViewById(R.id.pull_refresh_list);
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++)
            if (view.getAdapter().getItem(i) instanceof TopicSummary) out.add((TopicSummary) view.getAdapter().getItem(i));
        return out;
    }

    /** Waits until the list screen shows a sent topic with this title, and returns it. */
    static TopicSummary listed(TopicListActivity list, String title) throws Exception {
        // A one-element array lets the lambda hand the match out, since a lambda can only capture
        // effectively final locals.
        TopicSummary[] found = new TopicSummary[1];
        ScheduleTestSupport.waitFor(() -> {
            // A matching title counts only once its server id is above zero. When several rows
            // match, the last one in the list wins.
            for (TopicSummary t : rows(list)) if (title.equals(t.getTitle()) && t.gettServerId() > 0) found[0] = t;
            return found[0] != null;
        });
        return found[0];
    }

    /** From the topic list, creates a topic with a title and one member; returns the list, showing it once sent. */
    static ActivityController<TopicListActivity> createTopic(String title, JSONObject member, String memberName) throws Exception {
        // The list is built fresh, stopped while the create screen is in front, then restarted and
        // resumed after sending so it shows the new topic.
        ActivityController<TopicListActivity> list = Robolectric.buildActivity(TopicListActivity.class).setup();
        clickTitleRight(list.get(), list.get().getString(R.string.new_topic_title));
        CreatTopicActivity create = Robolectric.buildActivity(CreatTopicActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        list.pause().stop();
        com.ixlerix.xinge.login.Screens.tap(create.findViewById(R.id.ll_title), create.getString(R.string.topic_second_title_affair));
        // The title screen is answered with these steps: enter the title, then press its right
        // button.
        answer(create, SetTitleActivity.class, t -> {
            ((EditText) t.findViewById(R.id.edit_title)).setText(title);
            clickTitleRight(t, t.getString(R.string.pref_return));
        });
        com.ixlerix.xinge.login.Screens.tap(create.findViewById(R.id.ll_choose_member), create.getString(R.string.topic_member_list_title));
        // pickMember puts the one chosen member on the create screen.
        pickMember(create, member, memberName);
        // The screen takes a send only two seconds after it opened.
        Thread.sleep(2000);
        clickTitleRight(create, create.getString(R.string.zph_329));
        // Success is seen through the toast, which is polled because sending is asynchronous.
        ScheduleTestSupport.waitFor(() -> create.getString(R.string.topic_create_success).equals(ScheduleTestSupport.toast()));
        // Bringing the list back to the front lets listed wait until the new topic appears with
        // its server id.
        list.restart().resume();
        listed(list.get(), title);
        return list;
    }

    @Test
    public void createATopicWithMembers() throws Exception {
        JSONObject bob = CmsStandIn.start().signUp("13800000201", "Bob");
        ScheduleTestSupport.signIn("13800000202", "Amy");
        TopicSummary topic = listed(createTopic("Outing", bob, "Bob").get(), "Outing");
        // The count of 2 is the creator plus the one member picked.
        assertEquals(2, topic.getMemberCount());
        ArrayList<String> names = new ArrayList<>();
        for (com.ixlerix.xinge.topic.model.TopicUser u : TopicManager.getInstance().getAllTopicMembers(topic.gettServerId(), RuntimeEnvironment.getApplication()))
            names.add(u.getUsername());
        // The names are sorted so the check does not depend on the order the manager returns them
        // in.
        java.util.Collections.sort(names);
        assertEquals("[Amy, Bob]", names.toString());
    }

    /**
     * Amy starts a topic with Bob while he is away. When he logs in, the topic service's push reaches
     * his app, which raises the notice that names the topic and asks for his topics.
     */
    @Test
    public void aTopicStartedWithBobReachesHisAppThroughThePush() throws Exception {
        // The member's account is set up first, so its CMS record can be passed as the member to
        // add.
        com.ixlerix.xinge.login.Screens.account("13800000216", "Bob");
        JSONObject bob = CmsStandIn.start().account("13800000216");
        ScheduleTestSupport.signIn("13800000217", "Amy");
        ActivityController<TopicListActivity> list = createTopic("Outing", bob, "Bob");
        // The topic's server id is kept to match it against the extra in the notice's intent.
        long topicId = listed(list.get(), "Outing").gettServerId();
        list.pause().stop().destroy();
        // The creator signs out and her stored login is dropped, so the member's login that
        // follows starts from a clean state.
        com.ixlerix.xinge.login.Screens.signOutAndForget();

        try {
            com.ixlerix.xinge.login.Screens.loginAs("13800000216");
            com.ixlerix.xinge.login.Screens.imOnline();
            android.app.NotificationManager notes = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // The notice only appears after the push reaches the app, so the test polls for it
            // under the id it expects.
            ScheduleTestSupport.waitFor(() -> shadowOf(notes).getNotification(-2000) != null);
            android.app.Notification notice = shadowOf(notes).getNotification(-2000);
            assertEquals("Amy: Outing", String.valueOf(notice.tickerText));
            assertEquals(topicId, shadowOf(notice.contentIntent).getSavedIntent().getLongExtra("tServerId", 0));
            // The pull that the notice asks for stores the topic in Bob's own topic database.
            assertEquals(bob.getIntValue("uid") + "topic.db", com.ixlerix.xinge.topic.db.TopicDatabase.dbName);
            // The pull is asynchronous. The query is polled until the topic's row holds the title,
            // in query's "value;" form.
            ScheduleTestSupport.waitFor(() -> query("SELECT topic_title FROM _topic_topics WHERE topic_id = ?", String.valueOf(topicId)).equals("Outing;"));
        } finally {
            // Bob's login (its stored passport, its IM connection) would outlive this test.
            com.ixlerix.xinge.login.Screens.signOutAndForget();
        }
    }

    /** The rows of the topic database that a query gives, as "a,b;c,d;". */
    static String query(String sql, String... args) {
        // The file is opened read-only under the database name current at the time of the call, so
        // it follows whichever account is signed in.
        String path = RuntimeEnvironment.getApplication().getDatabasePath(com.ixlerix.xinge.topic.db.TopicDatabase.dbName).getPath();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(path, null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        StringBuilder b = new StringBuilder();
        // try-with-resources closes the cursor before the finally block closes the database.
        try (android.database.Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // Columns are joined with commas and each row ends with ';'. Two rows of two
                // columns give "a,b;c,d;", no rows give "", and a NULL column shows as "null".
                for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : ",").append(c.getString(i));
                b.append(';');
            }
        } finally {
            db.close();
        }
        return b.toString();
    }

    /** Opens the listed topic with this title: its reply list (the list goes to the background). */
    static com.ixlerix.xinge.topic.activity.ReplyListActivity open(ActivityController<TopicListActivity> screen, String title) throws Exception {
        TopicListActivity list = screen.get();
        TopicSummary topic = listed(list, title);
        android.widget.ListView view = list.findViewById(R.id.pull_refresh_list);
        // The position is found by object identity among the adapter's items, headers included, so
        // the click uses the list's own position. It stays -1 if the topic is no longer in the
        // adapter.
        int at = -1;
        for (int i = 0; i < view.getAdapter().getCount(); i++) if (view.getAdapter().getItem(i) == topic) at = i;
        // Each getNextStartedActivity call removes one queued intent, so the loop empties the
        // queue and the intent read after the click is the one this click started.
        while (shadowOf(list).getNextStartedActivity() != null) {
            // screens started before (the member picker) are left behind
        }
        // row scrolls to the position first, so the tapped view is one the list actually draws.
        android.view.View drawn = row(view, at);
        com.ixlerix.xinge.login.Screens.tap(drawn, title);
        // The tap goes to the drawn row, and performItemClick fires the list's item listener for
        // the same position.
        view.performItemClick(drawn, at, at);
        // Idling the main looper runs any work the click posted before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(topic.gettServerId(), opened.getLongExtra("tServerId", 0));
        // The list is only paused, so the caller can resume or restart it later.
        screen.pause();
        return Robolectric.buildActivity(com.ixlerix.xinge.topic.activity.ReplyListActivity.class, opened).setup().get();
    }

    @Test
    public void openATopicAndReply() throws Exception {
        JSONObject bob = CmsStandIn.start().signUp("13800000203", "Bob");
        ScheduleTestSupport.signIn("13800000204", "Cy");
        com.ixlerix.xinge.topic.activity.ReplyListActivity replies = open(createTopic("Lunch", bob, "Bob"), "Lunch");
        clickTitleRight(replies, replies.getString(R.string.reply));
        Intent write = shadowOf(replies).getNextStartedActivity();
        com.ixlerix.xinge.topic.activity.ReplyActivity reply = Robolectric.buildActivity(com.ixlerix.xinge.topic.activity.ReplyActivity.class, write).setup().get();
        clickTitleRight(reply, reply.getString(R.string.album_send));
        // Sending with the content still empty is refused with a toast, and nothing is sent.
        assertEquals(reply.getString(2131296357), ScheduleTestSupport.toast());
        ((EditText) reply.findViewById(R.id.addreply_content_edit)).setText("Noodles?");
        clickTitleRight(reply, reply.getString(R.string.album_send));
        // The join reaches the reply's text through its detail row. The poll waits until the sent
        // reply is stored.
        ScheduleTestSupport.waitFor(() -> query("SELECT detail_content FROM _topic_details d JOIN _topic_replies r ON d.detail_reply_row_id = r.reply_row_id WHERE r.reply_sent = 2").contains("Noodles?"));
        assertEquals("2;", query("SELECT count(*) FROM _topic_replies WHERE reply_sent = 2"));
    }

    @Test
    public void listAndSearchTopics() throws Exception {
        JSONObject bob = CmsStandIn.start().signUp("13800000205", "Bob");
        ScheduleTestSupport.signIn("13800000206", "Di");
        createTopic("Team lunch", bob, "Bob");
        TopicListActivity list = createTopic("Budget", bob, "Bob").get();
        assertEquals(2, rows(list).size());
        // The search box is a row inside the topic list, so it is looked up among the rows the
        // list has drawn.
        android.view.View box = com.ixlerix.xinge.schedule.ScheduleJobsTest.drawn(list.findViewById(R.id.pull_refresh_list), R.id.et_search);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before (the member picker) are left behind
        }
        com.ixlerix.xinge.login.Screens.tap(box, list.getString(R.string.search_hint));
        com.ixlerix.xinge.topic.activity.TopicSearchActivity search = Robolectric.buildActivity(
                com.ixlerix.xinge.topic.activity.TopicSearchActivity.class, com.ixlerix.xinge.login.Screens.nextStarted()).setup().get();
        android.widget.ListView results = search.findViewById(R.id.fl_contact_list_page_contact_list);
        // The title field is tapped before text is set, as a user focuses it first.
        com.ixlerix.xinge.login.Screens.tap(search.findViewById(R.id.fl_create_topic_page_title), search.getString(R.string.search_hint));
        ((EditText) search.findViewById(R.id.fl_create_topic_page_title)).setText("lunch");
        // Results come asynchronously. The list counts as ready once it has an adapter and is
        // visible.
        ScheduleTestSupport.waitFor(() -> results.getAdapter() != null && results.getVisibility() == android.view.View.VISIBLE);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++)
            if (results.getAdapter().getItem(i) instanceof TopicSummary) titles.add(((TopicSummary) results.getAdapter().getItem(i)).getTitle());
        // "lunch" matches "Team lunch" and not "Budget", so exactly one title is found.
        assertEquals("[Team lunch]", titles.toString());
        ((EditText) search.findViewById(R.id.fl_create_topic_page_title)).setText("picnic");
        // A search with no match shows the empty-result view and hides the result list.
        ScheduleTestSupport.waitFor(() -> search.findViewById(R.id.empty_search_result).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, results.getVisibility());
        com.ixlerix.xinge.login.Screens.tap(search.findViewById(R.id.fl_create_topic_page_title_search), search.getString(R.string.cancel));
        org.junit.Assert.assertTrue(search.isFinishing());
    }
    /** The open topic's member screen, from its header as the reply list offers it. */
    static ActivityController<com.ixlerix.xinge.topic.activity.ModifyMemberActivity> memberScreen(com.ixlerix.xinge.topic.activity.ReplyListActivity replies, String title) {
        // Clicking the title block in the reply list's header starts the member screen, which is
        // then built from that intent.
        clickRow(replies, R.id.detail_layout_a, title);
        return Robolectric.buildActivity(com.ixlerix.xinge.topic.activity.ModifyMemberActivity.class, shadowOf(replies).getNextStartedActivity()).setup();
    }

    @Test
    public void changeATopicsTitle() throws Exception {
        JSONObject bob = CmsStandIn.start().signUp("13800000207", "Bob");
        ScheduleTestSupport.signIn("13800000208", "Eve");
        ActivityController<com.ixlerix.xinge.topic.activity.ModifyMemberActivity> screen = memberScreen(open(createTopic("Picnic", bob, "Bob"), "Picnic"), "Picnic");
        com.ixlerix.xinge.topic.activity.ModifyMemberActivity members = screen.get();
        com.ixlerix.xinge.login.Screens.tap(members.findViewById(R.id.layout_member_modify_title), members.getString(R.string.topic_second_title_affair));
        screen.pause();
        com.ixlerix.xinge.topic.activity.ModifyTitleActivity title = Robolectric.buildActivity(
                com.ixlerix.xinge.topic.activity.ModifyTitleActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
        EditText edit = title.findViewById(R.id.edit);
        // A title made of a single space counts as empty, so the save is refused with a toast.
        edit.setText(" ");
        clickTitleRight(title, title.getString(R.string.topic_save));
        assertEquals(title.getString(R.string.topic_title_empty), ScheduleTestSupport.toast());
        edit.setText("Picnic at noon");
        clickTitleRight(title, title.getString(R.string.topic_save));
        ScheduleTestSupport.waitFor(() -> title.getString(R.string.title_modified).equals(ScheduleTestSupport.toast()));
        // Only stored topics with an id above zero are read; the single topic now holds the new
        // title.
        assertEquals("Picnic at noon;", query("SELECT topic_title FROM _topic_topics WHERE topic_id > 0"));
        // Back on the member screen, the topic's record names who changed the title.
        screen.resume();
        android.widget.GridView grid = members.findViewById(R.id.common_avatarlist_headericonsview);
        // The footer holding the last modifier's name is the cell four from the end of the grid
        // adapter.
        android.view.View footer = grid.getAdapter().getView(grid.getAdapter().getCount() - 4, null, grid);
        assertEquals("Eve" + members.getString(R.string.update_belongto), ((android.widget.TextView) footer.findViewById(R.id.text_last_modify_man)).getText().toString());
    }

    /** The grid position of the member with this name on the member screen. */
    static int cell(android.widget.GridView grid, String name) {
        // Only TopicUser items below count minus 2 minus 4 are checked; with 12 cells that is
        // positions 0 to 5. -1 means no member has that name.
        for (int i = 0; i < grid.getAdapter().getCount() - 2 - 4; i++)
            if (grid.getAdapter().getItem(i) instanceof com.ixlerix.xinge.topic.model.TopicUser
                    && name.equals(((com.ixlerix.xinge.topic.model.TopicUser) grid.getAdapter().getItem(i)).getUsername())) return i;
        return -1;
    }

    @Test
    public void addAndRemoveTopicMembers() throws Exception {
        JSONObject bob = CmsStandIn.start().signUp("13800000209", "Bob"), cy = CmsStandIn.start().signUp("13800000210", "Cy");
        ScheduleTestSupport.signIn("13800000211", "Fay");
        com.ixlerix.xinge.topic.activity.ReplyListActivity replies = open(createTopic("Trip", bob, "Bob"), "Trip");
        clickTitleRight(replies, replies.getString(R.string.reply));
        com.ixlerix.xinge.topic.activity.ReplyActivity reply = Robolectric.buildActivity(
                com.ixlerix.xinge.topic.activity.ReplyActivity.class, shadowOf(replies).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.addreply_content_edit)).setText("Ok");
        clickTitleRight(reply, reply.getString(R.string.album_send));
        // The editor finishes once the reply has been sent.
        ScheduleTestSupport.waitFor(reply::isFinishing);
        ActivityController<com.ixlerix.xinge.topic.activity.ModifyMemberActivity> screen = memberScreen(replies, "Trip");
        android.widget.GridView grid = screen.get().findViewById(R.id.common_avatarlist_headericonsview);
        // Members load asynchronously, so the test polls until the member appears in the grid.
        ScheduleTestSupport.waitFor(() -> cell(grid, "Bob") > 0);
        // The header's four cells, the members, then the add cell and the remove-mode cell.
        grid.performItemClick(null, 4 + 2, 0);
        screen.pause();
        Intent pick = shadowOf(screen.get()).getNextStartedActivity();
        com.ixlerix.xinge.im.activity.CreateRoomSelectActivity select =
                Robolectric.buildActivity(com.ixlerix.xinge.im.activity.CreateRoomSelectActivity.class, pick).setup().get();
        // The picker's choice is placed straight into the shared selection list, addressed by the
        // JID built from the member's uid, before the picker's confirm button is tapped.
        com.ixlerix.xinge.model.SelectedMember picked = new com.ixlerix.xinge.model.SelectedMember(com.ixlerix.xinge.im.utils.ImUtils.uid2jid(cy.getIntValue("uid")));
        picked.setmName("Cy");
        com.ixlerix.xinge.XingeApplication.selectedMembers.add(picked);
        com.ixlerix.xinge.login.Screens.tap(select.findViewById(R.id.btn_confirm), String.format(select.getString(R.string.str_create_room), 0));
        ScheduleTestSupport.waitFor(select::isFinishing);
        // Three member names, sorted, show that the addition was stored.
        assertEquals("Bob;Cy;Fay;", query("SELECT member_name FROM _topic_members WHERE member_topic_id > 0 ORDER BY member_name"));
        screen.resume();
        ScheduleTestSupport.waitFor(() -> cell(grid, "Cy") > 0);
        // Remove mode: tapping oneself offers to leave the topic instead, and sends nothing.
        grid.performItemClick(null, 4 + 3 + 1, 0);
        grid.performItemClick(null, cell(grid, "Fay"), 0);
        // Tapping oneself opens a dialog, which is dismissed so nothing is sent.
        org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        grid.performItemClick(null, cell(grid, "Bob"), 0);
        // Removing the other member leaves two names in the table, which the poll waits for.
        ScheduleTestSupport.waitFor(() -> query("SELECT member_name FROM _topic_members WHERE member_topic_id > 0 ORDER BY member_name").equals("Cy;Fay;"));
        // The topic's record lists both changes: a reply's history link shows it in the reopened topic.
        screen.pause();
        // A fresh list screen is built and the topic opened again, so the reply list loads the
        // stored record.
        android.widget.ListView rows = open(Robolectric.buildActivity(TopicListActivity.class).setup(), "Trip").findViewById(R.id.lv_reply);
        ScheduleTestSupport.waitFor(() -> rows.getAdapter().getCount() > 2);
        com.ixlerix.xinge.login.Screens.tap(row(rows, 2).findViewById(R.id.detail_history_reply_layout), rows.getContext().getString(R.string.a_topic_modify_recod));
        StringBuilder shown = new StringBuilder();
        // Each poll rebuilds the text of every row from position 2 on, until both changed members'
        // names appear.
        ScheduleTestSupport.waitFor(() -> {
            shown.setLength(0);
            for (int i = 2; i < rows.getAdapter().getCount(); i++)
                shown.append(((android.widget.TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.detail_topic_show_reply_text)).getText()).append(';');
            return shown.toString().contains("Bob") && shown.toString().contains("Cy");
        });
    }
    /** Taps the first row view with this id that the open topic's reply list shows (its header first), reading word. */
    static void clickRow(com.ixlerix.xinge.topic.activity.ReplyListActivity replies, int id, String word) {
        android.widget.ListView view = replies.findViewById(R.id.lv_reply);
        ShadowLooper.idleMainLooper();
        android.view.View row = null;
        // Drawn children are searched in order for the first that holds the id. If none does,
        // getChildAt returns null and the call on it throws a NullPointerException.
        for (int i = 0; row == null; i++) row = view.getChildAt(i).findViewById(id);
        com.ixlerix.xinge.login.Screens.tap(row, word);
    }

    /** The row that the list shows at this position (its headers counted), scrolled to as a user does. */
    static android.view.View row(android.widget.ListView view, int at) {
        ShadowLooper.idleMainLooper();
        // Selecting the position scrolls it into view, with the looper idled before and after so
        // layout runs. The child index is the position minus the first visible one: position 7
        // with 5 first visible is child 2.
        view.setSelection(at);
        ShadowLooper.idleMainLooper();
        return view.getChildAt(at - view.getFirstVisiblePosition());
    }

    /** The reply rows' file list that the list draws, scrolled to as a user does, or null. */
    static android.widget.ListView drawnFileList(android.widget.ListView rows) {
        // Each row is scrolled to in turn, and the first whose file list exists and is shown is
        // returned.
        for (int at = 0; at < rows.getAdapter().getCount(); at++) {
            android.view.View row = row(rows, at);
            android.view.View files = row == null ? null : row.findViewById(R.id.a_common_file_list);
            if (files != null && files.isShown()) return (android.widget.ListView) files;
        }
        return null;
    }

    /** Picks a new file with this text through the editor's file button (the picker hands it back through the manager). */
    static void attach(com.ixlerix.xinge.topic.activity.ReplyActivity editor, String name, String text) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // The file is really written, so its length is true: "6 pm" gives 4 bytes and "see you"
        // gives 7, the sizes later found in the database.
        java.nio.file.Files.write(file.toPath(), text.getBytes());
        com.ixlerix.xinge.login.Screens.tap(editor.findViewById(R.id.addreply_file), editor.getString(R.string.a_down_file));
        com.ixlerix.xinge.schedule.model.AffairAttachment chosen = new com.ixlerix.xinge.schedule.model.AffairAttachment();
        chosen.setFilename(file.getName());
        chosen.setFilesize(file.length());
        chosen.setDlPath(file.getAbsolutePath());
        // The choice is handed over through the affairs manager. An OK result with an empty intent
        // then answers the picker's request.
        com.ixlerix.xinge.schedule.manager.AffairsManager.getInstance().setChoseFiles(new ArrayList<>(java.util.List.of(chosen)));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent());
    }

    @Test
    public void editATopicAndSeeItsChangeRecord() throws Exception {
        JSONObject bob = CmsStandIn.start().signUp("13800000212", "Bob");
        ScheduleTestSupport.signIn("13800000213", "Gus");
        com.ixlerix.xinge.topic.activity.ReplyListActivity replies = open(createTopic("Plan", bob, "Bob"), "Plan");
        // The header's member layout opens the topic's own detail screen.
        clickRow(replies, R.id.detail_topic_member_layout, "Gus");
        ActivityController<com.ixlerix.xinge.topic.activity.SingleDetailActivity> detail = Robolectric.buildActivity(
                com.ixlerix.xinge.topic.activity.SingleDetailActivity.class, shadowOf(replies).getNextStartedActivity()).setup();
        // The first pass leaves the text empty, so nothing changes; the second sets new text and
        // attaches a file.
        for (String text : new String[] {"", "Meet at six"}) {
            com.ixlerix.xinge.login.Screens.tap(detail.get().findViewById(R.id.topic_single_detail_reply_button), detail.get().getString(R.string.affair_label_edit));
            // The detail is paused while the editor is in front and resumed once the editor
            // finishes.
            detail.pause();
            com.ixlerix.xinge.topic.activity.ReplyActivity edit = Robolectric.buildActivity(
                    com.ixlerix.xinge.topic.activity.ReplyActivity.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
            ((EditText) edit.findViewById(R.id.addreply_content_edit)).setText(text);
            if (!text.isEmpty()) attach(edit, "agenda.txt", "6 pm");
            clickTitleRight(edit, edit.getString(R.string.album_send));
            // An unchanged text closes the editor at once, sending nothing.
            ScheduleTestSupport.waitFor(edit::isFinishing);
            detail.resume();
        }
        // Two stored details are the versions before and after the edit.
        assertEquals("2;", query("SELECT count(*) FROM _topic_details WHERE detail_id > 0"));
        // 4 is the byte size of "6 pm". Only attachments not marked deleted are read.
        assertEquals("agenda.txt,4;", query("SELECT attachment_file_name, attachment_file_size FROM _topic_attachments WHERE attachment_file_deluid = 0"));
        android.widget.ListView record = detail.get().findViewById(R.id.topic_detail_comentlist);
        // One row a change (between two versions).
        ScheduleTestSupport.waitFor(() -> record.getAdapter() != null && record.getAdapter().getCount() == 1);
        // Clicking the single record row opens the comparison of the two versions.
        record.performItemClick(null, 0, 0);
        com.ixlerix.xinge.topic.activity.TopicModifyRecordActivity change = Robolectric.buildActivity(
                com.ixlerix.xinge.topic.activity.TopicModifyRecordActivity.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        // The later version on the right (its text view shows spaces as tabs), the earlier (empty) on the left.
        android.widget.TextView after = change.findViewById(R.id.affair_detail_list_item_affair_content).findViewById(R.id.a_common_topic_content_tv);
        android.widget.TextView before = change.findViewById(R.id.topic_modifyetail_left_topic_content).findViewById(R.id.a_common_topic_content_tv);
        assertEquals("Meet\tat\tsix", after.getText().toString());
        assertEquals("", before.getText().toString());
        // The detail's right button writes a reply to it.
        clickTitleRight(detail.get(), detail.get().getString(R.string.reply));
        assertEquals(com.ixlerix.xinge.topic.activity.ReplyActivity.class.getName(), shadowOf(detail.get()).getNextStartedActivity().getComponent().getClassName());
    }
    @Test
    public void attachAFileAndAnImageToAReplyAndDownloadTheFile() throws Exception {
        JSONObject bob = CmsStandIn.start().signUp("13800000214", "Bob");
        ScheduleTestSupport.signIn("13800000215", "Hal");
        java.io.File image = ScheduleTestSupport.png("view.png");
        com.ixlerix.xinge.topic.activity.ReplyListActivity replies = open(createTopic("Photos", bob, "Bob"), "Photos");
        clickTitleRight(replies, replies.getString(R.string.reply));
        com.ixlerix.xinge.topic.activity.ReplyActivity reply = Robolectric.buildActivity(
                com.ixlerix.xinge.topic.activity.ReplyActivity.class, shadowOf(replies).getNextStartedActivity()).setup().get();
        attach(reply, "notes.txt", "see you");
        // The album hands its choice back through the chat state and returns.
        com.ixlerix.xinge.login.Screens.tap(reply.findViewById(R.id.addreply_pic), reply.getString(R.string.affair_label_album));
        com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem photo = new com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem();
        photo.setImgFile(image.getAbsolutePath());
        // The album's choice is put in ChatState.selectedPhotos, keyed by the image path, before
        // the OK result is delivered.
        com.ixlerix.xinge.im.chatstate.ChatState.selectedPhotos.put(image.getAbsolutePath(), photo);
        shadowOf(reply).receiveResult(shadowOf(reply).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent());
        clickTitleRight(reply, reply.getString(R.string.album_send));
        // Only attachments with a file id are read, ordered by their type column.
        String files = "SELECT attachment_type, attachment_file_size FROM _topic_attachments WHERE attachment_file_id <> '' ORDER BY 1";
        // The poll waits until the last row carries the text file's 7 bytes; the image's row sorts
        // before it.
        ScheduleTestSupport.waitFor(() -> query(files).endsWith("1,7;"));
        org.junit.Assert.assertTrue(query(files), query(files).startsWith("0,"));

        // Bob opens the topic: its reply lists the file; opening it leads to the download screen.
        ScheduleTestSupport.signIn(bob, "13800000214", "Bob");
        TopicManager.getInstance().getTopicFromSer(0, RuntimeEnvironment.getApplication());
        ActivityController<TopicListActivity> list = Robolectric.buildActivity(TopicListActivity.class).setup();
        replies = open(list, "Photos");
        android.widget.ListView rows = replies.findViewById(R.id.lv_reply);
        // The reply's file list is drawn asynchronously, so the rows are scanned until it shows.
        ScheduleTestSupport.waitFor(() -> drawnFileList(rows) != null);
        android.widget.ListView fileList = drawnFileList(rows);
        assertEquals(1, fileList.getAdapter().getCount());
        com.ixlerix.xinge.schedule.ScheduleJobsTest.tapDrawnRow(fileList, R.id.attachment_item_filename_tv, "notes.txt");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("notes.txt", opened.getStringExtra("fileName"));
        com.ixlerix.xinge.affair.activity.DownloadFileActivity download =
                Robolectric.buildActivity(com.ixlerix.xinge.affair.activity.DownloadFileActivity.class, opened).setup().get();
        android.widget.Button button = download.findViewById(R.id.download_send_btn);
        com.ixlerix.xinge.login.Screens.tap(button, download.getString(R.string.a_download_file_download));
        ScheduleTestSupport.waitFor(() -> button.getText().toString().equals(download.getString(R.string.a_download_file_open)));
        // The saved path is a private field, read by reflection. The downloaded bytes must match
        // what was uploaded.
        String saved = org.robolectric.util.ReflectionHelpers.getField(download, "mFilePath");
        assertEquals("see you", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(saved))));
    }

    /** A topic that is not stored on this phone (never fetched) is opened: its screen closes instead of failing. */
    @Test
    public void openingATopicThatIsNotStoredClosesItsScreen() throws Exception {
        ScheduleTestSupport.signIn("13800000218", "Eve");
        // 424242 is an id no stored topic has, so the reply list finishes itself during setup.
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), com.ixlerix.xinge.topic.activity.ReplyListActivity.class)
                .putExtra("tServerId", 424242L);
        com.ixlerix.xinge.topic.activity.ReplyListActivity replies =
                Robolectric.buildActivity(com.ixlerix.xinge.topic.activity.ReplyListActivity.class, opened).setup().get();
        org.junit.Assert.assertTrue(replies.isFinishing());
    }
}
