package com.ixlerix.connect;

import static org.junit.Assert.assertEquals;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.xmpp.XmppStandIn;

/** One user's profile and a batch of profiles, as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class ImProfileTest {

    @Test
    public void queriesOneAndABatchOfProfiles() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10021", "pw");
        xmpp.createAccount("10022", "pw");
        xmpp.setProfile("10021", "Dee", "http://files.example/dee.png", "busy");
        xmpp.setProfile("10022", "Eve", "http://files.example/eve.png", "away");

        // Atomic so that a value set from the callback's thread is seen by the polling test
        // thread.
        final AtomicReference<ProfileBean> one = new AtomicReference<ProfileBean>();
        XingeConnectImpl.getInstance().getOneProfileProperty("10021@" + xmpp.domain(),
                new IXingeConnect.ProfileQueryCallbackExt() {
                    public void profileQuery(ProfileBean bean) {
                        one.set(bean);
                    }

                    // Errors are not recorded, so the reference stays null on failure.
                    public void profileQueryError(String error) {
                    }
                });
        ImTestSupport.waitFor(() -> one.get() != null);
        assertEquals("Dee", one.get().getName());
        assertEquals("http://files.example/dee.png", one.get().getAvatar());
        assertEquals("busy", one.get().getStatus());

        // Same pattern as above, holding the whole list once the batch answer arrives.
        final AtomicReference<List<ProfileBatchBean>> batch = new AtomicReference<List<ProfileBatchBean>>();
        XingeConnectImpl.getInstance().getBatchProfile(
                Arrays.asList("10021@" + xmpp.domain(), "10022@" + xmpp.domain()),
                new IXingeConnect.ProfileBatchQueryCallback() {
                    public void profileBatchQuery(List<ProfileBatchBean> list) {
                        batch.set(list);
                    }

                    // Errors are not recorded here either, so a failed batch leaves the reference
                    // null.
                    public void profileBatchQueryError(String error) {
                    }
                });
        ImTestSupport.waitFor(() -> batch.get() != null);
        assertEquals(2, batch.get().size());
        // Index 1 is Eve, so the list comes back in the order of the requested JIDs.
        assertEquals("Eve", batch.get().get(1).getDisplayname());
        assertEquals("http://files.example/eve.png", batch.get().get(1).getAvatar());
    }
}
