/*
 * Receives the group-send recipient names and count, and the send type.
 */
package com.ixlerix.xinge.im.chatting.actions;

public interface GroupSendInputView {
    public void showGrpSendInputView(String grpSendNameList,int memberCount);
    public void setGrpSendmType(int type);
}
