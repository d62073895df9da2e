package com.ixlerix.xinge.schedule.listener;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;

/**
 * Receives the results of affair requests.
 */
public interface AffairCallback {

	/**
	 * affair server callback
	 */
	void onPostAffairBack(AffairsRequest req, AffairsResponse res);

	/**
	 * file transfer callback of a request
	 */
	void onTransferFile(AffairsRequest req, FileTransfer ft);

}
