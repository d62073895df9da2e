package com.ixlerix.xinge.im.listener;

import android.widget.ProgressBar;

import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.im.audio.PlaybackListener;

/**
 * What the rows of a chat ask of the chat screen: message actions of the popup menus, resending,
 * playing voice, opening files, cards, bulletins and profiles. ChatRoomActivity and
 * ChatRoomActivityNew implement it and hand themselves to the message adapter.
 */
public interface ChatCallback {

	void playAudioFile(XingeMessage message, PlaybackListener listener);

	int getSoundLength();

	void stopSoundPlaying();

	void uploadFile(ProgressBar progressBar, XingeMessage message);

	void copyMessage(XingeMessage message);

	void copyImageMessage(XingeMessage message);

	void removeMessage(XingeMessage message);

	void forwardMessage(XingeMessage message);

	void revokeMessage(XingeMessage message);

	void retrySend(XingeMessage message);

	void sendGroupOneMore(XingeMessage message);

	void showGroupSendInfo(XingeMessage message);

	void shareMessage(XingeMessage message);

	void shareImageMessage(XingeMessage message);

	void shareFileMessage(XingeMessage message);

	void shareCardMessage(XingeMessage message);

	void showInviteDialog();

	void gotoProfile(XingeMessage message, boolean thirdParty);

	void showBulletinHtml(String messageId);

	void showCardInfo(MessageElementFactory.EmbeddedCard card, String text);

	void displayImage(XingeMessage message);

	void showFile(XingeMessage message);

	boolean isCurrentUser(XingeChatMember member);

	void longPressAvatar(String jid, String nickname);

	void startDialActivity(String phoneNumber);

	void startSMSDialActivity();

	void updateTitle();

	String getRoomName();

	void createTextPopUpDialog(XingeMessage message);

	void createUnReadPopUpDialog(XingeMessage message);
}
