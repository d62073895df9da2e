/*
 * Hooks run before each image is sent and when its upload starts.
 */
package com.ixlerix.xinge.im.chatting.actions;

/**
 * 图片发送回调接口
 */
public interface GroupSendCallback {

    public void showGrpSendImageView ();

    public void setGrpSendImageStruct ();
}
