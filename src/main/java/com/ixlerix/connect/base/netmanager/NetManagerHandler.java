/*
 * Unpacks the two-item list posted by NetManager.setHanderMessage, with the request at index 0 and
 * the response at index 1. When what is 1, it passes the pair to NetManager.onResponse on this
 * handler's thread.
 */
package com.ixlerix.connect.base.netmanager;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.util.Logger;

import java.util.ArrayList;

class NetManagerHandler extends Handler {
	private final NetManager netManager;

	NetManagerHandler(NetManager netManager) {
		this.netManager = netManager;
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList<Object> list;
		Request req;
		Response reponse;
		Logger.iForOrganization(" hander z---------r  imnet  begin");
		list = (ArrayList<Object>) msg.obj;// 对象转化为列表
		req = (Request) list.get(0);// 请求
		reponse = (Response) list.get(1);// 请求的返回信息
		if (msg.what == 1 && list != null) {
			netManager.onResponse(req, reponse);
		}
	}
}
