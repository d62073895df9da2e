/*
 * Reads an update's time, detail id and attachments through native methods on the handle given to
 * the parent response.
 */
package com.ixlerix.api.topic;

public class TopicUpdateResult extends TopicResponse {

    public TopicUpdateResult(long coptr) {
        super(coptr);
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    public final native double mtime();

    public final native int detailid();

    public final native long attachments();

    public final native Attachment attachments(long index);
}
