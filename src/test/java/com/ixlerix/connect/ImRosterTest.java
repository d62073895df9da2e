package com.ixlerix.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.xmpp.XmppStandIn;

/**
 * Roster: our request agreed by the other side, a request to us stored and agreed, a friend
 * removed. (The client offers no refusal of its own; a refusal it receives changes nothing.)
 */
@RunWith(RobolectricTestRunner.class)
public class ImRosterTest {

    @Test
    public void requestAgreeAndRemoveFriends() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        String me = ImTestSupport.USER + "@" + xmpp.domain();
        Peer bo = new Peer(xmpp, "10012");
        Peer cy = new Peer(xmpp, "10013");
        cy.connection.getRoster();
        String boJid = "10012@" + xmpp.domain(), cyJid = "10013@" + xmpp.domain();

        XingeRosterManager.getInstance().addFriend(boJid, "Al", "hello");
        // the server tells Bo of the request (a message from the server)
        ImTestSupport.waitFor(() -> bo.received.toString().contains("from=\"" + xmpp.domain() + "\"></message>"));
        bo.action("roster", "add", "<receiver>" + me + "</receiver><answer>true</answer><name>Bo</name>");
        ImTestSupport.waitFor(() -> ImDbFacade.isExistXingeUser(boJid));
        assertTrue(xmpp.rosterOf(ImTestSupport.USER).contains("10012"));

        cy.action("roster", "add", "<receiver>" + me + "</receiver><name>Cy</name><reason>hi</reason>");
        ImTestSupport.waitFor(() -> ImDbFacade.queryNotifyByJid(cyJid) != null);
        XingeRosterManager.getInstance().agreeFriend(cyJid, "Cy");
        ImTestSupport.waitFor(() -> ImDbFacade.isExistXingeUser(cyJid) && ImDbFacade.queryNotifyByJid(cyJid) == null);
        assertTrue(xmpp.rosterOf(ImTestSupport.USER).contains("10013"));

        XingeRosterManager.getInstance().removeFriend(boJid);
        ImTestSupport.waitFor(() -> !ImDbFacade.isExistXingeUser(boJid));
        assertFalse(xmpp.rosterOf(ImTestSupport.USER).contains("10012"));
        assertNotNull(ImDbFacade.queryXingeUserByJid(cyJid));
        bo.close();
        cy.close();
    }
}
