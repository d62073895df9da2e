/*
 * Collects the actions that message rows hand back to the hosting chat screen. These cover audio
 * playback, file upload and sharing, copying, forwarding, revoking, removing and retrying
 * messages, opening profiles, images, files, cards and bulletin HTML, and long-press dialogs.
 * BaseChatAdapter passes one implementation to every holder through setChatCallback, so every row
 * reports to the same object.
 */
package com.ixlerix.xinge.im.base;

import android.widget.ProgressBar;

import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.im.media.MyPlayAudioListener;

/**
 * MessageItem中按键操作回调
 * 使用者继承并实现该接口的方法,获取到MessageItem中按键对应的内容
 */
public interface IMessageItemCallback 
{
	/**
	 * 播放音频文件接口
	 * @param chatMessage 包含音频文件的消息
	 * @param playListener 播放监听
	 */
	void playAudioFile(XingeMessage chatMessage, MyPlayAudioListener playListener);
	
	int getSoundLength();

	/**
	 * Receives the row's ProgressBar along with the message, so the implementation gets the row's
	 * view as well as the data.
	 */
	void uploadFile(ProgressBar pb, XingeMessage chatMessage);

	void shareFileMessage(XingeMessage message);

	void shareCardMessage(XingeMessage message) ;
	
	void copyMessage(XingeMessage chatMessage);

	/**
	 * Group One More
	 */
	void sendGroupOneMore(XingeMessage xingeMessage);
	
	/**
	 * Share One Message
	 */
	void shareMessage(XingeMessage xingeMessage);
	
	void revokeMessage(XingeMessage chatMessage);

	void forwardMessage(XingeMessage chatMessage);
	
	void shareImageMessage(XingeMessage chatMessage);
	
	void copyImageMessage(XingeMessage chatMessage);

	void removeMessage(XingeMessage chatMessage);

	void retrySend(XingeMessage chatMessage);

	void showInviteDialog();

	/**
	 * 转到个人或第三方名片页
	 * @param thirdParty 若为true则会跳转到第三方名片页
	 */
	void gotoProfile(XingeMessage chatMessage, boolean thirdParty);

	void showGroupSendInfo(XingeMessage chatMessage);

	void showBulletinHtml(String html);

	/**
	 * 显示名片的详细信息
	 */
	void showCardInfo(MessageElementFactory.EmbeddedCard card, String text);

	void displayImage(XingeMessage msg);

	void showFile(XingeMessage chatMessage);

	boolean isCurrentUser(XingeChatMember author);

	void longPressAvatar(String id, String nickName);

	void startDialActivity(String number);

	void startSMSDialActivity();

	void updateTitle();

	String getRoomName();

	void stopSoundPlaying();

	/**
	 * 长按文本消息
	 */
	void createTextPopUpDialog(XingeMessage chatMessage);

	/**
	 * 长按未读消息条
	 */
	void createUnReadPopUpDialog(XingeMessage chatMessage);

}
