/*
 * Registers, in one static call, IQ result providers with the XingeProviderManager singleton. Each
 * registration pairs a key, built by Md5Utils.md5Generator from a class name and a method name,
 * with a provider instance; the pairs mirror the class/method attributes used in action XML such
 * as the extensions in this package build. The method keeps no state of its own, so everything it
 * does lands in the shared singleton, and it must have run before replies needing these providers
 * are parsed.
 */
package com.ixlerix.connect.channel.protocal;

import com.ixlerix.connect.base.util.Md5Utils;
import com.ixlerix.connect.channel.protocal.iq.LoginIQResult;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterAddAgreeResultIQ;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterClearSetIQ;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterListResultIQ;
import com.ixlerix.connect.channel.protocal.iq.msgDelay.OfflineMsgDetailResultIQ;
import com.ixlerix.connect.channel.protocal.iq.msgDelay.OfflineMsgResultIQ;
import com.ixlerix.connect.channel.protocal.iq.msgReminder.AlertDetailResultIQ;
import com.ixlerix.connect.channel.protocal.iq.offline.OfflineMoreMessageResultIQ;
import com.ixlerix.connect.channel.protocal.iq.offline.OfflineResultIQ;
import com.ixlerix.connect.channel.protocal.iq.ping.XingePingPacket;
import com.ixlerix.connect.channel.protocal.iq.room.RoomCreateResultIQ;
import com.ixlerix.connect.channel.protocal.iq.room.RoomDetailResultIQ;
import com.ixlerix.connect.channel.protocal.iq.room.RoomListResultIQ;
import com.ixlerix.connect.channel.protocal.iq.room.RoomReadListResultIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomMemberListResultIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomStoreListResultIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomStoreResultIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailResultIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserJidResultIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserLogoutResultIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserStatusResultIQ;

import org.jivesoftware.smack.xinge.XingeProviderManager;

public class IQProviderManager {
	public static void registerIQProvider(){
		/* 好友模块 */
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("roster",
						"list"),
				new RosterListResultIQ());
		/* 提醒模块 */
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("alert",
						"detail"),
				new AlertDetailResultIQ());

		// user is paired with detail, list, login and remove in this method; each pair makes its
		// own key, so one class name can map to several providers.
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("user",
						"detail"),
				new UserDetailResultIQ());

		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("user",
						"list"), new UserJidResultIQ());

		/* 离线消息接口 */
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("offline",
						"count"),
				new OfflineMsgResultIQ());
		
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("offline",
						"detail"),
				new OfflineMsgDetailResultIQ());
		
		/* 创建房间 */
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("room",
						"add"),
				new RoomCreateResultIQ());

		/* 房间列表 */
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("room",
						"list"), new RoomListResultIQ());

		/*房间详情*/
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("room",
						"detail"), new RoomDetailResultIQ());
		/*群成员列表*/
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("member",
						"list"),
						new RoomMemberListResultIQ());
		
		/*好友添加 */
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("roster",
						"add"),
						new RosterAddAgreeResultIQ());

		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("offline",
						"list"),
			new OfflineResultIQ());


		// The key comes from XingePingPacket's own ClassName and MethodName constants, so this
		// registration follows that class if they change; the constructor argument is passed as
		// given.
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator(XingePingPacket.ClassName,
						XingePingPacket.MethodName),
			new XingePingPacket(1));

		/* 登陆 */
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("user",
						"login"),
			new LoginIQResult());

		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("status",
						"detail"),
			new UserStatusResultIQ());

		// Changing either string here changes the key, so it must match the pair carried by the
		// replies this provider should parse.
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("user",
						"remove"),
			new UserLogoutResultIQ());


		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("offline",
						"detail"),
			new OfflineMoreMessageResultIQ());
		
		// collection/add is also registered in MsgExtensionManager, but as a message extension in
		// MsgExtensionFactory, so the two registries keep separate entries for the same pair.
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("collection",
						"add"), new RoomStoreResultIQ());
		
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("collection",
						"list"), new RoomStoreListResultIQ());
		
		// pending.roster keeps its dot inside the class name; the same pair is registered for
		// RosterClearMessage in MsgExtensionManager.
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("pending.roster",
						"remove"), new RosterClearSetIQ());
		
		// read/list is the query side of the read class; read/add is the action that
		// MessageReadExtension and GroupMessageReadExtension send.
		XingeProviderManager.getInstance().addNewIQProvider(
				Md5Utils.md5Generator("read",
						"list"), new RoomReadListResultIQ());
	}
}
