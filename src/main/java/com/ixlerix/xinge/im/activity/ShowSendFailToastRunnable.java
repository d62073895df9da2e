package com.ixlerix.xinge.im.activity;

class ShowSendFailToastRunnable implements Runnable {
    final ChatRoomActivity activity;

    ShowSendFailToastRunnable(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stop any audio playback before reporting the send failure.
        activity.stopPlaying();
        activity.toastView.makeText(2130838569, activity.getString(2131296378));
    }
}
