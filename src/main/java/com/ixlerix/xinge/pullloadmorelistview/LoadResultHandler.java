package com.ixlerix.xinge.pullloadmorelistview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * On the main thread, hands a DataLoader's result (what=-1) to the loader's callback.
 */
class LoadResultHandler extends Handler {
    private final DataLoader loader;

    LoadResultHandler(DataLoader loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == -1 && loader.callback != null) {
            loader.callback.loadData(msg.obj);
        }
    }
}
