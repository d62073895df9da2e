/*
 * Renders a voice message in the chat list and drives its playback through the shared VoicePlayer
 * and the chat callback. updateContent sizes the bubble from the clip duration and picks the
 * incoming left-side views or the outgoing right-side views. It attaches this view's listener to
 * the player only while the player's current message is this one. onContentClick toggles playback
 * and marks the message as played in ImDbFacade. The static playNext flag, which every instance
 * shares, works with lastIndex and setClickListeners to move on to later voice messages in the
 * adapter. updateContent relies on the views and player that initContent looks up.
 */
package com.ixlerix.xinge.im.chatitem;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.ScreenUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.audio.PlaybackListener;
import com.ixlerix.xinge.im.chatting.actions.VoicePlayer;
import com.ixlerix.xinge.im.utils.ImUtils;

import java.util.List;

public class AudioItemView extends ChatMessageItem {
    private ImageView  rightIcon;
    private TextView rightDuration;
    private LinearLayout container;
    private TextView leftDuration;
    private ImageView leftIcon;
    private ImageView unreadDot;
    /**
     * Adapter position of the message last played, or last shown as playing; setClickListeners
     * starts its search one past this position.
     */
    private int lastIndex;
    /**
     * Static, so a single value is shared by all audio items. It is cleared on any stop click, on
     * any outgoing click, and when setClickListeners finds no further message.
     */
    public static boolean playNext ;
    private VoicePlayer audioManager;

    private PlaybackListener audioListener = new AutoPlayListener(this);
    /**
     * A Handler created with no arguments uses the Looper of the thread that constructs the view,
     * and the delayed RefreshRunnable posts run on that Looper.
     */
    Handler handler = new Handler();
    
    private boolean isUnplayed(XingeMessage msg) {
        // markPlayed writes the status that this method reads back; both look it up by message id.
        return ImDbFacade.getSoundMsgStatus(msg.getMessageId()) == 1;
    }
    void playAudio(XingeMessage msg) {
        // Messages that are not audio are ignored, so no listener is passed to the player for
        // them.
        if (msg.getContentType().equals(MessageContentType.audio)) {
            chatCallback.playAudioFile(msg, audioListener);
        }
    }
    void markPlayed(XingeMessage msg) {
    	ImDbFacade.markSoundMsgAsPlayed(msg.getMessageId());
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.im_chat_message_item_audio_layout;
    }
    private int findGroupSendViews(){
        int duration = message.getEmbeddedFile().duration;
        int screenWidth = ScreenUtils.getDeviceWidth(context);
        final double minDurationWidthRatio = 0.2;
        // The width is a fifth of the screen plus screenWidth/144 pixels per unit of duration,
        // using integer division. A 720-pixel screen with duration 10 gives 144 + 5*10 = 194
        // pixels; on a 1080-pixel screen the step is truncated from 7.5 to 7.
        int  durationWidth = (int)(screenWidth * minDurationWidthRatio) 
                + (screenWidth / 144) * duration;
        // Group-send mode gets LinearLayout params and normal mode gets FrameLayout params, both
        // centred with 10-pixel margins; the duration is returned for the duration labels.
        if (isGroupSendMode()) {
           
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    durationWidth, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER ;
            params.setMargins(10, 10, 10, 10);
            container.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params  = new FrameLayout.LayoutParams(
                    durationWidth, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER ;
            params.setMargins(10, 10, 10, 10);
            container.setLayoutParams(params);
        }
        return duration;
    }
    private boolean isPlayingThisMessage(){
        String playingMsgId = audioManager.getPlayingMsgId();
        String toPlayMsgId =  message.getMessageId();
        // Returns false when nothing is playing, so a null or empty player id never matches this
        // message.
        boolean ret = ! StringUtils.isNullOrEmpty(playingMsgId) &&
                       playingMsgId.equals(toPlayMsgId);
        return ret;
    }
    final void loadMessageInfo(){
        // Switches to the animated left icon and starts its frames if they are not already
        // running, then hides the unread dot. leftIcon and unreadDot are looked up only outside
        // group-send mode.
        leftIcon.setBackgroundResource(R.drawable.im_left_view_audio_play_icon);
        if (leftIcon.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable frameAnim = (AnimationDrawable) leftIcon.getBackground();
            if (!frameAnim.isRunning()) {
                frameAnim.start();
            }
        }
        unreadDot.setVisibility(View.INVISIBLE);
    }
    
    final void arrangeContent(){
        // Starts the right-side icon animation in the same way, for outgoing or group-send items.
        rightIcon.setBackgroundResource(R.drawable.im_right_view_audio_play_icon);
        if (rightIcon.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable frameAnim = (AnimationDrawable) rightIcon.getBackground();
            if (!frameAnim.isRunning()) {
                frameAnim.start();
            }
        }
    }
    final void bindGroupSendInfo(){
        // Stops the icon animation on this item's side and restores the static icon; the side is
        // chosen by the same rule that updateContent uses.
        if (isIncoming() && !isGroupSendMode()) {
            if (leftIcon.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable frameAnim = (AnimationDrawable) leftIcon.getBackground();
                if (frameAnim.isRunning()) {
                    frameAnim.stop();
                }
            } 
            leftIcon.setBackgroundResource(R.drawable.im_audio_player_press);
            
        } else {
            if (rightIcon.getBackground() instanceof AnimationDrawable){
                AnimationDrawable frameAnim = (AnimationDrawable) rightIcon.getBackground();
                if (frameAnim.isRunning()) {
                    frameAnim.stop();
                }
            }
            rightIcon.setBackgroundResource(R.drawable.im_audio_player_normal);
        }
    }
    private void setLongClickListeners(){
        // The background follows the same side rule: incoming items outside group-send mode get
        // the incoming bubble, and all others get the outgoing one.
        if (isIncoming() && !isGroupSendMode()) {
            container.setBackgroundResource(R.drawable.im_incoming_gray_middle);
        } else {
            container.setBackgroundResource(R.drawable.im_outgoterst_gray_middle);
        }
    }
    final XingeMessage setClickListeners(){
        // Scans forward from lastIndex + 1 for the first audio message not sent by the current
        // user whose isUnplayed check is false, and remembers its index; with lastIndex 3, for
        // example, the search starts at 4. If none is found, lastIndex resets to 0, playNext is
        // cleared and null is returned.
        List<DBChatMessage> dbmsg = adapter.getItems();
        int startIndex = lastIndex + 1;
        XingeMessage msgInfo = null;
        for(int i = startIndex; i < adapter.getItems().size(); i++) {
            msgInfo = XingeMessage.fromObject(dbmsg.get(i));
            if (!ImUtils.isSelf(msgInfo.getFrom()) && !isUnplayed(msgInfo)
                    && msgInfo.getContentType().equals(MessageContentType.audio)) {
                lastIndex = i;
                return msgInfo ;
            } 
        } 
        lastIndex = 0;
        playNext = false;
        return null;
    }
    @Override
    protected void initContent() {
        rightDuration = (TextView) findViewById(R.id.im_right_voice_duration);
        rightIcon = (ImageView) findViewById(R.id.im_right_voice);
        // Outside group-send mode the left-side views are looked up. In group-send mode they stay
        // null, so later uses in this class are guarded by the same mode check.
        if (isGroupSendMode()) {
            container = (LinearLayout) findViewById(R.id.im_chat_voice_item);
            container.setVisibility(View.VISIBLE);
        } else {
            container = (LinearLayout) findViewById(R.id.im_normal_voice_content);
            leftDuration = (TextView) findViewById(R.id.im_left_voice_duration);
            leftIcon = (ImageView) findViewById(R.id.im_left_voice);
            unreadDot = (ImageView) findViewById(R.id.im_chat_voice_unsent_circle);
        }
        // Shared player instance, compared against this item in isPlayingThisMessage.
        audioManager = VoicePlayer.getInstance(context);

    }

    @Override
    protected void updateContent() {
        setLongClickListeners();
        int duration = findGroupSendViews();
        
        if (isIncoming() && !isGroupSendMode()) {
            leftDuration.setVisibility(View.VISIBLE);
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setBackgroundResource(R.drawable.im_audio_player_press);
            if(isUnplayed(message)) {
                unreadDot.setVisibility(View.INVISIBLE);
            } else {
                unreadDot.setVisibility(View.VISIBLE);
            }
            leftDuration.setText(duration+"''");
            
            
            // Views are reused for different messages. The player's listener is moved to this view
            // only while it shows the playing message, and it is removed when it is still this
            // view's listener but the view now shows another message.
            if(isPlayingThisMessage()) {
                audioManager.setAudioListener(audioListener);
                // Records this position so that setClickListeners continues after it; when
                // playNext is set, a RefreshRunnable is posted 200 ms later.
                lastIndex = position;
                if (playNext) {
                    handler.postDelayed(new RefreshRunnable(this),200);
                }  
               
            } else {
                if (audioManager.getAudioListener() != null  && 
                     audioManager.getAudioListener().equals(audioListener)) {
                    audioManager.setAudioListener(null);
                }
            }
        } else {
            rightDuration.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setBackgroundResource(R.drawable.im_audio_player_normal);
            if (!isGroupSendMode()) {
                // Outgoing items in normal mode hide the left icon and the unread dot, so only the
                // right side shows.
                leftIcon.setVisibility(View.GONE);
                unreadDot.setVisibility(View.GONE);
            }
            rightDuration.setText(duration+"''");
            if(isPlayingThisMessage()) {
                audioManager.setAudioListener(audioListener);
            } else {
                if (audioManager.getAudioListener() != null  && 
                        audioManager.getAudioListener().equals(audioListener)) {
                    audioManager.setAudioListener(null);
                }
            }
        }
    }
    @Override
    protected void onContentClick() {
        if (isIncoming() && !isGroupSendMode()) {
                // Clicking the message that is playing stops it, turns off playNext and restores
                // the static icon.
                if(isPlayingThisMessage()) {
                    playNext = false;
                  
                    chatCallback.stopSoundPlaying();
                    bindGroupSendInfo();
                } else {
                    lastIndex = position;
                    playAudio(message);
                    Logger.iForIm("HW_AUDIO_REV play click 1... isPlayNext = " + playNext);
                    // playNext is set before markPlayed runs, so it reflects the status read
                    // before this click and is the inverse of isUnplayed.
                    playNext = isUnplayed(message) ? false : true;
                    markPlayed(message);
                    Logger.iForIm("HW_AUDIO_REV play click 2... isPlayNext = " + playNext);
                }
        } else {
            if (isPlayingThisMessage()) {
                Logger.iForIm("HW_AUDIO stop click ... ");
                playNext = false;
                chatCallback.stopSoundPlaying();
                bindGroupSendInfo();
            } else {
                Logger.iForIm("HW_AUDIO play click ... ");
                lastIndex = position;
                // Outgoing and group-send clicks never continue on to a following message.
                playNext = false;
                playAudio(message);
                markPlayed(message);
                Logger.iForIm("HW_AUDIO  ... start 2 ");
                
            }
        }
    }
    @Override
    protected boolean isCompactLayout() {
        // Opens the text pop-up dialog for this message as a side effect, then reports true.
        chatCallback.createTextPopUpDialog(message);
        return true;
    }
}
