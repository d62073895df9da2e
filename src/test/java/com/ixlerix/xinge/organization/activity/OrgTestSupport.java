package com.ixlerix.xinge.organization.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerix.xinge.R;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.schedule.ScheduleTestSupport;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.common.http.HttpUtil;
import com.ixlerix.xinge.login.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.cms.CmsStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signs a user in the way the app's code login does, and waits on the screens' background work. */
public final class OrgTestSupport {
    private static int next = (int) (System.nanoTime() % 100000);

    private OrgTestSupport() {
    }

    /** A mobile number not used before in this run of the CMS stand-in. */
    public static synchronized String newMobile() {
        return String.format("139%08d", (next++ * 37 + 11) % 100000000);
    }

    /**
     * Registers the user on the stand-in (if new) and signs in as the app's login leaves it
     * (passport, server allocations, stored user, mobile and name; the schedule part's support, so
     * that the process's one IM layer stays as the IM tests left it).
     */
    public static int login(String mobile, String name) throws Exception {
        HttpUtil.useProxy = false;
        Screens.forgetScreens();
        forResult.clear();
        JSONObject passport = register(mobile, name);
        // the login keeps the passport (one of another user drops the last user's data first)
        PassportCmsService.getInstance().savePassport2Sp(RuntimeEnvironment.getApplication(), passport.toJSONString(), false);
        int uid = ScheduleTestSupport.signIn(passport, mobile, name).getIntValue("uid");
        LoginManager.getInstance().saveUserName2Sp(name);
        return uid;
    }

    /**
     * Signs a new user up and in through the login screen, up to the main screen, with the IM
     * connection up (through which the CMS's notices reach the app); returns the uid.
     */
    static int loginOnline(String mobile, String name) throws Exception {
        account(mobile, name);
        return online(mobile);
    }

    /** Screens.account at a test's start: the screens of an earlier test went with its process. */
    static void account(String mobile, String name) throws Exception {
        Screens.forgetScreens();
        Screens.account(mobile, name);
    }

    /** The same for a user signed up by Screens.account. */
    static int online(String mobile) throws Exception {
        HttpUtil.useProxy = false;
        forResult.clear();
        Screens.loginAs(mobile);
        Screens.imOnline();
        return CmsStandIn.start().account(mobile).getIntValue("uid");
    }

    private static final java.util.Map<String, JSONObject> passports = new java.util.HashMap<>();

    /** Signs the mobile up at the CMS stand-in once; returns its passport. */
    static synchronized JSONObject register(String mobile, String name) {
        return passports.computeIfAbsent(mobile, m -> CmsStandIn.start().signUp(m, name));
    }

    /** Creates an organization on the CMS through the app's service (as the create screen does); returns it with orgid and root grpid. */
    static Organization createOrgOnCms(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Organization org = new Organization();
        org.setName(name);
        org.setOpen_mobile(1);
        String answer = OrganizationCmsService.getInstance().doSaveOrganizationOnCMS(app, org,
                OrganizationManager.getInstance().getCurrentUserMember(app));
        Organization saved = OrganizationCmsService.getInstance().parserSaveOrganizationOnCMSResult(answer);
        saved.setName(name);
        return saved;
    }

    /** What the organization list's sync does: the CMS's structure into the local database. */
    static void syncFromCms() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApiResult2 struct = ActionConstants.getInstance().getGroupStructFromCms(app);
        ActionConstants.getInstance().parserOrgStruct(app, struct, true, false);
    }

    /** An organization of mine, created on the CMS and synced; returns its root group. */
    public static OrgGroup myOrg(String name) throws Exception {
        int orgid = createOrgOnCms(name).getOrgid();
        syncFromCms();
        return GroupDao.getInstance().queryRootGroupIdByOrgId(RuntimeEnvironment.getApplication(), orgid);
    }

    /** Invites the mobile into the group as the signed-in user, and has that user accept (as the invite screens do); then signs in back. */
    public static int joinAs(OrgGroup group, String mobile, String name, String backMobile, String backName) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActionConstants.getInstance().inviteJoinGroup2Cms(app, mobile, name, group.getId());
        int uid = login(mobile, name);
        InvitedGroup invite = new InvitedGroup();
        invite.setGroupid(group.getId());
        LoginManager.getInstance().confirmJoinOrg(app, invite, name, true);
        login(backMobile, backName);
        syncFromCms();
        return uid;
    }

    static Intent with(Class<?> screen, String key, java.io.Serializable value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    /** The screens opened for a result (the screens opened are Screens'). */
    private static final java.util.List<Intent> forResult = new java.util.ArrayList<>();

    /** Opens the screen over the one on top, which the system pauses and stops first. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        Activity top = Screens.top();
        return top == null ? Screens.open(screen, intent) : Screens.openOver(top, screen, intent);
    }

    /**
     * The screen on top is done (it finished, or the user went back): it goes, its result reaches
     * the screen under it when it was opened for one, and that screen comes back.
     */
    static void back() {
        Intent request = Screens.top().getIntent();
        Screens.back(forResult.removeIf(request::filterEquals) ? request : null);
    }

    /** The main screen (where a login lands; the one on top if open) switched to its organization tab by its button; returns the tab's screen. */
    static OrganizationListActivity orgTab() {
        Activity top = Screens.top();
        com.ixlerix.xinge.activity.MainActivity main = top instanceof com.ixlerix.xinge.activity.MainActivity ? (com.ixlerix.xinge.activity.MainActivity) top
                : start(com.ixlerix.xinge.activity.MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), com.ixlerix.xinge.activity.MainActivity.class));
        Screens.tap(main.findViewById(R.id.radio_button3), main.getString(R.string.main_tab_contacts));
        return (OrganizationListActivity) main.getLocalActivityManager().getActivity(OrganizationListActivity.class.getName());
    }

    /** Whether the list, its rows drawn, has one whose view viewId shows text. */
    static boolean lists(android.widget.ListView list, int viewId, String text) {
        return com.ixlerix.xinge.im.RoomScreensTest.rowNamed(list, viewId, text) >= 0;
    }

    /**
     * Taps, through Screens.tap, the list's row whose view viewId shows text, scrolled to and drawn as a user
     * sees it; the list takes the tap as its item click.
     */
    static void tapRow(android.widget.ListView list, int viewId, String text) {
        int at = com.ixlerix.xinge.im.RoomScreensTest.rowNamed(list, viewId, text);
        if (at < 0) throw new AssertionError("no row shows " + text);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        list.setSelection(at);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View row = list.getChildAt(at - list.getFirstVisiblePosition());
        Screens.tap(row, text);
        list.performItemClick(row, at, at);
    }

    /** Opens the screen's title menu (its right button, which reads More) and taps the entry with this text in the menu's list listId. */
    static void menu(Activity screen, int listId, String entry) {
        ScheduleTestSupport.clickTitleRight(screen, screen.getString(R.string.topic_more));
        tapRow((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(listId), R.id.tv_menuName, entry);
    }

    /** Runs the main looper until the condition holds (background threads post their results to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The text of the app's last toast (its own view's tv_message), or null. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** The next screen the app started, waiting for it. */
    static Intent nextStarted() throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (Screens.top() != null) {
            org.robolectric.shadows.ShadowActivity caller = shadowOf(Screens.top());
            while (caller.peekNextStartedActivityForResult() != null) {
                if (caller.getNextStartedActivityForResult().intent.filterEquals(found[0])) forResult.add(found[0]);
            }
        }
        return found[0];
    }

    /** A contact with this name and number in the phone's contacts (the contacts provider stand-in). */
    public static void phoneContact(String name, String number) {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(stubs.android.ContactsStandIn.class, android.provider.ContactsContract.AUTHORITY);
        android.content.ContentValues contact = new android.content.ContentValues();
        contact.put(android.provider.ContactsContract.Contacts.DISPLAY_NAME, name);
        android.net.Uri added = app.getContentResolver().insert(android.provider.ContactsContract.Contacts.CONTENT_URI, contact);
        android.content.ContentValues phone = new android.content.ContentValues();
        phone.put(android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID, Long.parseLong(added.getLastPathSegment()));
        phone.put(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        app.getContentResolver().insert(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
    }

    /** Taps, through Screens.tap, the shown view of the screen that reads word (a button or row without id). */
    static void tapWord(Activity screen, String word) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : found) {
            if (view.isShown()) {
                Screens.tap(view, word);
                return;
            }
        }
        throw new AssertionError("nothing shown reads " + word);
    }
}
