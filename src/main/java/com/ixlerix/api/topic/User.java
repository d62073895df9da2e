/*
 * Keeps a long handle and exposes a user's fields through native getters and setters. delete()
 * only zeroes the stored handle, and the finalizer calls delete().
 */
package com.ixlerix.api.topic;

public class User {
    protected User(long coptr) {
        _coptr = coptr;
    }

    /**
     * Synchronized, so other threads that call in see the zeroed handle.
     */
    public synchronized void delete() {
        _coptr = 0;
    }

    private long _coptr;

    @Override
    protected void finalize() {
        delete();
    }

    public final native int from();

    public final native void uid(int suid);

    public final native void from(int sframe);

    public final native int uid();

    public final native void uname(String suname);

    public final native double last_readtime();

    public final native void set(int suid, int sframe);

    public final native String unname();

    public final native void release();
}
