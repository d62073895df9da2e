/*
 * Callback target registered with Topic.eventnotify; Topic.on_response and Topic.on_transfer call
 * it.
 */
package com.ixlerix.api.topic;

import com.ixlerix.api.ft.FileTransfer;

public interface TopicEventHandler {
	void on_response(TopicRequest request, TopicResponse response);
	void on_transfer(TopicRequest request, FileTransfer        ft);
}
