/*
 * When run, passes the four stored frame values, in index order 0 to 3, to host.view.setFrame; the
 * array needs four non-null entries.
 */
package com.ixlerix.xinge.common.widget;

class FrameUpdater implements Runnable {
    final FrameHost host;
    final Integer[] frame;

    FrameUpdater(FrameHost host, Integer[] frame) {
        this.host = host;
        this.frame = frame;
    }

    @Override
    public void run() {
        this.host.view.setFrame(this.frame[0], this.frame[1], this.frame[2], this.frame[3]);
    }
}
