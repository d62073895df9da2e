/*
 * Chat list item that shows a voice message as a bubble whose width grows with the clip duration.
 * Received one-to-one messages sit on the left; sent and group-send messages sit on the right.
 * Playback goes through the shared VoiceRecordPlay instance and the chat callback; this holder's
 * listener is attached while its message is the one playing, and it drives the speaker animation.
 * When an unread received clip is tapped, the static isPlayNext flag makes playCompleted find the
 * next unread received audio message in the adapter, play it, mark it as played and refresh the
 * list so the matching holder picks up the animation.
 */
package com.ixlerix.xinge.im.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.android.utils.DisplayUtil;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory.ChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.chatting.manager.VoiceRecordPlay;
import com.ixlerix.xinge.im.media.MyPlayAudioListener;
import com.ixlerix.xinge.im.utils.ImUtils;

import java.util.List;

public class VHAudio extends VHBase {

	private LinearLayout llSoundLayout;
	private ImageView ivIconRight;
	private ImageView ivIconLeft;
	private ImageView ivIconOrange;
	private TextView tvTimeLeft;
	private TextView tvTimeRight;

	private VoiceRecordPlay mAudioControl;
	private int mSoundPosition;

	/**
	 * Static, so one value is shared by every audio holder; it marks that finished playback should
	 * continue with the next unread received clip.
	 */
	public static boolean isPlayNext = false;

	Handler mHandler = new Handler();

	@Override
	protected int getContentResId() {
		return R.layout.chat_item_audio;
	}

	@Override
	protected void inflateContentView() {

		tvTimeRight = (TextView) findView(R.id.sound_time_right);
		ivIconRight = (ImageView) findView(R.id.sound_image_right);

		// Group-send items use a separate layout and never look up the left-side time, icon and
		// unread dot, so those fields stay null for them.
		if (isGroupSendMsg()) {
			llSoundLayout = (LinearLayout) findView(R.id.group_sound_layout);
			llSoundLayout.setVisibility(View.VISIBLE);
		} else {
			llSoundLayout = (LinearLayout) findView(R.id.sound_layout);
			tvTimeLeft = (TextView) findView(R.id.sound_time_left);
			ivIconLeft = (ImageView) findView(R.id.sound_image_left);
			ivIconOrange = (ImageView) findView(R.id.sound_orange);
		}

		mAudioControl = VoiceRecordPlay.getInstance(mContext);
	}

	@Override
	protected void bindContentView() {

		layoutUpdate();

		int length = setAudioLength();

		if (isReceivedMessage() && !isGroupSendMsg()) {
			tvTimeLeft.setVisibility(View.VISIBLE);
			ivIconLeft.setVisibility(View.VISIBLE);
			ivIconLeft.setBackgroundResource(R.drawable.sound_left);

			if (getSoundIsRead(mChatMessage)) {
				ivIconOrange.setVisibility(View.INVISIBLE);
			} else {
				ivIconOrange.setVisibility(View.VISIBLE);
			}
			tvTimeLeft.setText(length + "''");

			// Holders are rebound as the list scrolls or refreshes, so the one whose message is
			// playing reclaims the player's listener and records its adapter position for
			// getNextAudioMsg.
			if (isPlayingMsg()) {
				mAudioControl.setAudioListener(mMyPlayAudioListener);
				mSoundPosition = position;
				if (isPlayNext) {
					// In auto-continue mode startPlay skips the left animation, so it is started
					// here 200 ms after binding instead.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startLeftPlayingAnimation();
						}
					}, 200);
				}
			} else if (mAudioControl.getAudioListener() != null && mAudioControl.getAudioListener().equals(mMyPlayAudioListener)) {
				mAudioControl.setAudioListener(null);
			}

		} else {
			tvTimeRight.setVisibility(View.VISIBLE);
			ivIconRight.setVisibility(View.VISIBLE);
			ivIconRight.setBackgroundResource(R.drawable.sound_right);

			// Skipped for group-send items because their left views were never looked up.
			if (!isGroupSendMsg()) {
				ivIconLeft.setVisibility(View.GONE);
				ivIconOrange.setVisibility(View.GONE);
			}

			tvTimeRight.setText(length + "''");

			if (isPlayingMsg()) {
				mAudioControl.setAudioListener(mMyPlayAudioListener);
			} else if (mAudioControl.getAudioListener() != null && mAudioControl.getAudioListener().equals(mMyPlayAudioListener)) {
				mAudioControl.setAudioListener(null);
			}
		}

	}

	private int setAudioLength() {
		MessageElementFactory.EmbeddedFile ef = mChatMessage.getEmbeddedFile();
		int length = ef.duration;
		int screenWidth = DisplayUtil.getDeviceWidth(mContext);
		// Width is 20% of the screen plus screenWidth/144 (integer division) per unit of duration;
		// on a 1080-pixel screen a duration of 10 gives 216 + 7 * 10 = 286 pixels.
		int width = (int) (screenWidth * 0.2) + screenWidth / 144 * length;
		// The group layout gets LinearLayout params and the other layout gets FrameLayout params,
		// each centred with 10-pixel margins.
		if (isGroupSendMsg()) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(10, 10, 10, 10);
			llSoundLayout.setLayoutParams(layoutParams);
		} else {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(10, 10, 10, 10);
			llSoundLayout.setLayoutParams(layoutParams);
		}

		return length;
	}

	@Override
	protected void onItemClick() {
		if (isReceivedMessage() && !isGroupSendMsg()) {
			if (isPlayingMsg()) {
				isPlayNext = false;
				mChatCallback.stopSoundPlaying();
				stopPlayingViewUpdate();
			} else {
				mSoundPosition = position;
				playSoundMsg(mChatMessage);
				Logger.iForIm("HW_AUDIO_REV play click 1... isPlayNext = " + isPlayNext);
				// Read status is checked before markSoundAsRead runs, so auto-continue is turned
				// on only when the tapped clip had not been played yet.
				if (getSoundIsRead(mChatMessage)) {
					isPlayNext = false;
				} else {
					isPlayNext = true;
				}
				markSoundAsRead(mChatMessage);
				Logger.iForIm("HW_AUDIO_REV play click 2... isPlayNext = " + isPlayNext);
			}
		} else {
			if (isPlayingMsg()) {
				Logger.iForIm("HW_AUDIO stop click ... ");
				isPlayNext = false;
				mChatCallback.stopSoundPlaying();
				stopPlayingViewUpdate();
			} else {
				Logger.iForIm("HW_AUDIO play click ... ");
				mSoundPosition = position;
				isPlayNext = false;
				playSoundMsg(mChatMessage);
				markSoundAsRead(mChatMessage);
				Logger.iForIm("HW_AUDIO  ... start 2 ");
			}
		}
	}

	@Override
	protected boolean onItemLongClick() {
		mChatCallback.createTextPopUpDialog(mChatMessage);
		return true;
	}

	/**
	 * A status value of 1 from the chat message store counts as played; any other value counts as
	 * unread.
	 */
	private boolean getSoundIsRead(XingeMessage xingeMessage) {
		String msgId = xingeMessage.getMessageId();
		int isRead = ChatMessage.getSoundMsgStatus(msgId);
		return isRead == 1;
	}

	private boolean isPlayingMsg() {
		String playingId = mAudioControl.getPlayingMsgId();
		String msgId = mChatMessage.getMessageId();
		// True only when the player reports a non-empty playing id equal to this message's id.
		return !Common.isNullOrEmpty(playingId) && playingId.equals(msgId);
	}

	private void startLeftPlayingAnimation() {
		ivIconLeft.setBackgroundResource(R.drawable.voice_from_anim);
		// The instanceof check guards the cast in case the drawable resource is not an
		// AnimationDrawable.
		if (ivIconLeft.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable animation = (AnimationDrawable) ivIconLeft.getBackground();
			if (!animation.isRunning()) {
				animation.start();
			}
		}
		ivIconOrange.setVisibility(View.INVISIBLE);
	}

	private void startRightPlayingAnimation() {
		ivIconRight.setBackgroundResource(R.drawable.voice_to_anim);
		if (ivIconRight.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable animation = (AnimationDrawable) ivIconRight.getBackground();
			if (!animation.isRunning()) {
				animation.start();
			}
		}
	}

	private void stopPlayingViewUpdate() {
		if (isReceivedMessage() && !isGroupSendMsg()) {
			if (ivIconLeft.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable animation = (AnimationDrawable) ivIconLeft.getBackground();
				if (animation.isRunning()) {
					animation.stop();
				}
			}
			ivIconLeft.setBackgroundResource(R.drawable.sound_left);
		} else {
			if (ivIconRight.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable animation = (AnimationDrawable) ivIconRight.getBackground();
				if (animation.isRunning()) {
					animation.stop();
				}
			}
			ivIconRight.setBackgroundResource(R.drawable.sound_right);
		}
	}

	private MyPlayAudioListener mMyPlayAudioListener = new MyPlayAudioListener() {
		@Override
		public void startPlay() {
			if (isReceivedMessage() && !isGroupSendMsg()) {
				// While continuing to the next clip, the left animation is left to the delayed
				// start in bindContentView after the list refresh.
				if (!isPlayNext) {
					startLeftPlayingAnimation();
				}
			} else {
				startRightPlayingAnimation();
			}
		}

		@Override
		public void playCompleted() {
			stopPlayingViewUpdate();
			// After the current clip ends, auto-continue plays and marks the next unread received
			// clip, or releases the player when none is found.
			if (isPlayNext) {
				XingeMessage xingeMessage = getNextAudioMsg();
				if (xingeMessage != null) {
					playSoundMsg(xingeMessage);
					markSoundAsRead(xingeMessage);
				} else {
					VoiceRecordPlay.getInstance(mContext).destroyRecord();
				}
				// The refresh rebinds rows, so the holder of the newly playing message reattaches
				// the listener and starts its animation.
				adapter.notifyDataSetChanged();
			} else {
				VoiceRecordPlay.getInstance(mContext).destroyRecord();
			}
		}
	};

	private void playSoundMsg(XingeMessage xingeMessage) {
		if (xingeMessage.getContentType().equals(MessageContentType.audio)) {
			mChatCallback.playAudioFile(xingeMessage, mMyPlayAudioListener);
		}
	}

	private void markSoundAsRead(XingeMessage xingeMessage) {
		String msgId = xingeMessage.getMessageId();
		ChatMessage.markSoundMsgAsPlayed(msgId);
	}

	private void layoutUpdate() {
		if (isReceivedMessage() && !isGroupSendMsg()) {
			llSoundLayout.setBackgroundResource(R.drawable.dialogue_left);
		} else {
			llSoundLayout.setBackgroundResource(R.drawable.dialogue_right);
		}
	}

	private XingeMessage getNextAudioMsg() {
		List<DBChatMessage> datas = adapter.getItems();
		// Scans forward from the position after the last played clip, skips the user's own
		// messages, and stops at the first received audio message not yet played.
		for (int i = mSoundPosition + 1; i < adapter.getItems().size(); i++) {
			DBChatMessage dbChatMessage = datas.get(i);
			XingeMessage msg = XingeMessage.fromObject(dbChatMessage);
			if (!ImUtils.isSelf(msg.getFrom())) {
				if (!getSoundIsRead(msg) && msg.getContentType().equals(MessageContentType.audio)) {
					mSoundPosition = i;
					return msg;
				}
			}
		}
		// With no candidate found, the position is reset and auto-continue is switched off, so
		// playCompleted stops chaining.
		mSoundPosition = 0;
		isPlayNext = false;
		return null;
	}

}
