/*
 * Static helpers for the chat layer. They convert between jid, uid and room id strings, build
 * display names for rooms and member lists, read participants and online status, and run small app
 * checks. The class also keeps the listeners that refresh the UI. UpdateScheduleRoom writes the
 * schedule room row and then calls every registered ScheduleListener. fireRefreshListeners and
 * fireRefreshTabNumListeners each call only the single listener last set for their kind. Several
 * helpers read the current user from DBSetting keys and fall back to the live connection. Nonempty
 * or nonzero ScheduleState fields override the uid and token.
 */
package com.ixlerix.xinge.im.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.common.base.Preconditions;
import com.cynovel.android.util.NetworkUtils;
import com.cynovel.android.util.PackageInfoUtil;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserStatusResultIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserStatusResultIQ.UserJidResultItem;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.IChatRoom;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.dialog.CreateOrgDialog;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.OrgUserKey;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.AdminDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImUtils {
	
	/**
	 * Registered schedule listeners. initScheduleListListener refuses duplicates, and the
	 * copy-on-write list lets UpdateScheduleRoom iterate a snapshot even if a listener unregisters
	 * during its callback.
	 */
	private static List<ScheduleListener> scheduleListeners = new CopyOnWriteArrayList<ScheduleListener>();

	/**
	 * A single slot, not a list: each addRefreshListeners call replaces the previous listener, and
	 * removeRefreshListerers clears it for every caller.
	 */
	private static UnreadNumListener unreadNumListener = null;
	private static TabNumListener tabNumListener = null;
	
	/**
	 * 更新日程会话在聊天列表中的记录, 成功后通知日程监听者
	 * @param affair
	 */
	public static void UpdateScheduleRoom(Affair affair) {
		boolean b = false;
		// The shared unread map is updated in place, so other readers of ChatConstant.UnReadNumMap
		// see the schedule count from AffairsManager at once.
		HashMap<String, Integer> map = ChatConstant.UnReadNumMap;
		map.remove("schedule.xinge.com(SYSTEM_TEAM)");
		map.put("schedule.xinge.com(SYSTEM_TEAM)", AffairsManager.getInstance().getScheduleUnReadCount());

		String roomType = ImDbFacade
				.queryRoomType("schedule.xinge.com(SYSTEM_TEAM)");
		// An empty room type means no row exists yet for the schedule room, so one is inserted;
		// otherwise the existing row gets the affair title and time and is set to show.
		if(StringUtils.isNullOrEmpty(roomType)){
			long chatroomId = ImDbFacade.insertChatRoom(affair.modifiedLong*1000L, affair.title);
			Logger.iForIm("InsertRoomBySchedule chatroomId = "+chatroomId);
			if (chatroomId > 0) {
				b=true;
			}
		}else{
			ContentValues cv = new ContentValues();
			cv.put("lastMessage", affair.title);
			cv.put("delay", 0);
			cv.put("display",
					"show");
			cv.put("lastUpdate", affair.modifiedLong*1000L);// 秒转换为毫秒
			cv.put("draftupdate", affair.modifiedLong*1000L);
			
			int num=XingeConnectDb
					.getDB()
					.update(XingeConnectTable.ChatRoom.getTableName(),
							cv,
							"roomId=?",
							new String[] { "schedule.xinge.com(SYSTEM_TEAM)" });
			Logger.iForIm("InsertRoomBySchedule updateNum = "+num);
			if (num > 0) {
				b=true;
			}
		}
		// Listeners are told only when the insert returned a positive row id or the update changed
		// at least one row.
		if(b){
			for(ScheduleListener listener : scheduleListeners){
				listener.refreshScheduleFun();
			}
		}
	}
	
	public static void CheckOnlineStatus(String jid,
			XingeIQCallback xingeIQCallback) {
		Logger.iForIm("CheckOnlineStatus ... ");
		// Nothing is sent for an empty jid or when the application has no connection, and in those
		// cases the callback is never invoked.
		if (!StringUtils.isNullOrEmpty(jid)) {
			List<String> members = new ArrayList<String>();
			members.add(jid);
			if (XingeApplication.getInstance().getXingeConnect() != null) {
				XingeApplication.getInstance().getXingeConnect()
						.getClientStatus(members, xingeIQCallback);
			}
		}
		Logger.iForIm("CheckOnlineStatus ... end ");
	}

	public static String getSelfJid() {
		String jid;
		jid = DBSetting.get("com.ixlerix.user.current.user");
		// The stored setting wins, and the connection's user is asked only when it is empty, so
		// the result can still be null or empty when both are missing.
		if (StringUtils.isNullOrEmpty(jid)) {
			IXingeConnect xc = XingeApplication.getInstance().getXingeConnect();
			if (xc != null) {
				jid = xc.getUser();
			}
		}
		return jid;
	}
	/**
	 * jid -> uid, 取"@"前面的部分
	 * 
	 * @param jid
	 * @return
	 */
	public static String jid2uidString(String jid) {
		// With no "@" the whole string comes back unchanged, e.g. "12345@host" gives "12345" and
		// "12345" gives "12345".
		String[] tempArray = jid.split("@");
		return new StringBuffer().append(tempArray[0]).toString();
	}
	
	/**
	 * Returns 0 when the jid has no "@" or its part before "@" is not an int, e.g. "42@host" gives
	 * 42 but "bob@host" gives 0 after printing the stack trace.
	 */
	public static int jid2uidInt(String jid) {
		int id = 0;
		String str = "";
		if(jid.contains("@")){
			String[] tempArray = jid.split("@");

			str = new StringBuffer().append(tempArray[0]).toString();
			try {
				id = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return id;
	}
	
	/**
	 * uid -> jid, 拼接"@"和当前carrier
	 * 
	 * @param id
	 * @return
	 */
	public static String uid2jid(int id) {
		// The carrier is read from DBSetting on every call, e.g. id 42 with carrier "c" yields
		// "42@c".
		return new StringBuffer().append(id).append("@")
				.append(DBSetting.get("com.ixlerix.user.current.carrier"))
				.toString();
	}
	
	public static String uid2jid(String id) {
		return new StringBuffer().append(id).append("@")
				.append(DBSetting.get("com.ixlerix.user.current.carrier"))
				.toString();
	}
	
	/**
	 * Appends "(NATIVE)", so "42@c" becomes the room id "42@c(NATIVE)".
	 */
	public static String jid2roomid(String jid) {
		return new StringBuffer().append(jid).append("(NATIVE)").toString();
	}
	
	public static String getDefaultRoomName(ArrayList<ChatMember> members) {
		return getDefaultRoomName(members.size());
	}

	/**
	 * 处理查看在线状态
	 * 
	 * @param result
	 */
	public static String parseOnlineStatus(UserStatusResultIQ result) {

		// Bit 0x1 marks an available non-pc terminal and bit 0x2 an available pc terminal. A later
		// item of the same kind overwrites an earlier one, and items with a null terminal are
		// ignored.
		int mobile_status_bitvalue = 0;
		int pc_status_bitvalue = 0;
		String presence = "";
		String terminal = "";

		List<UserJidResultItem> mList = result.getItems();
		if (null != mList) {
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				UserJidResultItem item = mList.get(i);
				presence = item.presence;
				terminal = item.terminal;

				boolean bool = "available".equals(presence) ? true : false;
				if (item.terminal != null
						&& "pc".equalsIgnoreCase(item.terminal)) {
					if (bool) {
						pc_status_bitvalue = 0x2;
					} else {
						pc_status_bitvalue = 0;
					}
				} else if (item.terminal != null) {
					if (bool) {
						mobile_status_bitvalue = 0x1;
					} else {
						mobile_status_bitvalue = 0;
					}
				}
			}

			// e.g. phone available and pc unavailable gives 0x1, shown as phone online, while an
			// available pc gives 0x2 or 0x3, both shown as online. A null item list falls through
			// to the empty string.
			int sum = pc_status_bitvalue | mobile_status_bitvalue;

			switch (sum) {
			case 0:
				return "离线";
			case 0x1:
				return "手机在线";
			case 0x2:
			case 0x3:
				return "在线";
			default:
				break;
			}
		}

		return "";
	}

	

	public static String getToken() {
		String token = "";
		// A nonempty ScheduleState.currentTopicId takes priority over the logged-in user's token.
		if (!StringUtils.isNullOrEmpty(ScheduleState.currentTopicId)) {
			token = ScheduleState.currentTopicId;
		}else{
			token = XingeDatabase.User.getCurrentUserToken();
		}
		return token;
	}
	
		public static String getUriFromLocal(String file) {
			StringBuffer filepath = new StringBuffer();
			return filepath.append("file://").append(file).toString();
		}
	public static void addRefreshListeners(UnreadNumListener ul){
		unreadNumListener =ul;
	}
	
	public static void addRefreshTabNumListeners(TabNumListener ul){
		tabNumListener =ul;
	}
	
	public static void fireRefreshListeners(String roomId){
		if(null!=unreadNumListener){
			unreadNumListener.refreshUnreadNum(roomId);
		}
	}
	
	public static void fireRefreshTabNumListeners(){
		if(null!=tabNumListener){
			tabNumListener.refreshTabNum();
		}
	}
	
	public static void removeRefreshListerers(){
		unreadNumListener =null;
	}
	
	public static void removeRefreshTabNumListerers(){
		tabNumListener =null;
	}
	
	/**
	 * Registration compares by equals, and the list is static, so unRegisterScheduleListener is
	 * needed to stop callbacks.
	 */
	public static void initScheduleListListener(ScheduleListener scheduleListener) {
		if(!scheduleListeners.contains(scheduleListener)){
			scheduleListeners.add(scheduleListener);
		}
	}
	
	public static void unRegisterScheduleListener(ScheduleListener scheduleListener) {
		scheduleListeners.remove(scheduleListener);
	}
	
	
	/**
	 * A count of zero or less leaves out the brackets, e.g. 3 gives 群聊(3) and 0 gives 群聊.
	 */
	public static String getDefaultRoomName(int selectCount) {
		StringBuilder sb = new StringBuilder();
		sb.append("群聊");
		if (selectCount > 0) {
			sb.append("(");
			sb.append(selectCount);
			sb.append(")");
		}
		return sb.toString();
	}
	public static String getRoomName(String name, int selectCount) {
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		if (selectCount > 0) {
			sb.append("(");
			sb.append(selectCount);
			sb.append(")");
		}
		return sb.toString();
	}
	/**
	 * Sorts the caller's list in place by OrgMember's natural order, then joins at most 50 names
	 * with a full-width comma. Each entry uses the real name, falls back to the name, and is
	 * skipped when both are empty.
	 */
	public static String getMemberNameList(List<OrgMember> members) {

		Collections.sort(members);

		String member = "";
		StringBuffer sb = new StringBuffer();
		int size = members.size();
		for (int i = 0; i < size; i++) {
			if (i >= 50) {
				return sb.toString();
			}
			member = members.get(i).getRealName();
			if (StringUtils.isNullOrEmpty(member)) {
				member = members.get(i).getName();
			}
			if (!StringUtils.isNullOrEmpty(member)) {
				sb.append(member);
				// No separator follows the last member, and none follows the 50th when more than
				// 50 exist, so a cut-off list does not end in a comma.
				if ((i != (50 - 1) || 50 >= size) && i < size - 1) {
					sb.append("，");
				}
			}
		}

		return sb.toString();
	}
	
	/**
	 * Works like getMemberNameList but on ChatMember, falling back to getmName.
	 */
	public static String getChatMemberNameList(List<ChatMember> members) {

		Collections.sort(members);

		String member = "";
		StringBuffer sb = new StringBuffer();
		int size = members.size();
		for (int i = 0; i < size; i++) {
			if (i >= 50) {
				return sb.toString();
			}
			member = members.get(i).getRealName();
			if (StringUtils.isNullOrEmpty(member)) {
				member = members.get(i).getmName();
			}
			if (!StringUtils.isNullOrEmpty(member)) {
				sb.append(member);
				if ((i != (50 - 1) || 50 >= size) && i < size - 1) {
					sb.append("，");
				}
			}
		}

		return sb.toString();
	}
	
	public static String getRealNameFromOrg(Context ctx, String targetJid){
		return MemberDao.getInstance().getMemberRealName(ctx, jid2uidString(targetJid));
	}
	
	/**
	 * Returns the index of the member whose uid equals the numeric part of getSelfJid, or -1 when
	 * none matches.
	 */
	public static int getOrgRemoveIndex(List<OrgMember> members) {
		int removeIndex = -1;
		int uid = 0;
		String name = XingeStringUtils.parseName(getSelfJid());

		for (OrgMember list : members) {

			try {
				uid = Integer.parseInt(name);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (uid == list.getUid()) {
				removeIndex = members.indexOf(list);
			}
		}
		return removeIndex;
	}

	/**
	 * 
	 * @param roomId
	 * @param roomJid
	 * @return 状态非删除的成员列表
	 */
	public static ArrayList<ChatMember> getParticipantsCursorWithRoomId(
			String roomId, String roomJid) {

		Logger.iForIm("Participants begin:"+System.currentTimeMillis());
		// The column positions read below depend on this select order: 1 jid, 5 identity_name, 6
		// status, 8 the joined photo url, 9 attribute1. The left join keeps participants that have
		// no profile row.
		String sql = "SELECT a._id,a.jid,a.roomId,a.identity_id,a.identity_type,a.identity_name,a.status,a.JoinedOn"
				+",b.photourl as attribute3,a.attribute1 "
				+ " FROM ChatParticipant"
				+ " as a "
				+ " left join "
				+ "UserProfile"
				+ " as b on a.jid=b.jid "
				+ " where a.roomId"
				+ "=? ";

		ArrayList<ChatMember> members = new ArrayList<ChatMember>();

		boolean translation = false;
		ChatMember tempMember = null;
		

		Cursor cursor = XingeConnectDb.getReadableDB()
				.rawQuery(sql, new String[] { roomId });

		try {
			while (cursor != null && cursor.moveToNext()) {
				ChatMember item = new ChatMember();

				String status = cursor.getString(6);
				// Status "0" marks a deleted participant, and a null status is skipped as well.
				if (status != null && !status.trim().equals("0")) {// 状态非删除

					String jid = cursor.getString(1);
					String userRealName = cursor.getString(5);// identityName
					String userImageUrl = cursor.getString(8);// attribute3
					String identityType = cursor.getString(9);// attribute1
					// Rows whose jid is the literal "first" are never returned.
					if(jid.equals("first")){
						continue;
					}
					if (StringUtils.isNullOrEmpty(userRealName)) {
						userRealName = ImDbFacade.queryName(jid);
					}

					item.setmJid(jid);
					item.setmName(userRealName);
					item.setmPinyinName(PinyinUtil.cn2Spell(userRealName));

					if (!StringUtils.isNullOrEmpty(userImageUrl)) {
						item.setmImageUrl(userImageUrl);
					} else {
						item.setmImageUrl("");
					}
					
					// Only the first row with attribute1 "1" is held aside, and any later ones are
					// treated as ordinary members.
					if (!translation && identityType!=null && identityType.equals("1")) {
						translation = true;// first is translation man
						tempMember = item;
						continue;
					}

					members.add(item);
				}
			}

		} finally {
			// The cursor is closed in finally, so it is released even if building a member throws.
			DbUtils.closeCursor(cursor);
		}
		// 根据姓名排序.
		if (members.size() > 0) {
			Collections.sort(members);
		}

		// 当有翻译人放列表最前面
		if (translation ) {
			members.add(0,tempMember);
		}
		Logger.iForIm("Participants end:"+System.currentTimeMillis());

		return members;
	}
	
	/**
	 * The admin check runs first, so an admin gets 2 even without a member row. Otherwise a
	 * non-member gets 1 and a plain member gets 0. roomid is passed as the organization id.
	 */
	public static int isGroupAdmin(Context context, int roomid, int currentUid){
		List<OrgUserKey> admins  = AdminDao.queryAdminByOrgIdUId(context, roomid, currentUid);
		
		OrgMember member = OrganizationManager.getInstance().queryMemberByUid(context, roomid, currentUid);
		
		if(admins.size()!=0){//是管理员
			return 2;
		}else{
			if(member==null){//非成员
				return 1;
			}else{//是成员
				return 0;
			}
		}
	}
	
	

	
	public static int getUid(Context context){
		int uid;
		// A nonzero ScheduleState.affairCount is used as the uid; otherwise the user is looked up
		// by the mobile number stored in UserPreferences.
		if(ScheduleState.affairCount!=0){
			uid = ScheduleState.affairCount;
		}else{
			uid = UserDao.getInstance().queryUserByMobile(context.getApplicationContext(), UserPreferences.getInstance(context.getApplicationContext()).getMobile()).getuID();
		}
		return uid;
		
	}
	
	/**
	 * Only the stored version is compared, against the fixed bound 3.0.6, and current is only
	 * logged. Returns false when nothing is stored.
	 */
	public static boolean isNeedUpdateApp(Context context){
		boolean isNeed = false;
		String current =  PackageInfoUtil.getAppVersionName(context);
		String  local= AppPreferences.getAppVersion();
		Logger.iForIm(" current : "+current+ " vs  local : "+local);

		if(!StringUtils.isNullOrEmpty(local)){
			// Expects at least three numeric dot-separated parts, e.g. "3.0.6" or "2.9.9" give
			// true and "3.0.7" or "3.1.0" give false.
			String[] local_version = local.split("\\.");
			int local_1 =  Integer.valueOf(local_version[0]);
			int local_2 = Integer.valueOf(local_version[1]);
			int local_3 = Integer.valueOf(local_version[2]);
			
			if(local_1>3){
				isNeed = false;
			}else if(local_1==3){
				if (local_2>0){
					isNeed = false;
				}else if(local_2==0){
					if(local_3>6){
						isNeed = false;
					}else{
						isNeed = true;
					}
				}
			}else{
				isNeed = true;
			}
		}else{
			return isNeed;
		}
		
		return isNeed;
	}
	
	public static boolean isSelf(String jid){
		boolean isSelf =false;
		if(!StringUtils.isNullOrEmpty(jid)){
			// When ScheduleState.affairCount is set, only the uid part is compared, so "42@c"
			// matches a count of 42 whatever the carrier; otherwise the full jid must equal
			// getSelfJid.
			if(ScheduleState.affairCount!=0){
				isSelf = ImUtils.jid2uidString(jid).equals(String.valueOf(ScheduleState.affairCount));
			}else{
				String target = ImUtils.getSelfJid();
				if (jid != null) {
					isSelf = jid.equals(target);
				}
			}
		}
		return isSelf;
	}
	
	public static void createOrganization(Context context){
		String name = LoginManager.getInstance().getUserFromSP(context).getName();

		// A user without a name gets the dialog instead of the organization creation screen.
		if ("".equals(name)|| name==null) {//假如用户没起名字
			new CreateOrgDialog(context).dialog.show();
		} else {
			AppNavigator.getInstance().gotoOrgCreateOneActivity(context);
		}
	}
	
	public static String checkInviteMsgLen(Context context, String name){
		// Text typed in the shared dialog's input view overrides the passed name when it is
		// nonempty.
		String inputName = DialogFactory.getDialogFactory().inputView.getText().toString();
		if (NetworkUtils.isConnected(context)) {// 判断是否有网络连接的
			if(!StringUtils.isNullOrEmpty(inputName)){/**得到界面上输入的文字, 以防用户没有填写直接点确定*/
				name = inputName;
			}
			// An empty return means rejected, either because CommonUtils.getLength exceeds 50 or
			// because there is no network, and the toast says which.
			int len = CommonUtils.getLength(name);
			if(len > 50){
				ToastHelper.showToast(context, "最多可输入50个字符");/**输入字符字节数超过50个字节*/
				name = "";/**赋值为空字符串*/
				return name;
			}else{
				return name;
			}
		} else {
			ToastHelper.showToast(
					context,
					context.getString(R.string.no_connect_net));/**无网络连接弹出提示*/
			name = "";
			return name;
		}
	
	}
	
	public static void startConversationActivity(Context packageContext) {
		Intent intent = new Intent(packageContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// MainActivity receives which_activity set to 0.
		intent.putExtra("which_activity", 0);
		packageContext.startActivity(intent);
	}
	
	public static String getDefaultRoomName(Context context, String roomId, int chatType){
		Logger.iForIm("getview make custom DefaultRoomName...");
		
		// At most six participants are read. chatType 0 names the room after the first one only,
		// and any other type joins up to six names that are not the current user.
		List<DBChatParticipant> members = ImDbFacade.queryTopN(roomId , 6);
		
		String temName="";
		boolean isSelf = false;

		if(members != null && !members.isEmpty()){
			XingeChatMember member =  XingeChatMember.fromDB(members.get(0));
			String targetJid = member.getJid();

			if(chatType ==0){
				
				// For chatType 0 the fallback order is name, then the display name for this room,
				// then the organization real name.
				temName = member.getName();
				if(StringUtils.isNullOrEmpty(temName)){
					temName = member.getDisplayName(roomId);
				}
				if(StringUtils.isNullOrEmpty(temName) && !StringUtils.isNullOrEmpty(targetJid)){
					temName = ImUtils.getRealNameFromOrg(context, targetJid);
				}

			}else{
				if(members.size() >= 1){
					StringBuilder namesBuilder = new StringBuilder();
					for (int i = 0; i < 6 && i<members.size(); i++) {
						isSelf = false;
						XingeChatMember xmember =  XingeChatMember.fromDB(members.get(i));
						temName = xmember.getName();
						targetJid = xmember.getJid();
						isSelf = ImUtils.isSelf(targetJid);
						// The current user is left out, and here the organization name is tried
						// before the display name.
						if(!isSelf){
							if(StringUtils.isNullOrEmpty(temName) && !StringUtils.isNullOrEmpty(targetJid)){
								temName = ImUtils.getRealNameFromOrg(context, targetJid);
							}
							if(StringUtils.isNullOrEmpty(temName)){
								temName = xmember.getDisplayName(roomId);
							}
							if(!StringUtils.isNullOrEmpty(temName)){
								namesBuilder.append(temName);
								namesBuilder.append(",");
							}
						}
					}
					// Drops the trailing comma, e.g. "Ann,Bob," becomes "Ann,Bob".
					if(namesBuilder.length()>1){
						namesBuilder.deleteCharAt(namesBuilder.length()-1);
					}
					temName = namesBuilder.toString();
					
				}else{
					temName="";
				}
			}
		}
		
		Logger.iForIm("HW_SET_ROOMNAME roomname = "+temName);
		
		return  temName;
	
	}
	/**
	 * 群聊最多取前8个成员的名称, 其他会话只取1个, 以","分隔
	 * @param context
	 * @param xchatroom
	 */
	public static String getDefaultRoomName(Context context, XingeChatRoom xchatroom){
		Preconditions.checkNotNull(xchatroom);
		
		
		List<XingeChatMember> members = xchatroom.getMembers();

		String roomname = "";
		int limit = 8;
		// GROUP rooms take up to 8 members and other types only the first. An empty or null member
		// list returns "".
		if (members != null && members.size() > 0) {
			if (xchatroom.getData().getType().equals(XingeChatType.GROUP)) {
				
				if(members.size() >= 2){
					limit = 8;
				}else{
					limit = members.size();
				}
			} else {
				limit = 1;
			}

			for (int i = 0; i < limit && i<members.size(); i++) {
				String name = "";
				IChatRoom chatroom = xchatroom.getData();
				if (null != chatroom) {
					String roomID = xchatroom.getData().getRoomId();
					// When the room data is present, the display name for this room id is used,
					// and a blank name falls back to the organization real name by jid.
					name = members.get(i).getDisplayName(roomID);
				} else {
					name = members.get(i).getName();
				}
				
				if (StringUtils.isNullOrEmpty(name)) {
					String jid = "";
					List<XingeChatMember> mList = xchatroom.getMembers();
					if (mList!=null && !mList.isEmpty()) {
						jid = members.get(i).getJid();
					}
					
					if (!StringUtils.isNullOrEmpty(jid)) {
						name = ImUtils.getRealNameFromOrg(context, jid);
						Logger.iForIm("name = "+name);
					}
				}
				// Names are joined with "," and the final comma is cut below, e.g. members Ann and
				// Bob give "Ann,Bob".
				roomname = roomname + name + ",";
			}
			// 去掉末尾的","
			if (roomname.length() > 1) {
				roomname = roomname.substring(0, roomname.length() - 1);
			}

		}
		Logger.iForIm("HW_SET_ROOMNAME 2222 roomname = "+roomname);
		return roomname;
	}
	
	
	
	
	
}
