/*
 * Robolectric tests that drive the organization member search, the organization search and the two
 * pickers other screens open. Each test logs in, builds an organization with myOrg and adds
 * members with joinAs, then starts a screen from an intent it builds with with(...) or from the
 * intent the previous screen started (nextStarted). It then types or taps like a user and asserts
 * on the screen's fields or on XingeApplication.selectedMembers. That selection is static and
 * shared across tests, so the tests that need a known starting state call clearSelectInfo first.
 * Searches run asynchronously, so the tests wait on the search task's status or on the result list
 * before asserting.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching the organizations' members, and the member picker other screens use. */
@RunWith(RobolectricTestRunner.class)
public class OrgFindTest {

    /** A name nobody has finds nothing (the screen says so); part of a member's name finds the member. */
    @Test
    public void searchTheMembersOfAnOrganization() throws Exception {
        // Two fresh numbers, one for each account the test uses.
        String alice = newMobile(), bob = newMobile();
        login(alice, "Alice");
        OrgGroup root = myOrg("Hiking");
        // Bob joins the organization's top under the display name Bobby, which is the name the
        // search below matches against.
        joinAs(root, bob, "Bobby", alice, "Alice");
        // The root group goes in as the "group" extra, so the search covers only this
        // organization.
        OrganizationSearchListActivity screen = start(OrganizationSearchListActivity.class,
                with(OrganizationSearchListActivity.class, "group", root));
        ExEditText search = screen.findViewById(R.id.organization_search_edit);
        // "Zed" matches nobody, so the test waits for the task to finish: an empty result list
        // alone could also mean the search has not run yet.
        search.setText("Zed");
        waitFor(() -> screen.searchHelper.getStatus() == android.os.AsyncTask.Status.FINISHED);
        // The visible header title is the screen's notice for an empty result.
        assertEquals(View.VISIBLE, screen.headerTitle.getVisibility());

        // "Bob" is only the start of "Bobby", so a match here shows that search takes part of a
        // name.
        search.setText("Bob");
        waitFor(() -> screen.results.size() == 1);
        assertEquals("Bobby", screen.results.get(0).getMember().getName());
    }

    /** An image copied in a chat, pasted into the member search (which takes no images), leaves the box empty. */
    @Test
    public void pasteACopiedImageIntoTheSearch() throws Exception {
        login("13900000810", "Alice");
        OrganizationSearchListActivity screen = start(OrganizationSearchListActivity.class,
                with(OrganizationSearchListActivity.class, "group", myOrg("Rowing")));
        ExEditText search = screen.findViewById(R.id.organization_search_edit);
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("", "IMAGE_COPY:/sdcard/photo.jpg"));
        search.onTextContextMenuItem(android.R.id.paste);
        // The box is still empty, so the image-copy clip was dropped rather than pasted in as
        // text.
        assertEquals("", search.getText().toString());
    }

    /** A department's search finds both of its members who share a name. */
    @Test
    public void searchADepartmentWhoseMembersShareAName() throws Exception {
        login("13900000811", "Alice");
        OrgGroup root = myOrg("Sailing");
        Context app = RuntimeEnvironment.getApplication();
        // The department is created on the CMS directly, and its id is parsed from the CMS reply.
        int crew = ActionConstants.getInstance().parserSaveGroupOnCMSResult(
                ActionConstants.getInstance().insertGroup2Cms(app, "Crew", root.getId())).getId();
        // The sync brings the new department into the local database, so queryGroupById can find
        // it on the next lines.
        syncFromCms();
        joinAs(GroupDao.getInstance().queryGroupById(app, crew).get(0), "13900000812", "Bob", "13900000811", "Alice");
        // Another mobile with the same name, Bob, joins the same department.
        joinAs(GroupDao.getInstance().queryGroupById(app, crew).get(0), "13900000813", "Bob", "13900000811", "Alice");
        OrganizationSearchListActivity screen = start(OrganizationSearchListActivity.class,
                with(OrganizationSearchListActivity.class, "group", GroupDao.getInstance().queryGroupById(app, crew).get(0)));
        ((ExEditText) screen.findViewById(R.id.organization_search_edit)).setText("Bob");
        waitFor(() -> screen.searchHelper.getStatus() == android.os.AsyncTask.Status.FINISHED);
        // Two results means members with the same name are not merged into one.
        assertEquals(2, screen.results.size());
    }

    /**
     * From the organization tab, the organization's tree opens the group mail's member picker (its
     * menu); the picker lists the organization's rows, and tapping Bob's row leaves him in the
     * app's selection.
     */
    @Test
    public void pickAMemberForAnotherScreen() throws Exception {
        String alice = newMobile(), bob = newMobile();
        login(alice, "Alice");
        OrgGroup root = myOrg("Choir");
        joinAs(root, bob, "Bob", alice, "Alice");
        OrganizationListActivity tab = orgTab();
        // The tab loads its rows asynchronously, so the test waits for the row before tapping it.
        waitFor(() -> lists(tab.orgListView, R.id.cont_title_text_view, "Choir"));
        tapRow(tab.orgListView, R.id.cont_title_text_view, "Choir");
        GroupShowListActivity tree = start(GroupShowListActivity.class, nextStarted());
        menu(tree, R.id.common_pop_listview, tree.getString(R.string.common_groupemail_title));
        GroupMemMixedSelectActivity picker = start(GroupMemMixedSelectActivity.class, nextStarted());
        // On opening, before anything is picked, the picker's right button is hidden.
        assertTrue(!picker.rightButton.isShown());
        waitFor(() -> lists(picker.listView, R.id.member_selection_item_name, "Bob"));
        tapRow(picker.listView, R.id.member_selection_item_name, "Bob");
        boolean picked = false;
        // The selection's order is not relied on: the loop scans every entry, and |= keeps any
        // match.
        for (SelectedMember m : XingeApplication.selectedMembers) picked |= "Bob".equals(m.getmName());
        assertTrue(picked);
    }

    /** The organization picker (the chats' and topics' organization step): Alice ticks her organization, and its confirm takes the pick. */
    @Test
    public void pickAnOrganizationAndConfirm() throws Exception {
        String alice = newMobile(), bob = newMobile();
        login(alice, "Alice");
        OrgGroup root = myOrg("Orchestra");
        joinAs(root, bob, "Bob", alice, "Alice");
        // This clears picks that earlier tests left in the static selection.
        XingeApplication.clearSelectInfo();
        OrganizationSelectActivity picker = start(OrganizationSelectActivity.class, with(OrganizationSelectActivity.class,
                OrganizationSelectActivity.EXTRA_EXISTING_INFO, new java.util.ArrayList<String>()));
        waitFor(() -> lists(picker.groupListView, R.id.member_selection_item_name, "Orchestra"));
        int row = com.ixlerix.xinge.im.RoomScreensTest.rowNamed(picker.groupListView, R.id.member_selection_item_name, "Orchestra");
        // setSelection scrolls to the row, and idling the main looper lays the list out.
        // getChildAt counts only drawn rows, so the row's position minus the first visible
        // position gives the child index, for example row 5 with row 3 first visible gives child
        // 2.
        picker.groupListView.setSelection(row);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.ixlerix.xinge.login.Screens.tap(picker.groupListView.getChildAt(row - picker.groupListView.getFirstVisiblePosition())
                .findViewById(R.id.member_selection_item_checkbox), "Select");
        waitFor(picker.confirmButton::isEnabled);
        // The confirm label is button_count_confirm_space formatted with 1, the number of picks
        // made.
        com.ixlerix.xinge.login.Screens.tap(picker.confirmButton, picker.getString(R.string.button_count_confirm_space, 1));
        assertTrue(picker.isFinishing());
    }

    /** The organization tab's search box opens the search over all my organizations; part of a name finds the organization. */
    @Test
    public void searchMyOrganizations() throws Exception {
        login(newMobile(), "Alice");
        OrgGroup root = myOrg("Astronomy Society");
        OrganizationListActivity list = orgTab();
        waitFor(() -> lists(list.orgListView, R.id.cont_title_text_view, "Astronomy Society"));
        // Tapping the tab's search box starts the search screen instead of searching in place.
        com.ixlerix.xinge.login.Screens.tap(list.searchEdit, list.getString(R.string.search_hint));
        OrganizationSearchListActivity screen = start(OrganizationSearchListActivity.class, nextStarted());
        ((ExEditText) screen.findViewById(R.id.organization_search_edit)).setText("Astro");
        waitFor(() -> !screen.results.isEmpty());
        // The first result is matched by organization id, not by name.
        assertEquals(root.getOrgId(), screen.results.get(0).getOrganization().getOrgid());
    }

    /** With the member picker's selection at its limit, tapping Bob's picked row again takes him out of it. */
    @Test
    public void unpickAMemberWhenTheSelectionIsFull() throws Exception {
        String alice = newMobile(), bob = newMobile();
        login(alice, "Alice");
        OrgGroup root = myOrg("Quartet");
        joinAs(root, bob, "Bob", alice, "Alice");
        XingeApplication.clearSelectInfo();
        OrganizationListActivity tab = orgTab();
        waitFor(() -> lists(tab.orgListView, R.id.cont_title_text_view, "Quartet"));
        tapRow(tab.orgListView, R.id.cont_title_text_view, "Quartet");
        GroupShowListActivity tree = start(GroupShowListActivity.class, nextStarted());
        menu(tree, R.id.common_pop_listview, tree.getString(R.string.common_groupemail_title));
        GroupMemMixedSelectActivity picker = start(GroupMemMixedSelectActivity.class, nextStarted());
        waitFor(() -> lists(picker.listView, R.id.member_selection_item_name, "Bob"));
        tapRow(picker.listView, R.id.member_selection_item_name, "Bob");
        // The limit comes from getMaxNumber, given the picker's purpose extra (0 when absent), the
        // chat room type extra (-1 when absent) and true.
        int max = OrgListItem.getMaxNumber(picker.getIntent().getIntExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, 0),
                picker.getIntent().getIntExtra("chat_room_info_type", -1), true);
        // The loop adds placeholders until the selection reaches the limit, and Bob already counts
        // as one. For example, with a limit of 3 and Bob picked, it adds picked0 and picked1.
        for (int i = 0; XingeApplication.selectedMembers.size() < max; i++) {
            XingeApplication.selectedMembers.add(new SelectedMember("picked" + i + "@chat.example"));
        }
        // A second tap on Bob's row comes while the selection is full.
        tapRow(picker.listView, R.id.member_selection_item_name, "Bob");
        boolean picked = false;
        for (SelectedMember m : XingeApplication.selectedMembers) picked |= "Bob".equals(m.getmName());
        // Bob is gone from the selection, so removing a pick still works at the limit.
        assertFalse(picked);
    }
}
