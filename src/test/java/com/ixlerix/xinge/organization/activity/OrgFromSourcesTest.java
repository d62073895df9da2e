package com.ixlerix.xinge.organization.activity;

import android.content.Context;


import com.ixlerix.xinge.R;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.cms.ContactSyncManager;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsStandIn;
import stubs.xmpp.XmppStandIn;


import static com.ixlerix.xinge.organization.activity.OrgTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Filling an organization from other sources (another organization, friends, the phone's contacts). */
@RunWith(RobolectricTestRunner.class)
public class OrgFromSourcesTest {

    /** Whether the mobile stands among the root group's members (joined or invited). */
    private static boolean hasMember(OrgGroup root, String mobile) {
        for (OrgListItem item : OrganizationManager.getInstance().getChildGroupAndMemberOrderByTop(
                RuntimeEnvironment.getApplication(), root.getOrgId(), root.getId())) {
            if (item.getMember() != null && mobile.equals(item.getMember().getMobile())) return true;
        }
        return false;
    }

    /** The create flow's second screen (the new organization's top, as the create screen opens it) and its invite button: the add-member screen (the one an organization's detail also opens). */
    private static OrgAddMemberActivity addScreenOfNew(OrgGroup root) throws Exception {
        CreateOrgStep1Activity created = start(CreateOrgStep1Activity.class, with(CreateOrgStep1Activity.class, "group", root));
        com.ixlerix.xinge.login.Screens.tap(created.findViewById(R.id.left_btn), "Add member");
        return start(OrgAddMemberActivity.class, nextStarted());
    }

    /** A new organization takes Bob from Alice's other one: organization, its member, his card, add. */
    @Test
    public void createAnOrganizationFromAnotherOrganization() throws Exception {
        String alice = newMobile(), bob = newMobile();
        login(alice, "Alice");
        OrgGroup source = myOrg("Sailing");
        joinAs(source, bob, "Bob", alice, "Alice");
        OrgGroup target = myOrg("Regatta");

        OrgCreateFromOrgActivity orgs = start(OrgCreateFromOrgActivity.class, with(OrgCreateFromOrgActivity.class, "group", target));
        waitFor(() -> orgs.adapter != null);
        tapRow(orgs.listView, R.id.cont_title_text_view, "Sailing");
        MemberAddFromOrgActivity members = start(MemberAddFromOrgActivity.class, nextStarted());
        waitFor(() -> members.adapter != null);
        tapRow(members.listView, R.id.contact_name_text_view, "Bob");
        MemberCardAddFromOrgActivity card = start(MemberCardAddFromOrgActivity.class, nextStarted());
        com.ixlerix.xinge.login.Screens.tap(card.findViewById(R.id.action_button), card.getString(R.string.update_member_text));
        waitFor(card::isFinishing);
        syncFromCms();
        assertTrue(hasMember(target, bob));
    }

    /** Bob (no photo) and Carol, friends in Alice's roster, are picked on the new organization's "from friends" screen; each gets the invitation; Bob joins and finds Carol invited. */
    @Test
    public void createAnOrganizationFromFriends() throws Exception {
        String alice = newMobile(), bob = newMobile(), carol = newMobile();
        String bobUid = register(bob, "Bob").getString("uid"), carolUid = register(carol, "Carol").getString("uid");
        account(alice, "Alice");
        XmppStandIn xmpp = XmppStandIn.current();
        xmpp.setProfile(carolUid, "Carol", "http://files.example/carol.png", null);
        for (String friend : new String[] {bobUid, carolUid}) xmpp.befriend(CmsStandIn.start().account(alice).getString("uid"), friend);
        online(alice);
        OrgGroup root = myOrg("Rugby");

        OrgAddMemberActivity adding = addScreenOfNew(root);
        tapWord(adding, adding.getString(R.string.topbar_add_contact));
        MemberAddFromFriendsActivity screen = start(MemberAddFromFriendsActivity.class, nextStarted());
        waitFor(() -> screen.friendMembers != null && screen.friendMembers.size() == 2);
        for (int at = 0; at < 2; at++) {
            // the friend's drawn row, scrolled to as a user does and tapped; the list hands the tap to the screen
            int position = at + screen.listView.getHeaderViewsCount();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            screen.listView.setSelection(position);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            android.view.View row = screen.listView.getChildAt(position - screen.listView.getFirstVisiblePosition());
            com.ixlerix.xinge.login.Screens.tap(row, new String[] {"Bob", "Carol"}[at]);
            screen.onItemClick(screen.listView, row, position, 0);
        }
        com.ixlerix.xinge.login.Screens.tap(screen.findViewById(R.id.btn_ok), String.format(screen.getString(R.string.new_confirm_create_contact_tips), 2));
        waitFor(screen::isFinishing);
        assertEquals(1, xmpp.offlineCount(bobUid));
        assertEquals(1, xmpp.offlineCount(carolUid));
        InvitedGroup invite = new InvitedGroup();
        invite.setGroupid(root.getId());
        login(bob, "Bob");
        LoginManager.getInstance().confirmJoinOrg(RuntimeEnvironment.getApplication(), invite, "Bob", true);
        syncFromCms();
        assertTrue(hasMember(root, bob) && hasMember(root, carol));
    }

    /** Carol, in the phone's contacts, goes up with the contacts after login into the app's contact list, is picked on the new organization's "from contacts" screen and invited from her card. */
    @Test
    public void createAnOrganizationFromContacts() throws Exception {
        String carol = newMobile();
        register(carol, "Carol");
        login(newMobile(), "Alice");
        OrgGroup root = myOrg("Hockey");
        Context app = RuntimeEnvironment.getApplication();
        OrgTestSupport.phoneContact("Carol", carol);
        // what the contact sync service does after login: upload the contacts, keep them in the app's list
        ContactSyncManager.getInstance().uploadContacts(app);

        OrgAddMemberActivity adding = addScreenOfNew(root);
        tapWord(adding, adding.getString(R.string.org_contact));
        MemberAddFromContactsActivity contacts = start(MemberAddFromContactsActivity.class, nextStarted());
        waitFor(() -> !contacts.contactList.isEmpty());
        tapRow(contacts.listView, R.id.listitem_friends_contacts_name_text, "Carol");
        ContactCardActivity card = start(ContactCardActivity.class, nextStarted());
        com.ixlerix.xinge.login.Screens.tap(card.findViewById(R.id.action_item), card.getString(R.string.save_contact));
        waitFor(card::isFinishing);
        syncFromCms();
        assertTrue(hasMember(root, carol));
    }

    /** The "from contacts" screen's search row (the list's first row, above the contacts), tapped, leaves the screen open as it was. */
    @Test
    public void tapTheSearchRowOfTheContactsScreen() throws Exception {
        login(newMobile(), "Alice");
        OrgGroup root = myOrg("Curling");
        OrgTestSupport.phoneContact("Dave", newMobile());
        ContactSyncManager.getInstance().uploadContacts(RuntimeEnvironment.getApplication());
        MemberAddFromContactsActivity contacts = start(MemberAddFromContactsActivity.class, with(MemberAddFromContactsActivity.class, "group", root));
        waitFor(() -> !contacts.contactList.isEmpty());
        android.view.View search = contacts.listView.getAdapter().getView(0, null, contacts.listView);
        contacts.listView.performItemClick(search, 0, 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(!contacts.isFinishing() && contacts.contactList.size() > 0);
    }
}
