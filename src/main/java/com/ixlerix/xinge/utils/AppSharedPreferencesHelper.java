/*
 * Stores app settings in one private SharedPreferences file as typed key-value pairs. Each getter
 * supplies its own default, and each setter writes through a single cached editor and commits at
 * once. The preferences handle and the editor are static and created lazily from the application
 * instance, so static accessors work without an instance. The two instance methods read those
 * static fields directly, so they rely on getInstance having created them. Serializable objects,
 * such as the newest version record, are stored as Base64 text of their Java-serialized bytes.
 */
package com.ixlerix.xinge.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.model.VersionUpgrade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class AppSharedPreferencesHelper {
	/**
	 * Lazily created single instance; all stored state lives in the static fields, so the instance
	 * only gives access to the instance methods.
	 */
	private static AppSharedPreferencesHelper helper;
	/**
	 * Name of the preferences file. Lookups go by these exact strings, so renaming the file or any
	 * key below leaves values saved under the old name unreachable, including oddly spelled keys.
	 */
	public static final String APP_SHARD = "_xinge_app";
	public static final String APP_IM_SERVER = "app_im_server";
	public static final String APP_CONTACTS_PERMISSION = "app_contacts_permission";
	public static final String APP_IM_SERVER_PORT = "app_im_server_port";
	public static final String APP_WELCOME = "app_im_welcome";
	public static final String APP_UPDATE_DATE = "app_update_date";
	public static final String APP_NEED_UPDATE = "app_need_update";
	public static final String APP_NEWEST_VERSION = "app_newest_version";


	/**如果要向这两个文件中添加新的常量，需要先查看是否已经存在这个key了，防止出现混乱**/
	public static final String APP_VERSION = "app_version";
	public static final String APP_NEED_UPDATE_MEMBER_AVATAR = "app_need_update_member_avatar";

	public static final String UPDATE_CONTACT_DAY = "udpate_contact_day";
	public static final String UPDATE_CONTACT_COUNT = "update_contact_count";
	//底部导航的消息计数
	public static final String APP_MY_ORG_READ_COUNT = "app_my_org_read_count";
	//用户上次打开的组织id
	public static final String LAST_ORG = "last_org";
	//下载状态
	public static final String APP_DOWNLOADING_STATUS = "app_download_status";
	//通话结束后是否需要去添加到通讯录
	public static final String APP_NEED_TO_PROMPT_SAVE_CONTACT_AFTER_CALL = "app_need_to_prompt_save_contact_after_call";
	//接电话时是否显示悬浮窗口
	public static final String APP_NEED_TO_DISPLAY_XINGE_CONTACT_FLOWT_VIEW = "app_need_to_display_xinge_contact_flowt_view";
	public static final String MASK_BACK_SHOW_STATUS = "mask_back_show_status";

	private AppSharedPreferencesHelper(){

	}
	/**
	 * Resets the unread organization count to zero through the instance editor, so call it on an
	 * instance obtained from getInstance.
	 */
	public void resetChangedUserData(){
		setUnreadOrgCount(0);
	}
	public static AppSharedPreferencesHelper getInstance(){
		if(helper==null){
			helper = new AppSharedPreferencesHelper();
		}
		// Initializes the static preferences handle and editor on every call, because the instance
		// getter and setter use those fields without going through the lazy getters.
		getSharedPreferences();

		getEditor();
		return helper;
	}

	/**
	 * One handle and one editor are shared by every accessor, so values put by any setter are
	 * written by whichever commit runs next.
	 */
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor mEditor;
	/**
	 * 获取SharedPreferences对象
	 *
	 */
	public static SharedPreferences getSharedPreferences() {
		if(mSharedPreferences==null){
			mSharedPreferences = XingeApplication.getInstance().getSharedPreferences(
					APP_SHARD, Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}
	public static SharedPreferences.Editor getEditor(){
		if(mEditor==null){
			mEditor = getSharedPreferences() .edit();
		}
		return mEditor;
	}
	/**
	 * 清除首选项中所有的值
	 */
	public static void clear() {
		// Removes every key in this file, including the IM server address, port and welcome flag,
		// which then read back as their defaults.
		mEditor = getEditor();
		mEditor.clear();
		mEditor.commit();
	}
	/**
	 * 获取设置通讯录的天数
	 * @return
	 */
	public static String getUpdateContactDay(){
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getString(UPDATE_CONTACT_DAY, "");
	}
	public static void setUpdateContactDay(String day){
		mEditor = getEditor();
		mEditor.putString(UPDATE_CONTACT_DAY, day);
		mEditor.commit();
	}


	public int getUnreadOrgCount(){
		// Reads the static field directly instead of calling getSharedPreferences, which works
		// because getInstance has already set it.
		return this.mSharedPreferences.getInt(APP_MY_ORG_READ_COUNT, 0);
	}

	public void setUnreadOrgCount(int count){
		this.mEditor.putInt(APP_MY_ORG_READ_COUNT, count);
		// commit writes synchronously before returning, and every setter in this class follows the
		// same put-then-commit pattern.
		this.mEditor.commit();
	}

	/**
	 * 获取设置通讯录递增的人数
	 * @return
	 */
	public static int getUpdateContactCount(){
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getInt(UPDATE_CONTACT_COUNT, 0);
	}
	public static void setUpdateContactCount(int count){
		mEditor = getEditor();
		mEditor.putInt(UPDATE_CONTACT_COUNT, count);
		mEditor.commit();
	}

	/**
	 * 创群、加群时检测是否需要更新
	 * @return
	 */
	public static boolean getAppNeedUpdate(){
		mSharedPreferences = getSharedPreferences();
		// Defaults to true, so an update is treated as needed until a caller stores false.
		return mSharedPreferences.getBoolean(APP_NEED_UPDATE, true);
	}
	public static void setAppNeedUpdate(boolean status){
		mEditor = getEditor();
		mEditor.putBoolean(APP_NEED_UPDATE, status);
		mEditor.commit();
	}
	/**
	 * 获取更新检测的时间
	 * @return
	 */
	public static long getAppUpdateDate(){
		mSharedPreferences = getSharedPreferences();
		// Zero when no check time has ever been stored.
		return mSharedPreferences.getLong(APP_UPDATE_DATE, 0);
	}
	public static void setAppUpdateDate(long date){
		mEditor = getEditor();
		mEditor.putLong(APP_UPDATE_DATE, date);
		mEditor.commit();
	}
	/**
	 * 设置通讯录权限
	 * @param status
	 */
	public static void setAppContactsPermission(boolean status){
		mEditor = getEditor();
		mEditor.putBoolean(APP_CONTACTS_PERMISSION, status);
		mEditor.commit();
	}

	public static boolean getAppContactsPermission(){
		mSharedPreferences = getSharedPreferences();
		// Defaults to true until a caller stores false.
		return mSharedPreferences.getBoolean(APP_CONTACTS_PERMISSION, true);
	}

	/**
	 * 是否需要更新群成员头像
	 * @return
	 */
	public static boolean getNeedUpdateMemberAvatar(){
		mSharedPreferences = getSharedPreferences();
		return mSharedPreferences.getBoolean(APP_NEED_UPDATE_MEMBER_AVATAR, true);
	}

	/**
	 * 设置下载群成员头像的状态
	 * @param status
	 */
	public static void setNeedUpdateMemberAvatar(boolean status){
		mEditor = getEditor();
		mEditor.putBoolean(APP_NEED_UPDATE_MEMBER_AVATAR, status);
		mEditor.commit();
		Logger.d("GET_MEMBER_AVATAR ... status = " + status);
	}

	/**
	 * 拉起聊天窗口，点击屏幕蒙板的返回按钮是否出现的标记，
	 * @return
	 */
	public static boolean getMaskBackShowStatus(){
		mSharedPreferences = getSharedPreferences();
		// Defaults to false, unlike most flags in this class.
		return mSharedPreferences.getBoolean(MASK_BACK_SHOW_STATUS, false);
	}

	public static void setMaskBackShowStatus(boolean flag){
		mEditor = getEditor();
		mEditor.putBoolean(MASK_BACK_SHOW_STATUS, flag);
		mEditor.commit();
	}

	/**
	 * 获取最新版本
	 * @return
	 */
	public static VersionUpgrade getAppNewestVersion(){
		VersionUpgrade newestVersion = null;
		try{
			// readObject returns a plain Object when the key is missing or unreadable. The cast
			// then throws ClassCastException, which this catch turns into null. Example: nothing
			// saved yet gives a new Object, the cast fails, and the method returns null.
			newestVersion = (VersionUpgrade)AppSharedPreferencesHelper.readObject(APP_NEWEST_VERSION);
		}catch(Exception exception){

		}
		return newestVersion;
	}
	/**
	 * 保存最新版本信息
	 */
	public static void setAppNewestVersion(VersionUpgrade newestVersion){
		// A null argument serializes a null reference, so a later read also yields null.
		AppSharedPreferencesHelper.saveObject(newestVersion, APP_NEWEST_VERSION);
	}

	/**
	 * 保存一个实现序列化的对象
	 * @param obj
	 */
	public static void saveObject(Object obj, String key){
		mEditor = getEditor();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Writing fails with NotSerializableException, an IOException, if obj or anything it
			// references is not Serializable. The failure is logged and nothing is stored.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			// Base64 turns the binary stream into text that putString can hold; readObject
			// reverses this with decodeBase64.
			String rawContacts = new String(Base64.encodeBase64(
					baos.toByteArray()));
			//1.保存到sp
			mEditor.putString(key, rawContacts);
			mEditor.commit();
		} catch (IOException e) {
			Logger.e(e.toString());
		}
	}

	/**
	 * 读取一个实现序列化的对象
	 * @return
	 */
	public static Object readObject(String key){
		mSharedPreferences = getSharedPreferences();
		String objStr = mSharedPreferences.getString(key, "");
		// The empty default returned for a key that was never saved skips decoding entirely.
		if(!"".equals(objStr)){
			byte[] base64 = Base64.decodeBase64(objStr.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);

			ObjectInputStream bis;
			try {
				bis = new ObjectInputStream(bais);
				try {
					// Reading back needs the stored class to still be present and compatible.
					// ClassNotFoundException and stream errors are printed and fall through to the
					// fallback below.
					return  bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Missing or unreadable data yields a fresh Object rather than null, so callers expecting
		// a specific type must handle a failed cast.
		return new Object();
	}

	public static void setAppVersion(String appVersion){
		mEditor = getEditor();
		mEditor.putString(APP_VERSION, appVersion);
		mEditor.commit();
	}

	public static String getAppVersion(){
		mSharedPreferences = getSharedPreferences();
		String appVersion = mSharedPreferences.getString(APP_VERSION, "");
		return appVersion;
	}

	/**
	 * 设置下载状态
	 * @param downloadStatus
	 */
	public static void setDownloadingStatus(Boolean downloadStatus){
		// Kept only in memory in a static field of ImConstant, not in the preferences file, so it
		// does not survive a process restart.
		ImConstant.isDownLoadingPCK = downloadStatus;
	}

	public static boolean getDownloadingStatus(){
		return ImConstant.isDownLoadingPCK;

	}
	/**
	 * 设置im服务端的地址
	 * @param server
	 */
	public static void setIMServer(String server){
		mEditor = getEditor();
		mEditor.putString(APP_IM_SERVER,server);
		mEditor.commit();
	}
	/**
	 * 获取im服务端的IP地址
	 * @return String server
	 */
	public static String getIMServer(){
		SharedPreferences sharedPreferences = getSharedPreferences();
		// Falls back to a built-in default host when no server was stored or after clear().
		return sharedPreferences.getString(APP_IM_SERVER, "203.0.113.10");
	}
	/**
	 * 设置im服务端的地址端口
	 * @param port
	 */
	public static void setImServerPort(String port){
		mEditor = getEditor();
		mEditor.putString(APP_IM_SERVER_PORT,port);
		mEditor.commit();
	}
	/**
	 * 获取im服务端的IP地址端口
	 * @return
	 */
	public static String getImServerPort(String port){
		SharedPreferences sharedPreferences = getSharedPreferences();
		// The port is kept as a string, with a built-in default when none was stored.
		return sharedPreferences.getString(APP_IM_SERVER_PORT, "5061");
	}

	/**记录使用log,供第一次使用引导时报这种判断*/
	public static void setWelcome(int isShow){
		mEditor = getEditor();
		// Stored as an int flag; getWelcome returns 0 when it was never set.
		mEditor.putInt(APP_WELCOME,isShow);
		mEditor.commit();
	}
	/**获取使用时的标志位,供判断第一次使用时引导*/
	public static int getWelcome(String port){
		SharedPreferences sharedPreferences = getSharedPreferences();
		return sharedPreferences.getInt(APP_WELCOME, 0);
	}

	/**
	 * define：设置通话结束后如果设有联系人，是否提示添加
	 * */
	public static void setPromptSaveToContactAfterCall(boolean save){
		mEditor = getEditor();
		mEditor.putBoolean(APP_NEED_TO_PROMPT_SAVE_CONTACT_AFTER_CALL, save);
		mEditor.commit();
	}

	/**
	 * define：获取通话结束后如果设有联系人，是否提示添加
	 * */
	public static boolean getPromptSaveToContactAfterCall(){
		SharedPreferences sharedPreferences = getSharedPreferences();
		// Defaults to true, so prompting stays on until a caller stores false.
		return sharedPreferences.getBoolean(APP_NEED_TO_PROMPT_SAVE_CONTACT_AFTER_CALL, true);
	}

	/**
	 * define：是否需要显示在接电话时显示XingeContactFloatView,默认显示
	 * */
	public static void setDisplayFloatViewWhenCall(boolean display){
		mEditor = getEditor();
		mEditor.putBoolean(APP_NEED_TO_DISPLAY_XINGE_CONTACT_FLOWT_VIEW, display);
		mEditor.commit();
	}

	/**
	 * define：是否需要显示在接电话时显示XingeContactFloatView,默认显示
	 * */
	public static boolean getDisplayFloatViewWhenCall(){
		SharedPreferences sharedPreferences = getSharedPreferences();
		// Defaults to true, so the view is shown until a caller stores false.
		return sharedPreferences.getBoolean(APP_NEED_TO_DISPLAY_XINGE_CONTACT_FLOWT_VIEW, true);
	}
}
