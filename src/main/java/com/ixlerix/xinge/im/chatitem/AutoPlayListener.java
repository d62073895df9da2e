/*
 * Handles audio playback events for an AudioItemView. When playback ends, it rebinds the
 * group-send info. If the shared static AudioItemView.playNext flag is set, it plays and marks the
 * message returned by setClickListeners; when that message is null, it calls destroyRecord on the
 * VoicePlayer instead. The adapter is then refreshed.
 */
package com.ixlerix.xinge.im.chatitem;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.im.audio.PlaybackListener;
import com.ixlerix.xinge.im.chatting.actions.VoicePlayer;

class AutoPlayListener implements PlaybackListener {
    final AudioItemView item;

    AutoPlayListener(AudioItemView item) {
        this.item = item;
    }

    @Override
    public void playCompleted() {
        item.bindGroupSendInfo();
        if (AudioItemView.playNext) {
            final XingeMessage msg = item.setClickListeners();
            if (null != msg) {
                item.playAudio(msg);
                item.markPlayed(msg);
            } else {
                VoicePlayer.getInstance(item.context).destroyRecord();
            }
            item.adapter.notifyDataSetChanged();
        } else {
            VoicePlayer.getInstance(item.context).destroyRecord();
        }

    }

    @Override
    public void startPlay() {

        // Outgoing items and group-send mode only re-arrange their content. Incoming items reload
        // their message info only when playNext is off.
        if (!item.isIncoming() || item.isGroupSendMode()) {
            item.arrangeContent();
            return;
        }

        if (!AudioItemView.playNext) {
            item.loadMessageInfo();
        }

    }
}
