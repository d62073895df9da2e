package com.ixlerix.xinge.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.im.activity.ForwardActivity;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.setting.activity.CleanImRecordsActivity;
import com.ixlerix.xinge.setting.activity.ExitActivity;
import com.ixlerix.xinge.setting.activity.FeedbackActivity;
import com.ixlerix.xinge.setting.activity.FriendPermissionActivity;
import com.ixlerix.xinge.setting.activity.MessageNotifyActivity;
import com.ixlerix.xinge.setting.activity.PersonalInfoActivity;
import com.ixlerix.xinge.setting.activity.RealNameModifyActivity;
import com.ixlerix.xinge.setting.activity.SexActivity;
import com.ixlerix.xinge.setting.activity.SignatureActivity;
import com.ixlerix.xinge.setting.activity.UserFileListActivity;
import com.ixlerix.xinge.setting.activity.XingeAboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubs.cms.CmsStandIn;
import stubs.xmpp.XmppStandIn;

import static com.ixlerix.xinge.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens of a logged-in user, from the personal info screen, against the CMS and XMPP stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Runs after every test, passed or failed, so the session that login opened does not carry
     * into the next test.
     */
    @After
    public void tearDown() {
        signOut();
    }

    /**
     * The real name and sex go to the CMS; the signature (edited on its own screen) to the IM
     * server, once connected (the avatar: AlbumPickerTest).
     */
    @Test
    public void profileNameAndSignature() throws Exception {
        // Each test logs in with its own account number, and its CMS checks read the record under
        // that same number.
        login("13900000731");
        // setup() takes the screen through create, start and resume, so its name view can be read
        // at once.
        ActivityController<PersonalInfoActivity> infoScreen = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity info = infoScreen.get();
        assertEquals("Li Lei", ((TextView) info.findViewById(R.id.personal_name)).getText().toString());

        // Click handlers are called directly with a null view, and nextStarted then hands back the
        // intent the screen started.
        info.onClickRealName(null);
        Intent next = nextStarted();
        assertEquals(RealNameModifyActivity.class.getName(), next.getComponent().getClassName());
        // The info screen is paused and stopped while the editor is in front, as it would be under
        // a real screen started on top of it.
        infoScreen.pause().stop();
        // The editor is built from the very intent the info screen started, so whatever extras
        // that intent carries reach it.
        ActivityController<RealNameModifyActivity> nameScreen = Robolectric.buildActivity(RealNameModifyActivity.class, next).setup();
        RealNameModifyActivity name = nameScreen.get();
        type(name, R.id.real_name_edit, "Li Lei Jr");
        name.onClickSave(null);
        // Saving is asynchronous, so the test waits until the editor finishes itself before it
        // reads the CMS record.
        waitFor(name::isFinishing);
        assertEquals("Li Lei Jr", CmsStandIn.start().account("13900000731").getString("realname"));
        // Hands control back from the name editor to the info screen, so the next entry is opened
        // from the info screen again.
        back(nameScreen, infoScreen, null);

        info.onClickSignature(null);
        next = nextStarted();
        assertEquals(SignatureActivity.class.getName(), next.getComponent().getClassName());
        infoScreen.pause().stop();
        ActivityController<SignatureActivity> signatureScreen = Robolectric.buildActivity(SignatureActivity.class, next).setup();
        SignatureActivity signature = signatureScreen.get();
        type(signature, R.id.user_signature, "Out until Monday");
        signature.onClickSignature(null); // before the IM connection is up
        // While offline the save is refused with the offline toast and the editor stays open. Only
        // the press after imOnline saves.
        assertEquals(signature.getString(R.string.base_connection_offline), toast());
        imOnline();
        signature.onClickSignature(null);
        waitFor(signature::isFinishing);
        assertTrue(signature.isFinishing());
        back(signatureScreen, infoScreen, null);

        info.onClickSex(null);
        next = nextStarted();
        infoScreen.pause().stop();
        SexActivity sex = open(SexActivity.class, next);
        tap(sex.findViewById(R.id.female), sex.getString(R.string.sex_female));
        // The choice is first awaited in the local user record, where the female choice made here
        // reads as 2, and then checked at the CMS.
        waitFor(() -> UserDao.getInstance().queryUser(sex).getSex() == 2);
        assertEquals(2, CmsStandIn.start().account("13900000731").getIntValue("sex"));
        // Only the info screen was built here with its own controller, so it is the one destroyed.
        infoScreen.destroy();
    }

    /** A saved signature shows on the Me tab, and its editor opens with it. */
    @Test
    public void aSavedSignatureShowsOnTheMeTab() throws Exception {
        login("13900000737");
        // imOnline returns the main screen once the IM connection is up, and meTab takes the
        // personal info page from it.
        MainActivity main = imOnline();
        PersonalInfoActivity me = meTab(main);
        TextView shown = me.findViewById(R.id.personal_signature);
        // A fresh account shows the default signature text until one is saved.
        assertEquals(me.getString(R.string.default_signature), shown.getText().toString());
        // The title bar's right button opens a popup menu. Its ListView is looked up inside the
        // latest popup window, and the main looper is idled so its rows are laid out before the
        // first is tapped.
        tap(me.systemTitle.findViewById(R.id.rightbutton), me.getString(R.string.org_label_my_card));
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvMenu);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        tap(menu.getChildAt(0), me.getString(R.string.card_forward));
        // performItemClick fires the menu's item listener for row 0, which is what starts the
        // forward screen checked next.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals(ForwardActivity.class.getName(), nextStarted().getComponent().getClassName());
        me.onClickSignature(null);
        // The editor is opened over the main screen, so backTo can bring the main screen forward
        // again afterwards.
        SignatureActivity signature = openOver(main, SignatureActivity.class, nextStarted());
        type(signature, R.id.user_signature, "Back on Monday");
        signature.onClickSignature(null);
        waitFor(signature::isFinishing);
        backTo(main);
        // The Me tab refreshes its signature asynchronously, so the poll reads the TextView
        // captured before the edit.
        waitFor(() -> "Back on Monday".equals(shown.getText().toString()));
        assertEquals("Back on Monday", shown.getText().toString());
        me.onClickSignature(null);
        signature = openOver(main, SignatureActivity.class, nextStarted());
        // The editor opened a second time starts with the saved text already in its input.
        assertEquals("Back on Monday", ((TextView) signature.findViewById(R.id.user_signature)).getText().toString());
    }

    /** Opens a settings entry of the personal info screen and returns the started screen's intent. */
    private static Intent entry(PersonalInfoActivity info, int entry) throws InterruptedException {
        // onClickSetting receives the entry's own view, as a click on that entry would pass it.
        info.onClickSetting(info.findViewById(entry));
        return nextStarted();
    }

    /** Turning new-message notices off goes to the IM server and, once it answers, to the local settings. */
    @Test
    public void messageNotificationsOffAndFriendPermissionScreen() throws Exception {
        login("13900000732");
        imOnline();
        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        Intent next = entry(info, R.id.setting_message_notify);
        assertEquals(MessageNotifyActivity.class.getName(), next.getComponent().getClassName());
        MessageNotifyActivity notify = open(MessageNotifyActivity.class, next);
        // Turning the main switch off hides the sound switch at once, before any answer from the
        // server.
        tap(notify.findViewById(R.id.new_message_notify_switch), notify.getString(R.string.new_message_notify));
        assertEquals(View.GONE, notify.findViewById(R.id.message_notify_sound_switch).getVisibility());
        // The local "new_notify" value only becomes "0" after the IM server answers, hence the
        // poll.
        waitFor(() -> "0".equals(ImDbFacade.getObj("new_notify")));
        assertEquals("0", ImDbFacade.getObj("new_notify"));

        // The friend-permission box's listener does nothing: the code offers no such setting yet.
        next = entry(info, R.id.setting_friend_permission);
        assertEquals(FriendPermissionActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Cleaning chat records asks first: cancel keeps them, confirm deletes them. */
    @Test
    public void cleanChatRecordsAfterACancel() throws Exception {
        login("13900000733");
        imOnline();
        XmppStandIn xmpp = XmppStandIn.current();
        xmpp.createAccount("4711", "secret");
        String me = XingeApplication.getInstance().getXingeConnect().getConfiguration().getCurrentUsername();
        xmpp.sendMessage("4711", me, "Lunch at noon?");
        // The message arrives asynchronously; the poll waits until the local database holds it.
        waitFor(() -> !ImDbFacade.queryAllMessage(null, null, null).isEmpty());
        assertEquals(1, ImDbFacade.queryAllMessage(null, null, null).size());

        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        Intent next = entry(info, R.id.setting_clean_records);
        CleanImRecordsActivity clean = open(CleanImRecordsActivity.class, next);
        // Cancel finishes the screen and leaves the stored message in place.
        clean.onCancel(null);
        assertTrue(clean.isFinishing());
        assertEquals(1, ImDbFacade.queryAllMessage(null, null, null).size());

        // The same intent is reused to open a fresh clean screen, because the cancelled one has
        // finished.
        clean = open(CleanImRecordsActivity.class, next);
        // Confirming deletes synchronously: the count is checked right after the call, with no
        // wait.
        clean.onClickCleanImRecords(null);
        assertTrue(clean.isFinishing());
        assertEquals(0, ImDbFacade.queryAllMessage(null, null, null).size());
    }

    /** Feedback shorter than ten characters is refused; longer feedback reaches the CMS. */
    @Test
    public void feedbackTooShortThenSent() throws Exception {
        login("13900000734");
        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        Intent next = entry(info, R.id.setting_feedback);
        FeedbackActivity feedback = open(FeedbackActivity.class, next);
        // "Too slow" has eight characters, below the ten-character minimum, so the refusal toast
        // shows and nothing is sent.
        type(feedback, R.id.feedback_content, "Too slow");
        feedback.onClickFeedBack(null);
        assertEquals(feedback.getString(R.string.toast_err_feedback_content_length), toast());
        type(feedback, R.id.feedback_content, "Chats open slowly on my phone");
        feedback.onClickFeedBack(null);
        waitFor(feedback::isFinishing);
        assertTrue(CmsStandIn.start().feedback().contains("Chats open slowly on my phone"));
    }

    /**
     * About checks for a newer version on request and offers it; exit asks first (its confirm ends
     * the process through XingeApplication.exit, which a test must not reach: cancel only).
     */
    @Test
    public void aboutOffersANewerVersionAndExitIsCancelled() throws Exception {
        login("13900000735");
        CmsStandIn cms = CmsStandIn.start();
        cms.setVersion(9, 2, 0, 0, "Shared files", "XinGe_9.2.0.apk");
        try {
            PersonalInfoActivity info = open(PersonalInfoActivity.class);
            Intent next = entry(info, R.id.setting_about);
            XingeAboutActivity about = open(XingeAboutActivity.class, next);
            assertNull(about.getActionBar()); // the screen's own bar, no window bar above it
            about.onClickCheckUpdate(null);
            // The update dialog comes up asynchronously. The poll waits until the latest dialog is
            // showing and has its content view before its text is read.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
            String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
            assertTrue(text, text.contains("9.2.0") && text.contains("Shared files"));

            // Exit is opened from the same info screen, which stays open while the about screen
            // runs.
            next = entry(info, R.id.setting_exit);
            ExitActivity exit = open(ExitActivity.class, next);
            ArrayList<View> windowTitle = new ArrayList<>();
            exit.getWindow().getDecorView().findViewsWithText(windowTitle, exit.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(windowTitle.isEmpty()); // "Log out?" with no window title "Xinge" over it
            exit.onCancel(null);
            assertTrue(exit.isFinishing());
        } finally {
            cms.setVersion(1, 0, 0, 0, "", "");
        }
    }

    /**
     * My files lists the files sent in a chat; a long press deletes one; a search that matches
     * nothing shows none and offers no clearing; clearing all, once confirmed, deletes the rest.
     */
    @Test
    public void myFilesFromAChatDeleteOneThenClearAll() throws Exception {
        login("13900000736");
        imOnline();
        XmppStandIn xmpp = XmppStandIn.current();
        xmpp.createAccount("4712", "secret");
        String me = XingeApplication.getInstance().getXingeConnect().getConfiguration().getCurrentUsername();
        xmpp.sendMessage("4712", me, "Send me the plan");
        waitFor(() -> !ImDbFacade.queryAllMessage(null, null, null).isEmpty());
        // The room is looked up by the room id of the one stored message, that is, the chat with
        // the sender.
        XingeChatRoom room = XingeApplication.getInstance().getXingeConnect().getAsSingleUserChat()
                .getChatRoom(ImDbFacade.queryAllMessage(null, null, null).get(0).getRoomId());
        // Both files are written into the app's external files directory, and their File objects
        // are kept so the test can later check they are gone from disk.
        File plan = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "plan.txt");
        File notes = new File(plan.getParent(), "notes.txt");
        Files.write(plan.toPath(), "1. budget".getBytes());
        Files.write(notes.toPath(), "2. staff".getBytes());
        // Sending each file in the chat is what puts it into the user's file list.
        room.sendFile(plan, null);
        room.sendFile(notes, null);

        Intent next = entry(open(PersonalInfoActivity.class), R.id.setting_files);
        UserFileListActivity files = open(UserFileListActivity.class, next);
        ListView list = files.findViewById(R.id.user_file_listView);
        // The list fills in the background, so the test polls until the adapter holds three rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount()); // the search bar and the two files
        // Row 1 is the first file, after the search bar at row 0. Its download path is kept to
        // check that the delete removes the file itself.
        File first = new File(((AffairAttachment) list.getAdapter().getItem(1)).getDlPath());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // The long-press action menu is held in private fields, so its list is reached by
        // reflection through "actionMenu" and "listView". Item 1 of that list is the delete
        // action.
        ListView actions = ReflectionHelpers.getField(ReflectionHelpers.getField(files, "actionMenu"), "listView");
        assertEquals(files.getString(R.string.delete), actions.getAdapter().getItem(1));
        actions.performItemClick(null, 1, 1);
        assertFalse(first.exists());
        assertEquals(2, list.getAdapter().getCount());
        // The sort popup's list and the search input are private too and are read by reflection.
        ListView menu = ReflectionHelpers.getField(files, "popupListView");
        TextView search = ReflectionHelpers.getField(files, "searchInput");
        // "xls" matches neither .txt file, so only the search-bar row is left.
        search.setText("xls");
        assertEquals(1, list.getAdapter().getCount());
        tap(((com.ixlerix.xinge.activity.BaseActivity) files).systemTitle.findViewById(R.id.rightbutton), files.getString(R.string.sort));
        // While the search matches nothing, the sort menu holds four rows.
        assertEquals(4, menu.getAdapter().getCount());
        ArrayList<View> sorts = new ArrayList<>();
        files.getWindow().getDecorView().findViewsWithText(sorts, files.getString(R.string.sort), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, sorts.size()); // the bar's Sort, no dead button beside it
        // Clearing the search brings the remaining file back before the sort menu is opened again.
        search.setText("");
        tap(((com.ixlerix.xinge.activity.BaseActivity) files).systemTitle.findViewById(R.id.rightbutton), files.getString(R.string.sort));
        // Position 4 opens the clear-files confirmation. Its button is reached as the parent of
        // the dialog's title view.
        menu.performItemClick(null, 4, 4);
        tap((View) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle).getParent(), files.getString(R.string.clear_files));
        assertFalse(plan.exists() || notes.exists());
        // After clearing, only the search-bar row remains.
        assertEquals(1, list.getAdapter().getCount());
    }
}
