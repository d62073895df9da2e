/*
 * Runnable whose run calls loadMessageInfo on the audio item view it was built with.
 */
package com.ixlerix.xinge.im.chatitem;

class RefreshRunnable implements Runnable {
        final AudioItemView refresher;

        RefreshRunnable(AudioItemView refresher){
            this.refresher = refresher;
        }

        @Override
        public void run() {
            refresher.loadMessageInfo();
        }
    }
