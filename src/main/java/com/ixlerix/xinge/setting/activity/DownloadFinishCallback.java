/*
 * A one-method callback interface; finishDownLoad takes no arguments and returns nothing.
 */
package com.ixlerix.xinge.setting.activity;

public abstract interface DownloadFinishCallback {
	public abstract void finishDownLoad();
}
