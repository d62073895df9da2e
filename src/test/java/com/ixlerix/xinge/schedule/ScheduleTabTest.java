package com.ixlerix.xinge.schedule;

import static com.ixlerix.xinge.schedule.ScheduleJobsTest.createSchedule;
import static com.ixlerix.xinge.schedule.ScheduleJobsTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.ImTestSupport;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.im.activity.ConversationListActivity;
import com.ixlerix.xinge.login.Screens;
import com.ixlerix.xinge.schedule.activity.AffairActivity;
import com.ixlerix.xinge.schedule.activity.DetailListActivity;
import com.ixlerix.xinge.schedule.activity.MonthCalendarActivity;
import com.ixlerix.xinge.schedule.activity.ScheduleCreateActivity;
import com.ixlerix.xinge.schedule.activity.WeekCalendarActivity;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.cms.CmsStandIn;

/** The schedule tab of the main screen and the month calendar, with their rows and cells drawn. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTabTest {

    /** The texts that the drawn children of a list or grid show in the view with this id. */
    static List<String> shown(android.view.ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /**
     * The month grid that the calendar shows. Robolectric's ViewAnimator shadow leaves the
     * flipper's only child hidden after an add (it does not wrap the displayed index as the
     * platform does), so the flipper is set back to that child, as a device shows it.
     */
    static GridView monthGrid(MonthCalendarActivity screen) {
        android.widget.ViewFlipper flipper = screen.findViewById(R.id.flipper);
        flipper.setDisplayedChild(0);
        return (GridView) flipper.getChildAt(0);
    }

    /** Ben's schedule tab lists Ann's two schedules; he opens one and accepts it through the menu that leaving brings up. */
    @Test
    public void theScheduleTabListsSchedulesAndOneIsAcceptedFromItsDetail() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000301", "Ben");
        ScheduleTestSupport.signIn("13800000302", "Ann");
        createSchedule("Planning", ben, "Ben");
        createSchedule("Offsite", ben, "Ben");
        ScheduleTestSupport.signIn(ben, "13800000301", "Ben");
        AffairsManager.getInstance().getAffairFromSer(0);
        ScheduleTestSupport.waitFor(() -> query("SELECT aid FROM affairs").split(";").length == 2);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.KEY_WHICH_ACTIVITY, 1)).setup();
        Activity tab = main.get().getLocalActivityManager().getActivity(AffairActivity.class.getName());
        ListView list = tab.findViewById(R.id.transaction_detail_lv);
        ImTestSupport.waitFor(() -> shown(list, R.id.transaction_item_title_tv).size() == 2);
        assertTrue(shown(list, R.id.transaction_item_title_tv).containsAll(List.of("Planning", "Offsite")));

        int at = -1;
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.transaction_item_title_tv) != null
                    && "Offsite".equals(((TextView) list.getChildAt(i).findViewById(R.id.transaction_item_title_tv)).getText().toString())) at = i;
        int position = list.getFirstVisiblePosition() + at;
        String aid = String.valueOf(((Affair) list.getItemAtPosition(position)).getAid()); // before the tab's list may reorder
        Screens.tap(list.getChildAt(at), "Offsite");
        list.performItemClick(list.getChildAt(at), position, list.getItemIdAtPosition(position));
        Intent open = Screens.nextStarted();
        assertEquals(DetailListActivity.class.getName(), open.getComponent().getClassName());
        main.pause().stop();
        ActivityController<DetailListActivity> detail = Robolectric.buildActivity(DetailListActivity.class, open).setup();
        ListView rows = detail.get().findViewById(R.id.detail_info_lv);
        ImTestSupport.waitFor(() -> shown(rows, R.id.item_affair_title_tv).contains("Offsite"));

        // Leaving a schedule not yet answered asks for the answer in the bottom menu.
        Screens.tap(backButton(detail.get()), detail.get().getString(R.string.title_back));
        ScheduleTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                detail.get().getString(R.string.a_accept_accept));
        ScheduleTestSupport.waitFor(() -> query("SELECT status FROM members WHERE aid = ? AND user_name = 'Ben'", aid).equals("2;"));
        ScheduleTestSupport.waitFor(() -> detail.get().isFinishing());
        assertEquals("0;", query("SELECT status FROM members WHERE aid <> ? AND user_name = 'Ben'", aid));
    }

    /**
     * Ann sends Ben a schedule while he is away. When he logs in, the schedule service's push
     * reaches his app, which raises the join notice and pulls the schedule itself: his schedule tab lists it.
     * Opened from there and left, it asks for his answer, which reaches the server (Ann's pull brings it).
     */
    @Test
    public void aScheduleSentToBenReachesHisTabThroughThePush() throws Exception {
        Screens.account("13800000305", "Ben");
        JSONObject ben = CmsStandIn.start().account("13800000305");
        JSONObject ann = ScheduleTestSupport.signIn("13800000306", "Ann");
        createSchedule("Kickoff", ben, "Ben");
        // Ann's send goes on to her week view; her screens stay behind as Ben logs in.
        assertEquals(WeekCalendarActivity.class.getName(), Screens.nextScreen());
        Screens.signOutAndForget();

        try {
            Screens.loginAs("13800000305");
            MainActivity main = Screens.imOnline();
            Screens.tap(main.findViewById(R.id.radio_button2), main.getString(R.string.main_tab_affairs));
            Activity tab = main.getLocalActivityManager().getActivity(AffairActivity.class.getName());
            ListView list = tab.findViewById(R.id.transaction_detail_lv);
            ImTestSupport.waitFor(() -> shown(list, R.id.transaction_item_title_tv).contains("Kickoff"));
            android.app.NotificationManager notes = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            ImTestSupport.waitFor(() -> shadowOf(notes).getNotification(AffairActivity.UNREAD_NOTI_ID) != null);
            assertEquals("Ann: Kickoff", String.valueOf(shadowOf(notes).getNotification(AffairActivity.UNREAD_NOTI_ID).tickerText));

            ScheduleJobsTest.tapDrawnRow(list, R.id.transaction_item_title_tv, "Kickoff");
            DetailListActivity detail = Screens.openOver(main, DetailListActivity.class, Screens.nextStarted());
            ImTestSupport.waitFor(() -> shown(detail.findViewById(R.id.detail_info_lv), R.id.item_affair_title_tv).contains("Kickoff"));
            Screens.tap(backButton(detail), detail.getString(R.string.title_back));
            ScheduleTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.a_accept_accept));
            ScheduleTestSupport.waitFor(detail::isFinishing);
        } finally {
            // Ben's login (its stored passport, its IM connection) would outlive this test.
            Screens.signOutAndForget();
        }
        ScheduleTestSupport.signIn(ann, "13800000306", "Ann");
        AffairsManager.getInstance().getAffairFromSer(0);
        ScheduleTestSupport.waitFor(() -> query("SELECT m.status FROM members m JOIN affairs a ON a.aid = m.aid WHERE a.title = 'Kickoff' AND m.user_name = 'Ben'").equals("2;"));
    }

    /** After Ann logs out, Ben logs in on the same device: the schedule's member picker offers his own friend. */
    @Test
    public void aSecondAccountOnTheDeviceSeesItsOwnFriendsInTheMemberPicker() throws Exception {
        Screens.account("13800000307", "Ann");
        Screens.account("13800000308", "Ben");
        String cy = CmsStandIn.start().signUp("13800000309", "Cy").getString("uid"), dee = CmsStandIn.start().signUp("13800000310", "Dee").getString("uid");
        stubs.xmpp.XmppStandIn.current().befriend(CmsStandIn.start().account("13800000307").getString("uid"), cy);
        stubs.xmpp.XmppStandIn.current().befriend(CmsStandIn.start().account("13800000308").getString("uid"), dee);
        try {
            Screens.loginAs("13800000307");
            MainActivity main = Screens.imOnline();
            // her friends stored (the roster's version with them)
            ImTestSupport.waitFor(() -> !List.of("0", "null").contains(String.valueOf(com.ixlerix.connect.database.dbTable.DBSetting.get("xinge_roster"))));
            Screens.logOut(main);
            Screens.loginAs("13800000308");
            Screens.imOnline();
            ScheduleCreateActivity create = ScheduleJobsTest.openCreate();
            Screens.tap(create.findViewById(R.id.member_hint_row), create.getString(R.string.a_member_setting));
            Activity select = Robolectric.buildActivity(com.ixlerix.xinge.im.activity.CreateRoomSelectActivity.class,
                    shadowOf(create).getNextStartedActivityForResult().intent).setup().get();
            com.ixlerix.xinge.im.RoomScreensTest.tapRow(select.findViewById(R.id.sv_member), R.id.member_name, select.getString(R.string.select_contact_create_room));
            Activity friends = Robolectric.buildActivity(com.ixlerix.xinge.im.activity.CreateRoomActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
            ListView members = friends.findViewById(R.id.member_list);
            ImTestSupport.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() > 0);
            List<String> jids = new ArrayList<>();
            for (int i = 0; i < members.getAdapter().getCount(); i++)
                if (members.getAdapter().getItem(i) instanceof com.ixlerix.xinge.model.ChatMember) jids.add(((com.ixlerix.xinge.model.ChatMember) members.getAdapter().getItem(i)).getmJid().split("@")[0]);
            assertEquals(List.of(dee), jids);
        } finally {
            Screens.signOutAndForget();
        }
    }

    /** A tap on a day with a schedule opens that day's week view, which lists it; a tap on an empty day opens a new schedule. */
    @Test
    public void aDayTappedInTheMonthCalendar() throws Exception {
        JSONObject ben = CmsStandIn.start().signUp("13800000303", "Ben");
        ScheduleTestSupport.signIn("13800000304", "Fay");
        createSchedule("Dentist", ben, "Ben");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);

        ActivityController<MonthCalendarActivity> month = Robolectric.buildActivity(MonthCalendarActivity.class).setup();
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            Screens.tap(month.get().findViewById(R.id.button_calendar_next), month.get().getString(R.string.sched_view_next_month));
        }
        GridView grid = monthGrid(month.get());
        String dayText = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        ImTestSupport.waitFor(() -> shown(grid, R.id.cal_cell_text).contains(dayText));
        int at = shown(grid, R.id.cal_cell_text).indexOf(dayText);
        int cell = -1, empty = -1;
        for (int i = 7, seen = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.cal_cell_text).getVisibility() != View.VISIBLE) continue;
            if (seen++ == at) cell = i;
            else if (empty < 0 && !((TextView) grid.getChildAt(i).findViewById(R.id.cal_cell_text)).getText().toString().isEmpty()
                    && grid.getChildAt(i).findViewById(R.id.cur_date_dot).getVisibility() != View.VISIBLE) empty = i;
        }
        Screens.tap(grid.getChildAt(cell), dayText);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        Intent open = Screens.nextStarted();
        assertEquals(WeekCalendarActivity.class.getName(), open.getComponent().getClassName());
        month.pause().stop();
        ActivityController<WeekCalendarActivity> week = Robolectric.buildActivity(WeekCalendarActivity.class, open).setup();
        ListView dayList = week.get().findViewById(R.id.listView1);
        ImTestSupport.waitFor(() -> dayList.getAdapter() != null && dayList.getAdapter().getCount() > 0);
        assertEquals("Dentist", ((Affair) dayList.getAdapter().getItem(0)).getTitle());
        Screens.back(week, month, null);

        int blank = empty;
        GridView again = monthGrid(month.get());
        ImTestSupport.waitFor(() -> again.getChildCount() > blank);
        Screens.tap(again.getChildAt(blank), ((TextView) again.getChildAt(blank).findViewById(R.id.cal_cell_text)).getText().toString());
        again.performItemClick(again.getChildAt(blank), blank, blank);
        assertEquals(ScheduleCreateActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** Taps the drawn row of the list that reads word, as a user does (the list hands the tap to its item listener). */
    static void tapChild(ListView list, String word) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            row.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            if (found.isEmpty()) continue;
            Screens.tap(row, word);
            int position = list.getFirstVisiblePosition() + i;
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            return;
        }
        throw new AssertionError("no row reads " + word);
    }

    /**
     * Ann's schedule, pushed to Ben, shows on his chat tab as the schedule row with its title; a tap on it opens
     * his schedule list. Accepted from its detail and left, it reads Accepted when he opens it again, and leaving
     * it asks nothing. A chat tab made after that one was paused still hears his next schedule.
     */
    @Test
    public void aPushedScheduleShowsOnTheChatTabAndStaysAcceptedWhenReopened() throws Exception {
        Screens.account("13800000311", "Ben");
        JSONObject ben = CmsStandIn.start().account("13800000311");
        JSONObject ann = ScheduleTestSupport.signIn("13800000312", "Ann");
        createSchedule("Retro", ben, "Ben");
        assertEquals(WeekCalendarActivity.class.getName(), Screens.nextScreen());
        Screens.signOutAndForget();
        try {
            Screens.loginAs("13800000311");
            MainActivity main = Screens.imOnline();
            ListView chats = main.getLocalActivityManager().getActivity(ConversationListActivity.class.getName()).findViewById(R.id.main_chatting_lv);
            ImTestSupport.waitFor(() -> shown(chats, R.id.rooms_list_content).contains("Retro"));
            tapChild(chats, "Retro");
            AffairActivity schedules = Screens.openOver(main, AffairActivity.class, Screens.nextStarted());
            ListView list = schedules.findViewById(R.id.transaction_detail_lv);
            ImTestSupport.waitFor(() -> shown(list, R.id.transaction_item_title_tv).contains("Retro"));
            tapChild(list, "Retro");
            DetailListActivity detail = Screens.openOver(schedules, DetailListActivity.class, Screens.nextStarted());
            ImTestSupport.waitFor(() -> shown(detail.findViewById(R.id.detail_info_lv), R.id.item_affair_title_tv).contains("Retro"));
            Screens.tap(backButton(detail), detail.getString(R.string.title_back));
            ScheduleTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.a_accept_accept));
            ScheduleTestSupport.waitFor(detail::isFinishing);
            Screens.back(null);

            // Reopened, it reads Accepted; left, it asks nothing, and its read receipt (sent without an answer, once answered) keeps it.
            for (int open = 0; open < 2; open++) {
                tapChild(list, "Retro");
                DetailListActivity again = Screens.openOver(schedules, DetailListActivity.class, Screens.nextStarted());
                ScheduleTestSupport.waitFor(() -> shown(again.findViewById(R.id.detail_info_lv), R.id.item_affair_status_tv).contains(again.getString(R.string.a_sch_accept)));
                Screens.tap(backButton(again), again.getString(R.string.title_back));
                ScheduleTestSupport.waitFor(again::isFinishing);
                Screens.back(null);
                ReflectionHelpers.<java.util.concurrent.ExecutorService>getStaticField(stubs.engine.Engine.class, "worker").submit(() -> { }).get();
            }

            // The app left with Back (its chat tab paused, then gone) and opened again: the new chat tab's schedule
            // row shows Ben's next schedule once its send is answered.
            Screens.back(null);
            Screens.back(null);
            MainActivity again = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            ListView rows = again.getLocalActivityManager().getActivity(ConversationListActivity.class.getName()).findViewById(R.id.main_chatting_lv);
            ImTestSupport.waitFor(() -> shown(rows, R.id.rooms_list_content).contains("Retro"));
            createSchedule("Demo", ann, "Ann");
            // the tab's schedule listener answers at once; the clock stays, so the table watcher's 2 s refresh does not run
            ScheduleTestSupport.waitFor(() -> shown(rows, R.id.rooms_list_content).contains("Demo"));
        } finally {
            Screens.signOutAndForget();
        }
    }

    /** The back button of the screen's one title bar: the older bar (system_title) that its layout holds, else the shared bar. */
    static android.view.View backButton(Activity screen) {
        android.view.View own = screen.findViewById(R.id.system_title);
        return own != null ? own.findViewById(R.id.system_title_left) : ((com.ixlerix.xinge.activity.BaseActivity) screen).systemTitle.findViewById(R.id.left_button);
    }
}
