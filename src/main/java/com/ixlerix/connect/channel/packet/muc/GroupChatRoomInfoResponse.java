package com.ixlerix.connect.channel.packet.muc; public class GroupChatRoomInfoResponse {}
