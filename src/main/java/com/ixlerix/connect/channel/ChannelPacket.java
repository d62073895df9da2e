/*
 * Adds packet sending to a channel connection on top of Smack's XingeConnection. Each send first
 * checks isChannelConnected and returns NOT_CONNECTED_SERVER at once when offline. Otherwise,
 * sendPacket queues the work on one executor shared by all instances and returns NO_ERROR, while
 * sendPacketSync runs it on the caller's thread. Both paths end in sendPacketSynchronized, which
 * sends the packet, waits for a reply with the same packet ID, and hands either that reply or a
 * made-up error IQ to the listener. The IQ and message helpers wrap typed callbacks into an
 * IXingePacketListener that splits replies into success and error.
 */
package com.ixlerix.connect.channel;

import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IXingeMessageCallback;
import com.ixlerix.connect.channel.base.IXingePacket;
import com.ixlerix.connect.channel.base.IXingePacketListener;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.oldProtocal.XingePacketIdFilter;
import com.ixlerix.connect.database.dbmanager.CurrentUserInfoMg;

import org.jivesoftware.smack.xinge.XingeConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.PacketCollector;

/**
 * 支持发送各种包的Channel
 *
 */
public abstract class ChannelPacket extends ChannelConnection {

    /**
     * Created on first use and shared by every ChannelPacket, so asynchronous sends from all
     * channels queue on the same executor.
     */
    private static XingeExecutor channelExecutor = null;

    /**
     * Synchronized so that concurrent first calls still create only one executor.
     */
    private static synchronized XingeExecutor getExecutor() {
        if (channelExecutor == null) {
            channelExecutor = new XingeExecutor("XingeChannelExecutor");
        }

        return channelExecutor;
    }
    /**
     * 获取底层的Connection
     */
    protected abstract XingeConnection getConnection();
    /**
     * 当前Channel是否已经连接
     */
    @Override
    public abstract boolean isChannelConnected();
    /**
     * 发送XMPP回执package
     */
    public int sendAckMessage(Packet packet) {
        // A null listener means no reply is reported. The return value only tells whether the send
        // was queued.
        return sendPacket(packet, null);
    }

    /**
     * 发送IQ
     */
    public int sendIQ(XingeIQ iq, IXingePacketListener packetListener) {
        return sendPacket(iq, packetListener);
    }

    /**
     * Adapts the callback. A reply passes only if it is a XingeIQ and the ID given to the listener
     * equals this IQ's ID, or the IQ had no ID. An ERROR-type IQ goes to error and any other goes
     * to complete. Example: a result IQ for ID abc7 reaches complete, while a Message reply is
     * ignored and rc gets no call for it.
     */
    public int sendIQ(XingeIQ iq, final XingeIQCallback rc) {
        final String packetID = iq.getPacketID();
        return sendIQ(iq, rc != null ? new IXingePacketListener() {
            @Override
            public void process(String channelId, IXingePacket packet) {
                if (((packetID == null) || packetID.equals(channelId))
                        && (packet instanceof XingeIQ)) {
                    XingeIQ xiq = (XingeIQ) packet;
                    if (xiq.getType().equals(IQ.Type.ERROR)) {
                        rc.error(((XingeIQ) packet));
                    } else {
                        rc.complete(channelId, (XingeIQ) packet);
                    }
                }
            }
        } : null);
    }
    
    public int sendIQSync(XingeIQ iq, IXingePacketListener packetListener) {
        return sendPacketSync(iq, packetListener);
    }

    /**
     * Same adaptation as sendIQ, but the reply is awaited on the calling thread, which can block
     * for up to IQTime, 30000 ms.
     */
    public int sendIQSync(XingeIQ iq, final XingeIQCallback rc) {
        final String packetID = iq.getPacketID();
        return sendPacketSync(iq, rc != null ? new IXingePacketListener() {
            @Override
            public void process(String channelId, IXingePacket packet) {
                if (((packetID == null) || packetID.equals(channelId))
                        && (packet instanceof XingeIQ)) {
                    XingeIQ xiq = (XingeIQ) packet;
                    if (xiq.getType().equals(IQ.Type.ERROR)) {
                        rc.error(((XingeIQ) packet));
                    } else {
                        rc.complete(channelId, (XingeIQ) packet);
                    }
                }
            }
        } : null);
    }

    /**
     * 发送XMPP package
     */
    protected int sendPacket(final Packet packet, final IXingePacketListener packetListener) {
        // The connection is checked before queuing so the caller gets NOT_CONNECTED_SERVER at
        // once. NO_ERROR afterwards only means the task was submitted, not that the packet went
        // out.
        if (!isChannelConnected()) {
            Logger.iForImModule("CAN NOT send packet, No connected to server now");
            return XingeError.NOT_CONNECTED_SERVER.code();
        }

        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                sendPacketSynchronized(packet, packetListener);
            }
        });
        return XingeError.NO_ERROR.code();
    }
    
    protected int sendPacketSync(Packet packet, IXingePacketListener packetListener) {
        if (!isChannelConnected()) {
            Logger.iForImModule("CAN NOT send packet, No connected to server now");
            return XingeError.NOT_CONNECTED_SERVER.code();
        }

        sendPacketSynchronized(packet, packetListener);
        return XingeError.NO_ERROR.code();
    }

    /**
     * 同步发送XMPP package, 并等待同ID的返回包
     */
    public void sendPacketSynchronized(final Packet packet, final IXingePacketListener packetListener) {
        // The request's ID drives both the reply filter and any made-up error IQ, and each
        // listener call receives it as the channel ID.
        String userCallIdStr = packet.getPacketID();
        // Checked again here because a queued task may run after the connection has dropped. In
        // that case the listener gets a NOT_CONNECTED_SERVER error IQ instead of nothing.
        if (!isChannelConnected()) {
            Logger.iForImModule("Channel is not connected!");
            if (packetListener != null) {
                Logger.iForImModule("HW_PACKET sendPacketSynchronized");
                XingeIQ iq = XingeIQ.newIQError(XingeError.NOT_CONNECTED_SERVER);
                iq.setPacketID(userCallIdStr);
                ListenerWrapper listener = new ListenerWrapper(
                        packetListener, new XingePacketIdFilter(userCallIdStr));
                listener.process(userCallIdStr, iq);
            }
            return;
        }
        
        PacketCollector myCollector = null;

        // The collector is created before the packet is sent, so a fast reply with the same ID
        // cannot slip past it.
        try {
            // 建立包 ID 过滤器
            PacketIDFilter packetFilter = new PacketIDFilter(userCallIdStr);

            // Create the packet collector
            myCollector = getConnection()
                    .createPacketCollector(packetFilter);

            getConnection().sendPacket(packet);
            Packet result = null;

            /// wait for response; messages use a shorter timeout than IQs
            result = myCollector.nextResult(packet instanceof XingeMessage
                    ? ChannelConfiguration.MsgTime : ChannelConfiguration.IQTime);
            if(null != result && null != packetListener){
            	ListenerWrapper listener = new ListenerWrapper(packetListener, new XingePacketIdFilter(result.getPacketID()));
            	// A Message reply is converted with XingeMsgProtocal.fromMessage before delivery.
            	// Other packet types are passed on as received.
            	listener.process(userCallIdStr, result instanceof Message ? XingeMsgProtocal.fromMessage((Message) result) : result);
            }
            
            ///fake an error IQ if no response arrived
            if(null == result){
            	// A timeout is reported with the same NOT_CONNECTED_SERVER code as a dropped
            	// connection, so listeners cannot tell the two apart.
            	XingeIQ iq = XingeIQ.newIQError(XingeError.NOT_CONNECTED_SERVER);
                iq.setPacketID(userCallIdStr);
                ListenerWrapper listener = new ListenerWrapper(
                        packetListener, new XingePacketIdFilter(userCallIdStr));
                listener.process(userCallIdStr, iq);
            }

        } catch (Exception e) {
            // Exceptions are logged and the listener receives an error IQ. sendPacketSync
            // still returns NO_ERROR.
            Logger.eForImModule("Failed to send request or process response:", e);
            if (packetListener != null) {
                XingeIQ iq = XingeIQ.newIQError(XingeError.NOT_CONNECTED_SERVER);
                iq.setPacketID(userCallIdStr);
                ListenerWrapper listener = new ListenerWrapper(
                        packetListener, new XingePacketIdFilter(userCallIdStr));
                listener.process(userCallIdStr, iq);
            }
        } finally {
            // Cancelling in finally detaches the collector on every path, including timeouts and
            // exceptions.
            if (myCollector != null) {
                myCollector.cancel();
            }
        }

    }

    /**
     * 发送Xinge消息 package
     */
    public int sendXingeMessage(XingeMessage packet) {
        // The sender name and from JID are stamped on the message here, so callers need not set
        // them. The send is fire-and-forget, with no listener.
        packet.setSenderName(CurrentUserInfoMg.getUserName(XingeConnectContext.getAppContext()));
        packet.setFrom(getConnection().getConfiguration().getJID());

        return sendPacket(packet, null);
    }
    
    /* 
     * send message sync
     */
    public int sendXingeMessageSync(XingeMessage packet, final IXingeMessageCallback iq) {
    	// Because the packet is a XingeMessage, this blocks for up to MsgTime, 3000 ms. A missing
    	// reply becomes the made-up error IQ and so ends in onError.
    	packet.setSenderName(CurrentUserInfoMg.getUserName(XingeConnectContext.getAppContext()));
    	packet.setFrom(getConnection().getConfiguration().getJID());
    	final String packetID = packet.getPacketID();
    	return sendPacketSync(packet, iq != null ? new IXingePacketListener() {
    		@Override
    		public void process(String channelId, IXingePacket packet) {
    			// Any packet arriving with a matching id triggers onSuccess(), or onError()
    			// for an error IQ.
    			if (((packetID == null) || packetID.equals(channelId))) {
    				if ((packet instanceof XingeIQ)
    						&& ((XingeIQ) packet).getType().equals(IQ.Type.ERROR)) {
    					iq.onError();
    				} else {
    					iq.onSuccess();
    				}
    			}
    		}
    	} : null);
    }
}
