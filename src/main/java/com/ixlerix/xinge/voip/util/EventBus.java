/*
 * Keeps one shared queue for voip events. getDefault builds the single instance once, with
 * double-checked locking on the class. post links a PendingPost node to the tail under this
 * object's lock and schedules deliver only when it is not already running. deliver unlinks nodes
 * under that lock but calls the listeners outside it, so posting never waits on a listener.
 */
package com.ixlerix.xinge.voip.util;

import com.ixlerix.xinge.voip.receiver.IVoipMsgListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The voip part's event queue. post() may be called from any thread (UI, SIP engine); the events
 * are queued in PendingPost nodes and handed, in the order posted, to every listener's onVoipEvent
 * on one thread of its own. Events posted while no listener is registered are dropped.
 */
public class EventBus {
    private static volatile EventBus defaultInstance;

    /**
     * Copy-on-write, so deliver iterates a snapshot, and listeners may be added or cleared during
     * delivery without an exception; adding one listener twice keeps it once.
     */
    private final Set<IVoipMsgListener> listeners = new CopyOnWriteArraySet<IVoipMsgListener>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new VoipThreadFactory("VoipEventBus"));
    private PendingPost head;
    private PendingPost tail;
    /**
     * True from scheduling a deliver task until that task finds the queue empty; read and written
     * only under this object's lock.
     */
    private boolean delivering;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void addListener(IVoipMsgListener listener) {
        listeners.add(listener);
    }

    public void removeListenerAll() {
        listeners.clear();
    }

    public void post(Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(event);
        synchronized (this) {
            if (tail != null) {
                tail.next = pendingPost;
            } else {
                head = pendingPost;
            }
            tail = pendingPost;
            // An event posted while deliver runs is only appended, and the running loop reaches
            // it, because the empty check and the reset of delivering happen under the same lock.
            if (!delivering) {
                delivering = true;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        deliver();
                    }
                });
            }
        }
    }

    private void deliver() {
        while (true) {
            PendingPost pendingPost;
            synchronized (this) {
                pendingPost = head;
                if (pendingPost == null) {
                    delivering = false;
                    return;
                }
                head = pendingPost.next;
                if (head == null) {
                    tail = null;
                }
            }
            Object event = pendingPost.event;
            PendingPost.releasePendingPost(pendingPost);
            for (IVoipMsgListener listener : listeners) {
                try {
                    listener.onVoipEvent(event);
                } catch (RuntimeException e) {
                    Debugger.e("EventBus", "event " + event + " failed", e);
                }
            }
        }
    }
}
