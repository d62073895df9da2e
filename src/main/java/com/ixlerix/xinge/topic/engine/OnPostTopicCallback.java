/*
 * Callback contract that receives a topic request paired with either its response or a file
 * transfer.
 */
package com.ixlerix.xinge.topic.engine;

import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;

public interface OnPostTopicCallback {
    void onPostTopicBack(TopicRequest request, TopicResponse response);

    void onTransferFile(TopicRequest topicRequest, FileTransfer fileTransfer);
}
