package com.ixlerix.connect.base.netmanager;

/**
 * 普通的回调事件
 */
public interface OnConnetCallBack {
	/*
	 * 获取网络相应
	 */
	public void onResponse(Response reponse);

}
