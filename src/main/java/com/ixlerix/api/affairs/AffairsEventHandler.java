package com.ixlerix.api.affairs;

import com.ixlerix.api.ft.FileTransfer;

/** Receives the callbacks from Affairs, as TopicEventHandler does for topics. */
public interface AffairsEventHandler {
	void on_response(AffairsRequest request, AffairsResponse response);
	void on_transfer(AffairsRequest request, FileTransfer ft);
}
