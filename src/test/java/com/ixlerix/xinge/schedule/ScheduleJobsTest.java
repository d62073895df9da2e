package com.ixlerix.xinge.schedule;

import static com.ixlerix.xinge.schedule.ScheduleTestSupport.answer;
import static com.ixlerix.xinge.schedule.ScheduleTestSupport.clickTitleRight;
import static com.ixlerix.xinge.schedule.ScheduleTestSupport.pickMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.login.Screens;
import com.ixlerix.xinge.schedule.activity.AffairListActivity;
import com.ixlerix.xinge.schedule.activity.MonthCalendarActivity;
import com.ixlerix.xinge.schedule.activity.WeekCalendarActivity;
import com.ixlerix.xinge.schedule.activity.ReplyBaseActivity;
import com.ixlerix.xinge.schedule.activity.ReplyListActivity;
import com.ixlerix.xinge.schedule.activity.ScheduleCreateActivity;
import com.ixlerix.xinge.schedule.activity.SetRepeatActivity;
import com.ixlerix.xinge.schedule.activity.SetTitleActivity;
import com.ixlerix.xinge.schedule.db.AffairDatabase;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.connect.database.dbBase.XingeDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import stubs.cms.CmsStandIn;

/** The schedule jobs through the schedule screens, against the CMS stand-in and the affair database. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    /** The rows of the affair database that a query gives, as "a,b;c,d;". */
    static String query(String sql, String... args) {
        StringBuilder b = new StringBuilder();
        try (android.database.Cursor c = AffairDatabase.database.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : ",").append(c.getString(i));
                b.append(';');
            }
        }
        return b.toString();
    }

    /** The create screen for a day two days ahead, opened as the calendar's "new" opens it. */
    static ScheduleCreateActivity openCreate() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ScheduleCreateActivity.class)
                .putExtra("date", new int[] {day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)})
                .putExtra("creatSchedule", true);
        return Robolectric.buildActivity(ScheduleCreateActivity.class, open).setup().get();
    }

    /** Fills a new schedule (title, member, daily repeat) and sends it; returns the sent row's local aid. */
    static String createSchedule(String title, JSONObject member, String memberName) throws Exception {
        return createSchedule(title, member, memberName, null);
    }

    /** As above, with this file attached through the content screen's file button (when not null). */
    static String createSchedule(String title, JSONObject member, String memberName, java.io.File file) throws Exception {
        ScheduleCreateActivity create = openCreate();
        if (file != null) {
            Screens.tap(create.findViewById(R.id.content_hint_row), create.getString(R.string.sch_content));
            answer(create, ReplyBaseActivity.class, content -> {
                boolean image = file.getName().endsWith(".png");
                Screens.tap(content.findViewById(image ? R.id.reply_album_btn : R.id.reply_file_btn),
                        content.getString(image ? R.string.photo_from_sdcard : R.string.a_atta_from_file));
                // The album hands its selection back through ChatState.
                if (image) com.ixlerix.xinge.im.chatstate.ChatState.selectedPhotos.put(file.getPath(),
                        new com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem(0, file.getPath(), ""));
                // The file picker (RecentFileListActivity, its bar on top): its phone files row opens the file browser,
                // which hands its selection back through the manager and returns.
                com.ixlerix.xinge.schedule.model.AffairAttachment chosen = new com.ixlerix.xinge.schedule.model.AffairAttachment();
                chosen.setFilename(file.getName());
                chosen.setFilesize(file.length());
                chosen.setDlPath(file.getAbsolutePath());
                chosen.setFiletype("txt");
                if (image) shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
                else answer(content, com.ixlerix.xinge.schedule.activity.RecentFileListActivity.class, picker -> {
                    int[] at = new int[2];
                    ((com.ixlerix.xinge.activity.BaseActivity) picker).systemTitle.getLocationInWindow(at);
                    assertEquals(0, at[1]);
                    Screens.tap(picker.findViewById(R.id.choose_layout), picker.getString(R.string.sched_label_phone_files));
                    AffairsManager.getInstance().setChoseFiles(new java.util.ArrayList<>(java.util.List.of(chosen)));
                    shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
                });
                clickTitleRight(content, content.getString(R.string.finish));
            });
        }
        Screens.tap(create.findViewById(R.id.title_row), create.getString(R.string.contant_title));
        answer(create, SetTitleActivity.class, t -> {
            ((EditText) t.findViewById(R.id.edit_title)).setText(title);
            // The title screen's save is the title bar's right button, which it names.
            Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) t).systemTitle.findViewById(R.id.rightbutton), t.getString(R.string.pref_return));
        });
        Screens.tap(create.findViewById(R.id.member_hint_row), create.getString(R.string.a_member_setting));
        pickMember(create, member, memberName);
        // The screen's code hides the repeat row and its hint on a new schedule (setRowVisibility), so no tap reaches it.
        create.findViewById(R.id.repeat_hint_row).performClick();
        answer(create, SetRepeatActivity.class, r -> {
            ListView list = r.findViewById(R.id.remindList);
            Screens.tap(list.getChildAt(1), r.getString(R.string.schedule_add_edit_repeat_week1));
            list.performItemClick(list.getChildAt(1), 1, 1);
        });
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) create).systemTitle.findViewById(R.id.rightbutton), create.getString(R.string.send));
        ScheduleTestSupport.waitFor(() -> !query("SELECT aid FROM affairs WHERE title = ? AND sent = 2", title).isEmpty());
        return query("SELECT aid FROM affairs WHERE title = ?", title).replace(";", "");
    }

    @Test
    public void createAScheduleWithTitleTimeRepeatReminderAndMembers() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000102", "Ben");
        ScheduleTestSupport.signIn("13800000101", "Ann");
        String aid = createSchedule("Planning", ben, "Ben");
        assertEquals("2,Ben,{\"Alert\":[900],\"Repeat\":[1]};", query("SELECT type, mnames, reminder FROM affairs WHERE aid = ?", aid));
        assertEquals("Ann,1;Ben,0;", query("SELECT user_name, status FROM members WHERE aid = ? ORDER BY user_name", aid));
        String start = query("SELECT starttime, endtime - starttime FROM affairs WHERE aid = ?", aid);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(Long.parseLong(start.split(",")[0]) * 1000);
        assertEquals(3600, Integer.parseInt(start.split(",")[1].replace(";", "")));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + 2, at.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * A first login in a process (the app started with no stored token, so its start set up no
     * affairs SDK) through the login screen; a schedule sent then gets its answer without a crash.
     */
    @Test
    public void firstLoginThroughTheLoginScreenThenSendASchedule() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000120", "Ben");
        com.ixlerix.xinge.login.Screens.signOut();
        // A new process: its start (XingeApplication.onCreate) made the managers with no token stored.
        ReflectionHelpers.setStaticField(AffairsManager.class, "affairsManager", null);
        ReflectionHelpers.setStaticField(TopicManager.class, "topicManager", null);
        ReflectionHelpers.setStaticField(com.ixlerix.xinge.common.dialog.DialogUtils.class, "progressDialog", null); // an earlier test's, still showing
        ReflectionHelpers.setStaticField(com.ixlerix.api.affairs.Affairs.class, "_event_handler", null);
        ReflectionHelpers.setStaticField(com.ixlerix.api.topic.Topic.class, "_event_handler", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(stubs.engine.Engine.class, "settings").clear();
        XingeDatabase.User.setCurrentUserToken(""); // none stored (an earlier test's may be left in this JVM)
        AffairsManager.initInstance(RuntimeEnvironment.getApplication());
        TopicManager.initInstance(RuntimeEnvironment.getApplication());
        // An answer that fails in the SDK's thread would reach the app's CrashHandler (System.exit).
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            com.ixlerix.xinge.login.Screens.login("13800000121");
            String aid = createSchedule("Kickoff", ben, "Ben");
            assertEquals("Ben;", query("SELECT mnames FROM affairs WHERE aid = ?", aid));
        } finally {
            assertEquals("[]", crashes.toString());
            // The login's stored passport would outlive this test (ScheduleTestSupport.signIn stores none).
            com.ixlerix.xinge.common.systemfuntion.UserPreferences.getEditor().remove("passport").commit();
        }
    }

    @Test
    public void aScheduleWithoutTitleIsNotSent() throws Exception {
        ScheduleTestSupport.signIn("13800000103", "Cai");
        ScheduleCreateActivity create = openCreate();
        // The time screen: the start time's wheels, side by side, are confirmed; the screen's OK keeps the times.
        Screens.tap(create.findViewById(R.id.time_row), create.getString(R.string.sch_set_time));
        answer(create, com.ixlerix.xinge.schedule.activity.SetTimeActivity.class, times -> {
            Screens.tap(times.findViewById(R.id.starttime_layout), times.getString(R.string.schedule_start_time));
            android.view.View wheels = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            android.widget.TextView title = wheels.findViewById(android.R.id.title);
            assertTrue(title.isShown()); // the dialog's title says which time it sets
            assertEquals(times.getString(R.string.schedule_start_time), title.getText().toString());
            Screens.tap(wheels.findViewById(R.id.minute), null);
            Screens.tap(wheels.findViewById(R.id.button_confirm), times.getString(R.string.sch_ok));
            clickTitleRight(times, times.getString(R.string.sch_ok));
        });
        clickTitleRight(create, create.getString(R.string.send));
        assertEquals(create.getString(R.string.affair_title_not_empty), ScheduleTestSupport.toast());
        assertEquals("", query("SELECT aid FROM affairs"));
        assertTrue(((com.ixlerix.xinge.activity.BaseActivity) create).systemTitle.findViewById(R.id.rightbutton).isClickable());
    }

    /** The list screen's rows (header and footer views left out). */
    static java.util.List<com.ixlerix.xinge.schedule.model.Affair> rows(ListView list) {
        java.util.List<com.ixlerix.xinge.schedule.model.Affair> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof com.ixlerix.xinge.schedule.model.Affair)
                out.add((com.ixlerix.xinge.schedule.model.Affair) list.getAdapter().getItem(i));
        return out;
    }

    /**
     * Taps the drawn row of a list or grid whose view with this id reads word, as a user does:
     * Screens.tap checks that the row is shown with a height and reads word, then the list clicks it.
     */
    public static void tapDrawnRow(android.widget.AbsListView list, int id, String word) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i), text = row.findViewById(id);
            if (text instanceof android.widget.TextView && word.equals(((android.widget.TextView) text).getText().toString())) {
                com.ixlerix.xinge.login.Screens.tap(row, word);
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no drawn row reads " + word);
    }

    /** The drawn view with this id in the rows of a list, shown, or null. */
    public static android.view.View drawn(ListView rows, int id) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View v = rows.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** Opens the schedule list, waits for its rows and opens the row with this title: the detail screen. */
    static ReplyListActivity openFromList(String title) throws Exception {
        AffairListActivity listScreen = Robolectric.buildActivity(AffairListActivity.class).setup().get();
        ListView list = listScreen.findViewById(R.id.transaction_detail_lv);
        ScheduleTestSupport.waitFor(() -> list.getAdapter() != null && !rows(list).isEmpty());
        tapDrawnRow(list, R.id.tv_title, title);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(ReplyListActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(ReplyListActivity.class, detail).setup().get();
    }

    @Test
    public void seeTheScheduleInTheListAndOpenItsDetail() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000104", "Ben");
        ScheduleTestSupport.signIn("13800000105", "Dan");
        String aid = createSchedule("Review", ben, "Ben");
        ReplyListActivity detail = openFromList("Review");
        assertEquals(Integer.parseInt(aid), detail.getIntent().getIntExtra("aid", 0));
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void replyToASchedule() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000106", "Ben");
        ScheduleTestSupport.signIn("13800000107", "Eve");
        String aid = createSchedule("Budget", ben, "Ben");
        ReplyListActivity detail = openFromList("Budget");
        // The bar's Reply writes a reply; the screen shows no second Reply button.
        assertTrue(!detail.findViewById(R.id.btSend).isShown());
        clickTitleRight(detail, detail.getString(R.string.str_reply));
        Intent open = shadowOf(detail).getNextStartedActivity();
        ReplyBaseActivity reply = Robolectric.buildActivity(ReplyBaseActivity.class, open).setup().get();
        clickTitleRight(reply, reply.getString(R.string.reply_btn));
        assertEquals(reply.getString(R.string.reply_empty_should_not_post), ScheduleTestSupport.toast());
        ((EditText) reply.findViewById(R.id.reply_content)).setText("Numbers by Monday");
        clickTitleRight(reply, reply.getString(R.string.reply_btn));
        ScheduleTestSupport.waitFor(() -> !query("SELECT rid FROM replies WHERE sent = 2").isEmpty());
        assertEquals("Numbers by Monday,Eve;", query("SELECT content, user_name FROM replies WHERE aid = ?", aid));
    }

    /** Ann sends a schedule to Ben; Ben signs in, pulls it, opens it and answers the accept prompt on leaving. */
    static void answerAsMember(int choice, String title, String benMobile, String annMobile) throws Exception {
        JSONObject ben = CmsStandIn.start().signUp(benMobile, "Ben");
        ScheduleTestSupport.signIn(annMobile, "Ann");
        createSchedule(title, ben, "Ben");
        ScheduleTestSupport.signIn(ben, benMobile, "Ben");
        // Ben's start signed the affair SDK in as Ben (not as Ann, who signed in before him).
        assertEquals(ben.get("uid"), ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(stubs.engine.Engine.class, "settings")).get("affair.uid"));
        com.ixlerix.xinge.schedule.manager.AffairsManager.getInstance().getAffairFromSer(0);
        ReplyListActivity detail = openFromList(title);
        com.ixlerix.xinge.login.Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) detail).systemTitle.findViewById(R.id.left_button), detail.getString(R.string.title_back));
        ScheduleTestSupport.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                detail.getString(choice));
        ScheduleTestSupport.waitFor(() -> !query("SELECT status FROM members WHERE user_name = 'Ben' AND status > 1").isEmpty());
    }

    @Test
    public void acceptAScheduleOnLeavingItsDetail() throws Exception {
        answerAsMember(R.string.str_accpet, "Offsite", "13800000108", "13800000109");
        assertEquals("2;", query("SELECT status FROM members WHERE user_name = 'Ben'"));
    }

    @Test
    public void refuseASchedule() throws Exception {
        answerAsMember(R.string.str_reject, "Party", "13800000110", "13800000111");
        assertEquals("3;", query("SELECT status FROM members WHERE user_name = 'Ben'"));
    }

    @Test
    public void seeTheScheduleInTheWeekAndMonthCalendars() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000112", "Ben");
        ScheduleTestSupport.signIn("13800000113", "Fay");
        createSchedule("Dentist", ben, "Ben");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);

        // The week before the schedule's, then "Next week": the same weekday of the schedule's week.
        Calendar weekBefore = (Calendar) day.clone();
        weekBefore.add(Calendar.DAY_OF_MONTH, -7);
        Intent week = new Intent(RuntimeEnvironment.getApplication(), WeekCalendarActivity.class).putExtra("date",
                weekBefore.get(Calendar.DAY_OF_MONTH) + ".0." + weekBefore.get(Calendar.YEAR) + "." + (weekBefore.get(Calendar.MONTH) + 1));
        WeekCalendarActivity weekScreen = Robolectric.buildActivity(WeekCalendarActivity.class, week).setup().get();
        ListView dayList = weekScreen.findViewById(R.id.listView1);
        com.ixlerix.xinge.login.Screens.tap(weekScreen.findViewById(R.id.nextBtn), weekScreen.getString(R.string.sched_view_next_week));
        ScheduleTestSupport.waitFor(() -> dayList.getAdapter() != null && dayList.getAdapter().getCount() > 0);
        assertEquals("Dentist", ((com.ixlerix.xinge.schedule.model.Affair) dayList.getAdapter().getItem(0)).getTitle());

        // The month grid opens on the day last chosen (here, a month before the schedule's day), then "Next month";
        // days with a schedule show a dot.
        Calendar monthBefore = (Calendar) day.clone();
        monthBefore.add(Calendar.MONTH, -1);
        com.ixlerix.xinge.schedule.manager.AffairsManager.getInstance().choseCal = monthBefore;
        MonthCalendarActivity monthScreen = Robolectric.buildActivity(MonthCalendarActivity.class).setup().get();
        com.ixlerix.xinge.login.Screens.tap(monthScreen.findViewById(R.id.button_calendar_next), monthScreen.getString(R.string.sched_view_next_month));
        android.widget.GridView grid = (android.widget.GridView) ((android.view.ViewGroup) monthScreen.findViewById(R.id.flipper)).getChildAt(0);
        int dots = 0, dayDots = 0;
        for (int i = 7; i < grid.getAdapter().getCount(); i++) {
            android.view.View cell = grid.getAdapter().getView(i, null, grid);
            String shown = ((android.widget.TextView) cell.findViewById(R.id.cal_cell_text)).getText().toString();
            if (!shown.isEmpty() && cell.findViewById(R.id.cur_date_dot).getVisibility() == android.view.View.VISIBLE) {
                dots++;
                if (shown.equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) dayDots++;
            }
        }
        assertEquals(1, dots);
        assertEquals(1, dayDots);
    }

    /** With Monday as the first day of the week (a German device), "Previous week" shows the week before. */
    @Test
    public void previousWeekInAMondayFirstLocale() throws Exception {
        java.util.Locale was = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            ScheduleTestSupport.signIn("13800000140", "Gus");
            Calendar today = Calendar.getInstance();
            Intent week = new Intent(RuntimeEnvironment.getApplication(), WeekCalendarActivity.class).putExtra("date",
                    today.get(Calendar.DAY_OF_MONTH) + ".0." + today.get(Calendar.YEAR) + "." + (today.get(Calendar.MONTH) + 1));
            WeekCalendarActivity weekScreen = Robolectric.buildActivity(WeekCalendarActivity.class, week).setup().get();
            android.widget.ViewFlipper flipper = weekScreen.findViewById(R.id.schedule_flipper);
            Calendar sunday = (Calendar) ((Calendar) ((android.widget.GridView) flipper.getChildAt(0)).getAdapter().getItem(0)).clone();
            com.ixlerix.xinge.login.Screens.tap(weekScreen.findViewById(R.id.prevBtn), weekScreen.getString(R.string.sched_view_prev_week));
            Calendar shown = (Calendar) ((android.widget.GridView) flipper.getChildAt(0)).getAdapter().getItem(0);
            sunday.add(Calendar.DAY_OF_MONTH, -7);
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            assertEquals(day.format(sunday.getTime()), day.format(shown.getTime()));
        } finally {
            java.util.Locale.setDefault(was);
        }
    }

    @Test
    public void searchSchedulesByTitle() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000114", "Ben");
        ScheduleTestSupport.signIn("13800000115", "Gus");
        createSchedule("Quarterly review", ben, "Ben");
        createSchedule("Gym", ben, "Ben");
        // The schedule tab's search box opens the search screen.
        com.ixlerix.xinge.schedule.activity.AffairActivity tab = Robolectric.buildActivity(com.ixlerix.xinge.schedule.activity.AffairActivity.class).setup().get();
        ScheduleTestSupport.waitFor(() -> drawn(tab.findViewById(R.id.transaction_detail_lv), R.id.search_ex_edit_text) != null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the week view that each send went on to
        }
        Screens.tap(drawn(tab.findViewById(R.id.transaction_detail_lv), R.id.search_ex_edit_text), tab.getString(R.string.search_hint));
        com.ixlerix.xinge.schedule.activity.AffairSearchActivity search = Robolectric.buildActivity(
                com.ixlerix.xinge.schedule.activity.AffairSearchActivity.class, Screens.nextStarted()).setup().get();
        ListView results = search.findViewById(R.id.search_result_listView);
        Screens.tap(search.findViewById(R.id.schedule_top_affair_search), search.getString(R.string.search_hint));
        ((EditText) search.findViewById(R.id.schedule_top_affair_search)).setText("review");
        ScheduleTestSupport.waitFor(() -> results.getAdapter() != null && results.getVisibility() == android.view.View.VISIBLE);
        assertEquals(1, rows(results).size());
        assertEquals("Quarterly review", rows(results).get(0).getTitle());
        // A word that no schedule holds shows the empty text instead.
        ((EditText) search.findViewById(R.id.schedule_top_affair_search)).setText("holiday");
        ScheduleTestSupport.waitFor(() -> search.findViewById(R.id.search_result_textView).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, results.getVisibility());
        Screens.tap(search.findViewById(R.id.cancel_search), search.getString(R.string.cancel));
        assertTrue(search.isFinishing());
    }

    /** A schedule draft that the search finds opens in the create screen. */
    @Test
    public void openADraftFoundBySearch() throws Exception {
        ScheduleTestSupport.signIn("13800000142", "Max");
        // The draft's row as the affairs SDK keeps it (sent 0); the SDK stand-in sends every post.
        AffairDatabase.database.execSQL("INSERT INTO affairs (title, type, sent, user_name) VALUES ('Draft plan', 2, 0, 'Max')");
        com.ixlerix.xinge.schedule.activity.AffairSearchActivity search =
                Robolectric.buildActivity(com.ixlerix.xinge.schedule.activity.AffairSearchActivity.class).setup().get();
        ListView results = search.findViewById(R.id.search_result_listView);
        ((EditText) search.findViewById(R.id.schedule_top_affair_search)).setText("draft");
        ScheduleTestSupport.waitFor(() -> results.getAdapter() != null && results.getVisibility() == android.view.View.VISIBLE);
        tapDrawnRow(results, R.id.tv_title, "Draft plan");
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(ScheduleCreateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(query("SELECT aid FROM affairs WHERE title = 'Draft plan'").replace(";", ""), String.valueOf(open.getIntExtra("draftaid", 0)));
    }

    @Test
    public void theReminderFiresThroughItsReceiverAndService() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000116", "Ben");
        ScheduleTestSupport.signIn("13800000117", "Hal");
        String aid = createSchedule("Standup", ben, "Ben");
        long start = Long.parseLong(query("SELECT starttime FROM affairs WHERE aid = ?", aid).replace(";", ""));
        android.app.AlarmManager alarms = (android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
        // Sending it armed the alarm for its reminder, 15 minutes before the start.
        ScheduleTestSupport.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertEquals((start - 900) * 1000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        // The reminder service arms it again from the database, as it does at start.
        org.robolectric.Robolectric.buildService(com.ixlerix.xinge.schedule.service.RemindService.class, new Intent()).create().startCommand(0, 1);
        ScheduleTestSupport.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals((start - 900) * 1000, alarm.getTriggerAtMs());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.a_sch_remind) + "Standup",
                shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"));
        // When it goes off, the receiver posts the notification that opens the schedule.
        alarm.operation.send();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.NotificationManager notes = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(notes).getNotification(Integer.parseInt(aid));
        assertTrue(String.valueOf(shown.tickerText), String.valueOf(shown.tickerText).contains("Standup"));
        assertEquals(Integer.parseInt(aid), shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("aid", 0));
        // Its view shows the reminder's title and text.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        android.view.View view = shown.contentView.apply(RuntimeEnvironment.getApplication(), new android.widget.FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(fired.getStringExtra("title"), ((android.widget.TextView) view.findViewById(R.id.tv_head_title)).getText().toString());
        assertTrue(fired.getStringExtra("title").endsWith("Standup") && !fired.getStringExtra("content").isEmpty());
        assertEquals(fired.getStringExtra("content"), ((android.widget.TextView) view.findViewById(R.id.tv_notify_content)).getText().toString());
    }

    @Test
    public void theRunningReminderServiceMovesTheAlarmWhenTheScheduleMoves() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000126", "Ben");
        ScheduleTestSupport.signIn("13800000127", "Hal");
        String aid = createSchedule("Planning", ben, "Ben");
        long start = Long.parseLong(query("SELECT starttime FROM affairs WHERE aid = ?", aid).replace(";", ""));
        android.app.AlarmManager alarms = (android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
        // Only the service's own alarm is looked at: the one armed on sending is cancelled first.
        ScheduleTestSupport.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm sent : shadowOf(alarms).getScheduledAlarms()) alarms.cancel(sent.operation);
        org.robolectric.android.controller.ServiceController<com.ixlerix.xinge.schedule.service.RemindService> service =
                Robolectric.buildService(com.ixlerix.xinge.schedule.service.RemindService.class, new Intent()).create().startCommand(0, 1);
        ScheduleTestSupport.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
                && shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() == (start - 900) * 1000);
        // The schedule moves an hour later; the service, run again, moves its 15-minute reminder with it.
        AffairDatabase.database.execSQL("UPDATE affairs SET starttime = starttime + 3600, endtime = endtime + 3600 WHERE aid = ?", new Object[] {aid});
        service.startCommand(0, 2);
        ScheduleTestSupport.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() == (start + 3600 - 900) * 1000);
    }

    @Test
    public void attachAFileToAScheduleSeeItOnTheDetailAndDownloadIt() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000118", "Ben");
        ScheduleTestSupport.signIn("13800000119", "Ivy");
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "agenda.txt");
        java.nio.file.Files.write(file.toPath(), "1. budget".getBytes());
        String aid = createSchedule("Board meeting", ben, "Ben", file);
        assertEquals("agenda.txt,9,1;", query("SELECT filename, filesize, status FROM attachments WHERE aid = ? AND rid = 0", aid));

        // Ben pulls it: the detail lists the file; opening it leads to the download screen.
        ScheduleTestSupport.signIn(ben, "13800000118", "Ben");
        com.ixlerix.xinge.schedule.manager.AffairsManager.getInstance().getAffairFromSer(0);
        ScheduleTestSupport.waitFor(() -> !query("SELECT aid FROM affairs WHERE title = 'Board meeting'").isEmpty());
        ReplyListActivity detail = openFromList("Board meeting");
        ListView replies = detail.findViewById(R.id.reply_list_view);
        ScheduleTestSupport.waitFor(() -> drawn(replies, R.id.attachment_container) != null);
        ListView files = (ListView) drawn(replies, R.id.attachment_container);
        assertEquals(1, files.getAdapter().getCount());
        tapDrawnRow(files, R.id.attachment_item_filename_tv, "agend...enda.txt"); // the list shortens names of 10 characters or more
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("agenda.txt", open.getStringExtra("fileName"));
        com.ixlerix.xinge.affair.activity.DownloadFileActivity download =
                Robolectric.buildActivity(com.ixlerix.xinge.affair.activity.DownloadFileActivity.class, open).setup().get();
        android.widget.Button button = download.findViewById(R.id.download_send_btn);
        com.ixlerix.xinge.login.Screens.tap(button, download.getString(R.string.a_download_file_download));
        ScheduleTestSupport.waitFor(() -> !query("SELECT dlpath FROM attachments WHERE status = 1").isEmpty());
        ScheduleTestSupport.waitFor(() -> button.getText().toString().equals(download.getString(R.string.a_download_file_open)));
        String saved = query("SELECT dlpath FROM attachments WHERE filename = 'agenda.txt'").replace(";", "");
        assertEquals("1. budget", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(saved))));
    }

    /** An image from the album: sent with the schedule, shown on Ben's detail, opened in the image pager, which downloads it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the screens decode the image
    public void attachAnImageToAScheduleOpenItInTheViewerWhichDownloadsIt() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000122", "Ben");
        ScheduleTestSupport.signIn("13800000123", "Joy");
        java.io.File file = ScheduleTestSupport.png("map.png");
        String aid = createSchedule("Route", ben, "Ben", file);
        assertEquals("map.png,.png;", query("SELECT filename, filetype FROM attachments WHERE aid = ? AND rid = 0", aid));

        ScheduleTestSupport.signIn(ben, "13800000122", "Ben");
        AffairsManager.getInstance().getAffairFromSer(0);
        ScheduleTestSupport.waitFor(() -> !query("SELECT aid FROM affairs WHERE title = 'Route'").isEmpty());
        ListView replies = openFromList("Route").findViewById(R.id.reply_list_view);
        android.view.View[] image = {null};
        ScheduleTestSupport.waitFor(() -> (image[0] = drawn(replies, R.id.single_image)) != null);
        com.ixlerix.xinge.login.Screens.tap(image[0], replies.getContext().getString(R.string.chat_list_msg_type_image));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(com.ixlerix.xinge.schedule.activity.ImageDetailsActivity.class, open).setup();
        com.ixlerix.xinge.schedule.model.AffairAttachment shown = AffairsManager.getInstance().images.get(0);
        ScheduleTestSupport.waitFor(shown::is_downloaded);
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(file.toPath()),
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(shown.getDlPath()))));
    }

    /** The detail's members block opens the member screen; in its remove mode a tap takes Ben off the schedule on the server (his pull no longer brings it). */
    @Test
    public void removeAMemberFromASentSchedule() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000124", "Ben");
        com.ixlerix.xinge.schedule.activity.ModifyMemberActivity screen = retroMembersInRemoveMode(ben, "13800000125");
        java.util.concurrent.Callable<java.util.List<com.ixlerix.xinge.schedule.model.AffairMember>> members = () -> ReflectionHelpers.getField(screen, "members");
        screen.onItemClick(((com.ixlerix.xinge.common.avatar.AvatarList) screen.findViewById(R.id.modifyAvatar)).getmGridview(), null, 4 + (members.call().get(0).getUserId() == ben.getIntValue("uid") ? 0 : 1), 0);
        ScheduleTestSupport.waitFor(() -> members.call().size() == 1);

        createSchedule("Lunch", ben, "Ben");
        ScheduleTestSupport.signIn(ben, "13800000124", "Ben");
        AffairsManager.getInstance().getAffairFromSer(0);
        ScheduleTestSupport.waitFor(() -> !query("SELECT aid FROM affairs WHERE title = 'Lunch'").isEmpty());
        assertEquals("", query("SELECT aid FROM affairs WHERE title = 'Retro'"));
    }

    /** In the member screen's remove mode a tap on the user's own avatar, which cannot be removed, leaves no waiting dialog up. */
    @Test
    public void tapOwnAvatarInRemoveMode() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000145", "Ben");
        com.ixlerix.xinge.schedule.activity.ModifyMemberActivity screen = retroMembersInRemoveMode(ben, "13800000146");
        java.util.concurrent.Callable<java.util.List<com.ixlerix.xinge.schedule.model.AffairMember>> members = () -> ReflectionHelpers.getField(screen, "members");
        screen.onItemClick(((com.ixlerix.xinge.common.avatar.AvatarList) screen.findViewById(R.id.modifyAvatar)).getmGridview(), null, 4 + (members.call().get(0).getUserId() == ben.getIntValue("uid") ? 1 : 0), 0);
        android.app.Dialog waiting = ReflectionHelpers.getField(screen, "progressDialog");
        assertTrue(waiting == null || !waiting.isShowing());
        assertEquals(2, members.call().size());
    }

    /** Kim's schedule "Retro" with Ben, its member screen opened from the detail's members block and switched to remove mode. */
    static com.ixlerix.xinge.schedule.activity.ModifyMemberActivity retroMembersInRemoveMode(JSONObject ben, String kimPhone) throws Exception {
        ScheduleTestSupport.signIn(kimPhone, "Kim");
        createSchedule("Retro", ben, "Ben");
        ListView rows = openFromList("Retro").findViewById(R.id.reply_list_view);
        ScheduleTestSupport.waitFor(() -> drawn(rows, R.id.affair_member_block) != null);
        com.ixlerix.xinge.login.Screens.tap(drawn(rows, R.id.affair_member_block), "Ben");
        com.ixlerix.xinge.schedule.activity.ModifyMemberActivity screen = Robolectric.buildActivity(
                com.ixlerix.xinge.schedule.activity.ModifyMemberActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ScheduleTestSupport.waitFor(() -> ReflectionHelpers.getField(screen, "members") != null
                && ((java.util.List<?>) ReflectionHelpers.getField(screen, "members")).size() == 2);
        // The grid's 4 columns: its header row takes positions 0-3; after the members come "add", then the remove-mode switch.
        screen.onItemClick(((com.ixlerix.xinge.common.avatar.AvatarList) screen.findViewById(R.id.modifyAvatar)).getmGridview(), null, 4 + 3, 0);
        return screen;
    }

    /** A sent schedule opened again for editing (as the list opens an edited draft) is switched to all day: its reminder is cleared. */
    @Test
    public void switchASentScheduleToAllDayWhileEditingIt() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000437", "Ben");
        ScheduleTestSupport.signIn("13800000438", "Lea");
        String aid = createSchedule("Standup", ben, "Ben");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ScheduleCreateActivity.class)
                .putExtra("creatSchedule", false).putExtra("draftaid", Integer.parseInt(aid));
        ScheduleCreateActivity edit = Robolectric.buildActivity(ScheduleCreateActivity.class, open).setup().get();
        Screens.tap(edit.findViewById(R.id.time_row), edit.getString(R.string.sch_set_time));
        answer(edit, com.ixlerix.xinge.schedule.activity.SetTimeActivity.class, times -> {
            Screens.tap(times.findViewById(R.id.all_day), times.getString(R.string.a_weekday_allday));
            clickTitleRight(times, times.getString(R.string.sch_ok));
        });
        assertEquals("", ScheduleTestSupport.text(edit, R.id.remind_text));
    }

    /** Ten pictures added on the attachment screen are more than its limit of nine: saving is refused. */
    @Test
    public void tenPicturesAreNotSavedAsAttachments() throws Exception {
        ScheduleTestSupport.signIn("13800000147", "Ona");
        com.ixlerix.xinge.schedule.activity.SetAttachmentActivity screen =
                Robolectric.buildActivity(com.ixlerix.xinge.schedule.activity.SetAttachmentActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            Screens.tap(screen.findViewById(R.id.system_title_right), screen.getString(R.string.a_add_file));
            ScheduleTestSupport.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.photo_from_sdcard));
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(ScheduleTestSupport.png("p" + i + ".png"))));
        }
        Screens.tap(screen.findViewById(R.id.send_btn), screen.getString(R.string.a_save));
        assertEquals(screen.getString(R.string.A_ERROR_ATTA_COUNTS), ScheduleTestSupport.toast());
        assertTrue(!screen.isFinishing());
    }

    /** With Monday as the first day of the week, the week calendar opened on a Wednesday shows that day's week, the Wednesday selected. */
    @Test
    public void weekCalendarOpensOnTheChosenWeekInAMondayFirstLocale() throws Exception {
        java.util.Locale was = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            ScheduleTestSupport.signIn("13800000141", "Lea");
            // Wednesday 12 March 2025, as day.0.year.month.
            Intent week = new Intent(RuntimeEnvironment.getApplication(), WeekCalendarActivity.class).putExtra("date", "12.0.2025.3");
            WeekCalendarActivity weekScreen = Robolectric.buildActivity(WeekCalendarActivity.class, week).setup().get();
            android.widget.GridView days = (android.widget.GridView) ((android.widget.ViewFlipper) weekScreen.findViewById(R.id.schedule_flipper)).getChildAt(0);
            assertEquals("9", ((android.widget.TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.date_view)).getText().toString());
            assertEquals("12", ((android.widget.TextView) days.getAdapter().getView(3, null, days).findViewById(R.id.date_view)).getText().toString());
        } finally {
            java.util.Locale.setDefault(was);
        }
    }
}
