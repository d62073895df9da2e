/*
 * Base for a loader that produces one result of type T, either on the calling thread through
 * loadSync or on a private HandlerThread through loadInBackground. In both cases the result is
 * sent as the obj of a Message with what -1 to mainHandler, which is bound to the main looper.
 * Subclasses override one of the two load methods, and both return null by default; the listener
 * passed to attachLoadMoreListener is kept in callback.
 */
package com.ixlerix.xinge.pullloadmorelistview;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

public abstract class DataLoader<T> {

    /**
     * Static slots shared by every DataLoader in the process; a key with no entry reads back null.
     */
    private static Object tag;
    private static HashMap<String,Object> tagMap=new HashMap<>();

    private Handler handler;
    private HandlerThread workThread = new HandlerThread(String.valueOf(DataLoader.class.getSimpleName()));
    LoadDataCallback<T> callback;
    final Handler mainHandler = new LoadResultHandler(this,Looper.getMainLooper());

    public static Object getTag() {
        return tag;
    }

    public static Object getTag(String key) {
        return tagMap.get(key);
    }

    public static void setTag(Object tag) {
        DataLoader.tag = tag;
    }

    public static void setTag(String key, Object tag) {
        DataLoader.tagMap.put(key, tag);
    }

    public final void attachLoadMoreListener(LoadDataCallback<T> listener) {
        this.callback = listener;
    }

    /**
     * do task on the worker thread
     */
    protected T loadInBackground() {
        return null;
    }

    /**
     * do task on the calling thread
     */
    protected T loadSync() {
        return null;
    }


    public final void doTask(boolean sync) {

        if (sync) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = this.loadSync();
            mainHandler.sendMessage(msg);

        } else {
            if (!workThread.isAlive() || workThread.isInterrupted()) {
                workThread.start();
            }
            handler = new Handler(workThread.getLooper());
            handler.post(new DataLoaderRunnable(this));
        }
    }
}
