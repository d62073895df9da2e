/*
 * Receives packets from the Smack connection, keeps only Xinge protocol packets, turns each into a
 * XingeMessage and hands it to the message dispatcher manager. Before dispatch, any group read
 * receipts carried by the message update the participants' last-message dates in the database.
 * XingeChat.TestUtils records a timestamp under the packet ID before the conversion and again
 * after dispatch.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.channel.protocal.message.dispatcher.MessageDispacherManager;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.PacketListener;

public class MessageListener implements PacketListener {
    public static final String DOMAIN_VOIP = "voip.extends.messenger.example";
    private static MessageListener _sharedMessageListener = null;

    /**
     * Creates the shared listener on the first call and returns that same instance on every later
     * call.
     */
    public static MessageListener getInstance() {
        if (_sharedMessageListener == null) {
            _sharedMessageListener = new MessageListener();
        }
        return _sharedMessageListener;
    }

    private void processXingeMessage(XingeMessage msg) {
        MessageDispacherManager.getInstance().fireDispacher(msg);
    }

    @Override
    public void processPacket(final Packet packet) {
        if (packet instanceof XingeMsgProtocal) {
            XingeChat.TestUtils.record(packet.getPacketID(), "Message received by listener"); //$NON-NLS-1$
            XingeMessage mMessage = XingeMessage.fromPacket((XingeMsgProtocal) packet);
            // The database update runs only when the read map has entries, and the message's
            // sender is passed with it.
            if (mMessage.getGroupReadMap().size() > 0) {
                ImDbFacade.updateGroupParticipantLastMsgDate(mMessage.getGroupReadMap(), mMessage.getFrom());
            }
            this.processXingeMessage(mMessage);
            XingeChat.TestUtils.record(packet.getPacketID(), "Converting to XingeMessage finished");//$NON-NLS-1$
        }
    }
}
