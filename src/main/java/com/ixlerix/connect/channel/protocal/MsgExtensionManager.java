/*
 * Registers message extension handlers with the MsgExtensionFactory singleton, each under a key
 * built by Md5Utils.md5Generator from a class name and a method name, so that messages carrying
 * those pairs can be matched to a handler. It keeps no state itself: all registrations land in the
 * shared factory, and the method must have run before such messages are handled. Several pairs
 * also appear in IQProviderManager, which fills a separate registry.
 */
package com.ixlerix.connect.channel.protocal;

import com.ixlerix.connect.channel.protocal.message.dispatcher.ReadSyncMessage;
import com.ixlerix.connect.channel.protocal.message.dispatcher.RemovalMessage;
import com.ixlerix.connect.channel.protocal.message.dispatcher.RoomStoreAddMessage;
import com.ixlerix.connect.channel.protocal.message.dispatcher.RoomStoreRemoveMessage;
import com.ixlerix.connect.channel.protocal.message.room.MemberAdd;
import com.ixlerix.connect.channel.protocal.message.room.MemberExitMsg;
import com.ixlerix.connect.channel.protocal.message.room.RoomUpdateMsg;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddAgree;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddRefuse;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddRequest;
import com.ixlerix.connect.channel.protocal.message.roster.RosterClearMessage;
import com.ixlerix.connect.channel.protocal.message.roster.RosterRemoveRequest;
import com.ixlerix.connect.channel.protocal.message.user.UserInfoUpdate;

import com.ixlerix.connect.base.util.Md5Utils;
import org.jivesoftware.smack.h.MsgExtensionFactory;

public class MsgExtensionManager {

	/**
	 * Static and without arguments; calling it again repeats every registration with new handler
	 * instances.
	 */
	public static void regisetrMsgExtension() {
		/* 好友模块 */
		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("roster",
						"add"), new RosterAddAgree());

		// RosterAddAgree, RosterAddRefuse and RosterAddRequest are all passed the same roster/add
		// key, in that order.
		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("roster",
						"add"), new RosterAddRefuse());

		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("roster",
						"add"), new RosterAddRequest());

		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("roster",
						"remove"),
				new RosterRemoveRequest());

		/* 房间模块 */
		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("member",
						"remove"), new MemberExitMsg());

		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("member",
						"add"), new MemberAdd());

		// Changing either string changes the key, so it must match the pair the incoming message
		// carries.
		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("room",
						"update"), new RoomUpdateMsg());

		/* 用户信息变化 */
		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("user",
						"update"), new UserInfoUpdate());

		/*读通知分发*/
		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("offline",
						"update"), new ReadSyncMessage());

		/*好友联系人回馈*/
		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("callback",
						"add"), new RemovalMessage());
		
		/*收藏*/
		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("collection",
						"add"), new RoomStoreAddMessage());
		
		// collection/remove pairs with collection/add above; of the two, only add also has an IQ
		// provider.
		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("collection",
						"remove"), new RoomStoreRemoveMessage());
		
		// pending.roster/remove is also registered in IQProviderManager for RosterClearSetIQ, in
		// that class's IQ provider registry.
		MsgExtensionFactory.getInstance().registerMsgExtension(
				Md5Utils.md5Generator("pending.roster",
						"remove"), new RosterClearMessage());
	}
}
