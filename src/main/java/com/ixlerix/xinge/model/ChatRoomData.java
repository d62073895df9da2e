/*
 * Holder of public fields for a room id, picture URL and room name.
 */
package com.ixlerix.xinge.model;

public class ChatRoomData {

	public String roomId;
	public String picRoomUrl;
	public String roomName;

}
