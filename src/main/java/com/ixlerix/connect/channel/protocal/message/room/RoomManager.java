/*
 * Receives room packets and passes each one to a fixed chain of processors in turn: create, member
 * exit, remove, update. The first processor that returns true claims the packet, and the rest
 * never see it.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import java.util.ArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 房间信息处理器
 *
 */

public class RoomManager implements PacketListener {

    private static RoomManager mInstance;
    private ArrayList<IRoomProcessable> mListener;

    private RoomManager() {
        mListener = new ArrayList<IRoomProcessable>();
        mListener.add(new RoomCreateProcessor());
        mListener.add(new RoomMemberExitProcessor());

        mListener.add(new RoomRemoveProcessor());
        mListener.add(new RoomUpdateProcessor());
    }

    /**
     * Lazily creates the single instance on first use, which builds the processor chain once.
     */
    public static RoomManager getInstance() {
        if (mInstance == null) {
            mInstance = new RoomManager();
        }
        return mInstance;
    }

    @Override
    public void processPacket(Packet packet) {
        // Order matters: a processor earlier in the list that returns true stops the loop, so the
        // later ones are skipped for that packet.
        for (IRoomProcessable processable : mListener) {
            if (processable.onRoomProcess(packet)) {
                break;
            }
        }
    }
}
