/*
 * Callbacks that FileUpload makes: start with the path, byte progress, then either finish with
 * status, reply and path, or failure with status and path.
 */
package com.ixlerix.connect.base.filetransfer;

public interface ProgressListener {

    public abstract void transferred(long l);

    public abstract void transferStarted(String s, long l);

    public abstract void transferFinished(int i, String s, String s1, String s2, String s3);

    public abstract void transferFailed(int i, String s);
}
