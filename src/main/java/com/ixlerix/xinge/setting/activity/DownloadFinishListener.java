package com.ixlerix.xinge.setting.activity;

public abstract interface DownloadFinishListener {
	public abstract void finishDownLoad();
}
