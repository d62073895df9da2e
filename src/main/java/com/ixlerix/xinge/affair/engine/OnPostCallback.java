/*
 * Callback contract for affair requests: one method receives a request's response, the other a
 * file transfer tied to a request.
 */
package com.ixlerix.xinge.affair.engine;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;

public interface OnPostCallback {
	public void onPostAffairBack(AffairsRequest req, AffairsResponse rsp);
	
	public void onTransferFile(AffairsRequest req, FileTransfer ft);
}
