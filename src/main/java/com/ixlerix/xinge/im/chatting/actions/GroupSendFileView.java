/*
 * Callbacks that file senders use to set up and show group-send file sending.
 */
package com.ixlerix.xinge.im.chatting.actions;

public interface GroupSendFileView {
    public void setGrpSendFileStruct();

    public void showGrpSendFileView();
}
