/*
 * Response that also carries the verification id parsed from an SMS-code reply.
 */
package com.ixlerix.xinge.im.netmanager;

import com.ixlerix.connect.base.netmanager.Response;

public class ImLoginResponse extends Response {

	private int validId;

	public int getValidId() {
		return validId;
	}

	public void setValidId(int validId) {
		this.validId = validId;
	}

}
