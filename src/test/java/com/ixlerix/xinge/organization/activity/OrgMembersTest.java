/*
 * Robolectric tests for an organization's members: adding one by mobile, inviting and accepting
 * across two accounts, moving a member into a department, deleting one from the card, and editing
 * card fields. Most tests act through the screens, then call syncFromCms and read members through
 * OrganizationManager, so each assertion reflects the CMS's data as it comes back to the app. The
 * member card is opened with OrgManageTest.card and its menu is driven with
 * OrgManageTest.clickMenu. The single static import of tapRow takes precedence over the tapRow
 * that the on-demand import of OrgTestSupport brings in.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.schedule.ScheduleTestSupport;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.tree.CheckableNode;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.ixlerix.xinge.im.RoomScreensTest.tapRow;
import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Members of an organization. */
@RunWith(RobolectricTestRunner.class)
public class OrgMembersTest {

    /**
     * These are the entries directly under the group, both subgroups and members; callers skip the
     * entries that have no member.
     */
    private static List<OrgListItem> itemsOf(OrgGroup group) {
        return OrganizationManager.getInstance().getChildGroupAndMemberOrderByTop(RuntimeEnvironment.getApplication(),
                group.getOrgId(), group.getId());
    }

    /** A wrong mobile number is refused on the screen; a right one invites that user on the CMS. */
    @Test
    public void addAMemberByMobileAndName() throws Exception {
        String bob = newMobile();
        register(bob, "Bob");
        login(newMobile(), "Alice");
        OrgGroup root = myOrg("Band");

        MemberAddMobileNameActivity screen = start(MemberAddMobileNameActivity.class, with(MemberAddMobileNameActivity.class, "group", root));
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("12345");
        ((EditText) screen.findViewById(R.id.et_team_name)).setText("Bob");
        // onClickAdd is called directly with a null view, which skips the button.
        screen.onClickAdd(null);
        // "12345" is not a valid mobile, so the screen refuses it with a toast and does not
        // finish.
        assertEquals(screen.getString(R.string.hint_phone_number_wrong), lastToast());

        ((EditText) screen.findViewById(R.id.et_mobile)).setText(bob);
        // Bob's registered number passes the check, and the screen finishes once the request is
        // done.
        screen.onClickAdd(null);
        waitFor(screen::isFinishing);
        syncFromCms();
        boolean invited = false;
        for (OrgListItem item : itemsOf(root)) {
            // A non-zero inviteId marks Bob as invited rather than joined.
            invited |= item.getMember() != null && bob.equals(item.getMember().getMobile()) && item.getMember().getInviteId() != 0;
        }
        assertTrue(invited);
    }

    /**
     * Alice invites Bob; the CMS's notice reaches Bob's app, whose organization tab lists the
     * invitation. Bob opens it (the invitations' first row), joins under his name, and the
     * organization shows on his tab once the CMS's notice of the join has reached his app.
     */
    @Test
    public void inviteAndAcceptAnInvitation() throws Exception {
        String alice = newMobile(), bob = newMobile();
        // Bob's account exists before Alice logs in; online(bob) below switches the app to Bob.
        account(bob, "Bob");
        login(alice, "Alice");
        OrgGroup root = myOrg("Choir");
        Context app = RuntimeEnvironment.getApplication();
        // The invitation is sent through the CMS call, not through a screen.
        ActionConstants.getInstance().inviteJoinGroup2Cms(app, bob, "Bob", root.getId());

        online(bob);
        OrganizationListActivity tab = orgTab();
        String invited = tab.getString(R.string.organization_card_invited);
        // The tab shows the invitation as a row titled with the invited label, which arrives only
        // after the CMS's notice.
        waitFor(() -> lists(tab.orgListView, R.id.cont_title_text_view, invited));
        tapRow(tab.orgListView, R.id.cont_title_text_view, invited);
        OrganizationMyNewActivity invitations = start(OrganizationMyNewActivity.class, nextStarted());
        // Clear all asks first; Bob goes back from it
        ScheduleTestSupport.clickTitleRight(invitations, invitations.getString(R.string.restream_list_clearall));
        // This is the clear-all confirm dialog; the test checks its text and then cancels it.
        android.app.Dialog clear = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ArrayList<android.view.View> asked = new ArrayList<>();
        // This collects every view in the dialog whose text contains the clear wording.
        clear.getWindow().getDecorView().findViewsWithText(asked, invitations.getString(R.string.general_member_clear), android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!asked.isEmpty());
        // Cancelling keeps the invitation, so Bob can still open it below.
        clear.cancel();
        tapRow(invitations.listView, R.id.tv_name, "Choir");
        OrgInviteGroupInfoActivity invitation = start(OrgInviteGroupInfoActivity.class, nextStarted());
        tapWord(invitation, invitation.getString(R.string.a_accept_accept));
        ChooseRealNameActivity name = start(ChooseRealNameActivity.class, nextStarted());
        tapWord(name, name.getString(R.string.org_label_join_with_name));
        waitFor(name::isFinishing);
        // The local database holds Choir only once the join notice reaches Bob's app.
        waitFor(() -> "Choir".equals(OrganizationDao.querySingleOrgById(app, root.getOrgId()).getName()));
        // These steps back out of the invitation screens to the tab.
        back();
        back();
        back();
        waitFor(() -> lists(tab.orgListView, R.id.cont_title_text_view, "Choir"));
    }

    /** A member of the organization's top is moved into a department (the member manager's More offers it), on the CMS. */
    @Test
    public void moveAMemberIntoADepartment() throws Exception {
        String alice = newMobile(), bob = newMobile();
        login(alice, "Alice");
        OrgGroup root = myOrg("Rowing");
        Context app = RuntimeEnvironment.getApplication();
        // The department is created on the CMS directly, and its id is parsed from the reply.
        int crew = ActionConstants.getInstance().parserSaveGroupOnCMSResult(
                ActionConstants.getInstance().insertGroup2Cms(app, "Crew", root.getId())).getId();
        // joinAs returns Bob's uid, which the member lookup and the final check use.
        int bobUid = joinAs(root, bob, "Bob", alice, "Alice");
        OrgMember member = OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), bobUid);
        MemberManagerActivity manager = start(MemberManagerActivity.class, with(MemberManagerActivity.class, "group", root));
        menu(manager, R.id.menu_list, manager.getString(R.string.move_admin_text));
        // The More entry only starts MemberOptionActivity. The test checks that intent and then
        // opens the move list itself.
        assertEquals(MemberOptionActivity.class.getName(), nextStarted().getComponent().getClassName());

        ArrayList<OrgMember> moving = new ArrayList<>();
        moving.add(member);
        // The move list is given Bob as the one member to move, with type 1.
        Intent intent = with(MemberMoveListActivity.class, "group", root).putExtra("members", moving).putExtra("type", 1);
        MemberMoveListActivity screen = start(MemberMoveListActivity.class, intent);
        for (int i = 0; i < screen.nodeTreeView.getCount(); i++) {
            CheckableNode node = (CheckableNode) screen.nodeTreeView.getItemAtPosition(i);
            // Only the node whose value equals the department id as a string is checked; every
            // other node is unchecked.
            node.setChecked(String.valueOf(crew).equals(node.getValue()));
        }
        ScheduleTestSupport.clickTitleRight(screen, screen.getString(R.string.sure_action_text));
        waitFor(screen::isFinishing);
        syncFromCms();
        // The department is read from the local database after the sync, and get(0) takes its
        // single row.
        OrgGroup crewGroup = GroupDao.getInstance().queryGroupById(app, crew).get(0);
        boolean moved = false;
        // Bob's uid must be among the department's direct members.
        for (OrgListItem item : itemsOf(crewGroup)) moved |= item.getMember() != null && item.getMember().getUid() == bobUid;
        assertTrue(moved);
    }

    /** The card's delete entry: refused on my own card; on a member's card (after its confirm) it removes the member on the CMS. */
    @Test
    public void deleteAMemberFromTheCard() throws Exception {
        String alice = newMobile(), bob = newMobile();
        int aliceUid = login(alice, "Alice");
        OrgGroup root = myOrg("Fencing");
        int bobUid = joinAs(root, bob, "Bob", alice, "Alice");
        Context app = RuntimeEnvironment.getApplication();

        MemberInfoDetailActivity mine = start(MemberInfoDetailActivity.class,
                OrgManageTest.card(root, OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), aliceUid)));
        // Entry 2 of the card's menu is delete; on my own card it is refused with a toast looked
        // up by numeric id.
        OrgManageTest.clickMenu(mine, 2);
        assertEquals(mine.getString(2131296736), lastToast());

        MemberInfoDetailActivity bobs = start(MemberInfoDetailActivity.class,
                OrgManageTest.card(root, OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), bobUid)));
        OrgManageTest.clickMenu(bobs, 2);
        // The confirm row of the delete dialog that the entry opens.
        new ConnectedRefreshListener(bobs).onClick(null);
        // The test waits for the member to leave the local data, then syncs, and the member must
        // stay gone with the CMS's data.
        waitFor(() -> OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), bobUid) == null);
        syncFromCms();
        assertEquals(null, OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), bobUid));
    }

    /** Editing my email from my card's Email row: a malformed one is refused, a good one is saved on the CMS. */
    @Test
    public void editAMembersCardField() throws Exception {
        String alice = newMobile();
        int aliceUid = login(alice, "Alice");
        OrgGroup root = myOrg("Karate");
        Context app = RuntimeEnvironment.getApplication();
        // The member record for my own uid in this organization is what the card shows.
        OrgMember me = OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), aliceUid);
        MemberInfoDetailActivity card = start(MemberInfoDetailActivity.class, OrgManageTest.card(root, me));
        com.ixlerix.xinge.login.Screens.tap(card.findViewById(R.id.ll_email), card.getString(R.string.card_email));
        CardModifyActivity screen = start(CardModifyActivity.class, nextStarted());
        // The modify screen keeps its right button hidden, so saving goes through the text "save".
        assertTrue(!screen.rightButton.isShown());
        ((EditText) screen.findViewById(R.id.edit_text)).setText("alice-at-home");
        tapWord(screen, screen.getString(R.string.save));
        assertEquals(screen.getString(R.string.email_format_error), lastToast());

        ((EditText) screen.findViewById(R.id.edit_text)).setText("alice@example.com");
        tapWord(screen, screen.getString(R.string.save));
        waitFor(screen::isFinishing);
        syncFromCms();
        // The email is read back after the sync, so it is the value the CMS holds.
        assertEquals("alice@example.com", OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), aliceUid).getEmail());
    }

    /** A custom field of the card needs both its name and value; a full one is saved on the CMS. */
    @Test
    public void setACustomFieldOfTheCard() throws Exception {
        int aliceUid = login(newMobile(), "Alice");
        OrgGroup root = myOrg("Judo");
        Context app = RuntimeEnvironment.getApplication();
        OrgMember me = OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), aliceUid);
        // Index 1 and mode 1 open the editor with an empty key and an empty value, which is a new
        // blank field.
        Intent intent = with(MemDetailInfoCustomerFieldActivity.class, "member", me).putExtra("index", 1).putExtra("mode", 1)
                .putExtra("key", "").putExtra("value", "");
        MemDetailInfoCustomerFieldActivity screen = start(MemDetailInfoCustomerFieldActivity.class, intent);
        ((EditText) screen.findViewById(R.id.layout_row_key_content_edit)).setText("Belt");
        // With only the name filled in, saving is refused with the value-required toast.
        screen.onExtraClick(null);
        assertEquals(screen.getString(R.string.custom_value_required), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.layout_row_value_content_edit)).setText("Brown");
        screen.onExtraClick(null);
        waitFor(screen::isFinishing);
        syncFromCms();
        // The stored custom data is parsed into rows of name and value pairs; the first row must
        // hold the new field.
        String[][] fields = OrgMember.parseCustomDataToArray(
                OrganizationManager.getInstance().queryMemberByUid(app, root.getOrgId(), aliceUid).getCustom_data());
        assertEquals("Belt", fields[0][0]);
        assertEquals("Brown", fields[0][1]);
    }
}
