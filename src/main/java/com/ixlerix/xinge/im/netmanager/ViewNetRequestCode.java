/*
 * Named integer codes 1 to 5, each distinct, for views issuing requests.
 */
package com.ixlerix.xinge.im.netmanager;

public interface ViewNetRequestCode {
	int CARD_CODE = 1;
	int CHATROOM_DETAIL_CODE = 2;
	int CHATROOM_USER_ONLINE = 3;
	int INVITED_ORG_MEMBER = 4;
	int CARD_ONLINE = 5;
}
