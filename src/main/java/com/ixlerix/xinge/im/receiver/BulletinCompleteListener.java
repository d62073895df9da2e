/*
 * Single-method callback that is handed a bulletin id on completion.
 */
package com.ixlerix.xinge.im.receiver;

public interface BulletinCompleteListener {

	public void onCompleteReceived(String bulletinId);

}
