package com.ixlerix.connect.base.netmanager;

/**
 * Registered with NetManager and called on its handler's thread for every finished request.
 */
public interface OnNetCallback {
     /**
      * 网络请求之后返回的结果
      * @param request
      * @param response
      */
	public void onResponse(Request request, Response response);
}
