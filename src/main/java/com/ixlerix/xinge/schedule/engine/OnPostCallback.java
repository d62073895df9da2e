/*
 * Callback for affair requests that adds two hooks to AffairCallback: one for each slice of a file
 * transfer and one for the answer to a request.
 */
package com.ixlerix.xinge.schedule.engine;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;

public interface OnPostCallback extends com.ixlerix.xinge.schedule.listener.AffairCallback {

	/**
	 * 文件上传切片回调
	 * 
	 * @param aRequest
	 * @param trans
	 */
	public void onTransferFile(AffairsRequest aRequest, FileTransfer trans);

	/**
	 * 事务请求返回回调
	 * 
	 * @param aRequest
	 * @param aResponse
	 */
	public void onPostAffairBack(AffairsRequest aRequest, AffairsResponse aResponse);

}
