/*
 * Application object that, only in the process named com.ixlerix.xinge, sets up databases,
 * preferences, image caches, managers and the chat connection, then starts the keep-alive
 * services. It starts and binds XingeService through XingeServiceConnection, which stores the
 * returned binder in xingeConnect and registers this object for service, message and roster
 * events. Incoming messages and friend requests become system notifications. Some session errors
 * log the user out, and some of those also clear local data and reopen the loading screen. A
 * synchronized list of live activities lets the logout and exit paths finish screens, and
 * getInstance exposes the object statically.
 */
package com.ixlerix.xinge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PreferenceUser;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.base.IMessageListener;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.protocal.message.roster.IReceivedNewFriendNotify;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddRequest;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.util.CrashHandler;
import com.ixlerix.xinge.im.emoji.EmoticonUtils;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;
import com.ixlerix.xinge.im.view.NotificationHelper;
import com.ixlerix.xinge.keeplive.XingeCoreService;
import com.ixlerix.xinge.keeplive.XingeRemoteService;
import com.ixlerix.xinge.login.activity.LoadingActivity;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.tree.TreeModel;
import com.ixlerix.xinge.schedule.db.AffairDatabase;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.topic.db.TopicDatabase;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class XingeApplication extends Application implements IMessageListener, IXingeServiceListener,
        IReceivedNewFriendNotify {

    /**
     * Set by the constructor and returned by getInstance, so it stays null until Android has
     * created this object in the process.
     */
    private static XingeApplication instance = null;

    /**
     * 用户选择的成员
     */
    public static List<SelectedMember> selectedMembers = new LinkedList<SelectedMember>();

    public static TreeModel<OrgListItem> selectedOrgNodes = new TreeModel<OrgListItem>();

    public static boolean enabled;

    public static int pendingCount;

    public static boolean sessionReady = true;

    /** 应用上下文 */
    private Context appContext;

    /** 连接服务 */
    IXingeConnect xingeConnect = null;
    /** 全局服务 */
    Intent serviceIntent;
    /** 服务连接 */
    private ServiceConnection serviceConnection = new XingeServiceConnection(this);
    /** 应用栈 */
    private List<Activity> activities = new LinkedList<Activity>();
    /** 未读信息提示 */
    NotificationHelper notifier = null;
    /** 应用Handler */
    Handler handler = new AppHandler(this);

    /**
     * 保存应用实例
     */
    public XingeApplication() {
        // Android creates the Application before the process's activities and services, so from
        // then on those components can use getInstance.
        instance = this;
    }

    /** 初始化 */
    private void initComponents() {

        // appContext is assigned only here, so it stays null in processes where onCreate skips
        // initComponents.
        appContext = this;
        /**
         * 预加载AsyncTask类
         */
        try {
            // Loading the class here runs its static initialization on the main thread; any
            // failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored.
        }

        new DBSetting(appContext);
        new PreferenceUser(appContext);

        // Starts and binds XingeService; xingeConnect is only set later, when
        // XingeServiceConnection.onServiceConnected runs.
        bindConnectService();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        AffairsManager.initInstance(appContext);
        TopicManager.initInstance(getApplicationContext());
        XingeConnectContext.initXingeConnectContext(getApplicationContext());
        // Fresco must be initialized before any of its views or pipeline calls are used.
        initFresco();
        // The screens' ImageLoader (avatars, pictures) needs its configuration before first use.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        XingeConnectDb.setAppContext(this.getApplicationContext());
        // notifier is created only here, and incomingMessage and onReceiveNewFriendNotify call it
        // without a null check.
        notifier = new NotificationHelper(getApplicationContext());

        startCoreServices();
    }

    /** 启动保活 */
    private void startCoreServices() {
        Intent i = new Intent(this, XingeCoreService.class);
        startService(i);

        Intent i2 = new Intent(this, XingeRemoteService.class);
        startService(i2);
    }

    /** 初始化Fresco */
    private void initFresco() {
        // Creates the Fresco cache directory under the app's cache path if it is missing; the
        // mkdirs result is not checked.
        File parent = new File(StoragePaths.getCacheFilePath() + "//fresco/");
        if (!parent.exists()) parent.mkdirs();

        // The disk cache is capped at 80 MB (83,886,080 bytes) and drops to 60 MB (62,914,560
        // bytes) when the device is low on disk space.
        DiskCacheConfig base1 = DiskCacheConfig.newBuilder(getApplicationContext())
                .setMaxCacheSizeOnLowDiskSpace(60 * 1024 * 1024).setMaxCacheSize(80 * 1024 * 1024)
                .setBaseDirectoryPath(parent).setBaseDirectoryName("frescoCacha").build();

        ImagePipelineConfig build = ImagePipelineConfig.newBuilder(getApplicationContext())
                .setCacheKeyFactory(DefaultCacheKeyFactory.getInstance()).setMainDiskCacheConfig(base1).build();
        Fresco.initialize(getApplicationContext(), build);
    }

    /** 清楚用户选择成员 */
    public static void clearSelectInfo() {
        selectedOrgNodes.clear();
        selectedMembers.clear();
    }

    /** 反绑定核心服务 */
    private void unbindConnectService() {
        try {
            // unbindService throws when the connection is not currently bound; the exception is
            // swallowed, so a repeated or premature unbind has no effect.
            getApplicationContext().unbindService(serviceConnection);
        } catch (Exception ignore) {
        }
    }

    /** 判断连接服务是否运行 */
    private boolean isConnectServiceRunning() {
        // Scans every running service that ActivityManager reports and matches XingeService by its
        // fully qualified class name; returns false if none match.
        ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        final String connectServiceName = XingeService.class.getName();
        for (int i = 0; i < runningService.size(); i++) {
            if (connectServiceName.equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 清除本地保存的所有用户信息
     */
    private void clearPersistedData() {
    	// Wipes the SDK configuration table and all user preferences; both exit paths use it.
    	XingeDatabase.SDKConfiguration.clearAll();
        PreferenceUser.clearAll();
    }

    /** 强制退出 */
    private void logoutAndRelogin() {

        // Disconnects and marks the connection as logged out before the saved login flag is
        // cleared, then opens LoadingActivity with key_relogin set to 1.
        getInstance().getXingeConnect().disconnect();
        getInstance().getXingeConnect().setLogout(true);
        LoginManager.getInstance().saveLoginStatus(false);
        Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_relogin", 1);
        startActivity(intent);
        // Passing true also finishes every tracked activity once the databases and caches are
        // reset.
        exitByChangePwd(true);

    }

    /**
     * get instance of Application
     */
    public static XingeApplication getInstance() {
        // Logs on every call; the returned instance is null before the Application exists.
        Logger.d("application = " + instance);

        if (instance == null) {
        }
        return instance;
    }

    /**
     * get the name of the process with the given id
     *
     * @param context
     * @param pID     process id
     * @return process name, or null if not found
     */
    public static String getProcessName(Context context, int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and then null is returned; otherwise the first
        // entry whose pid matches supplies the name.
        if (l == null) {
            return processName;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            if (info.pid == pID) {
                processName = info.processName;
                return processName;
            }
        }
        return processName;
    }
    
    public synchronized void addActivity(Activity activity) {
        // Activities are kept in insertion order, and the same activity may be added more than
        // once; all list access is synchronized on this object.
        activities.add(activity);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded.
        MultiDex.install(base);
    }

    public void bindConnectService() {
        serviceIntent = new Intent(this, XingeService.class);
        // Starting the service as well as binding it keeps it running after unbindService;
        // BIND_AUTO_CREATE creates it if it is not running.
        getApplicationContext().startService(serviceIntent);
        getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void clearInfo() {
        // 清空通知信息
        clearNotification();
        // reset user state to 0
        AppPreferences.setWelcome(0);
        ImDbFacade.clearXingeUserSelfInfo();
        ImDbFacade.clearUserProfileSelfInfo();
    }

    public void clearNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    public synchronized void delActivity(Activity activity) {
        // Scans from the end and removes only the last entry identical to the argument: for [A, B,
        // A], delActivity(A) leaves [A, B]. An activity that is not in the list is ignored.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activity == activities.get(i)) {
                activities.remove(i);
                break;
            }
        }
    }

    /**
     * Clears the static chat maps, including DisturbList, and the recent emoticons before wiping
     * persisted data; resetService then ends the process.
     */
    public synchronized void exit() {
        ChatConstant.ISChatRoomClkMap.clear();// ChatRoom界面是否已经读取信息map
        ChatConstant.UnReadNumMap.clear();
        ChatConstant.ChatRoomPullCountMap.clear();
        ChatConstant.DisturbList.clear();
        EmoticonUtils.recentNames.clear();
        EmoticonUtils.recentResIds.clear();
        clearPersistedData();
        resetService();
    }

    /**
     * Resets the topic, schedule and shared IM databases, clears chat maps and recent emoticons
     * and wipes persisted data without ending the process. Unlike exit, it leaves DisturbList
     * untouched, and it finishes activities only when isUnSubAccount is true.
     */
    public void exitByChangePwd(boolean isUnSubAccount) {
        TopicDatabase.resetInstance();
        AffairDatabase.resetInstance();
        XingeConnectDb.resetSharedDB();

        ChatConstant.ISChatRoomClkMap.clear();// ChatRoom界面是否已经读取信息map
        ChatConstant.UnReadNumMap.clear();
        ChatConstant.ChatRoomPullCountMap.clear();
        EmoticonUtils.recentNames.clear();
        EmoticonUtils.recentResIds.clear();
        clearPersistedData();
        if (isUnSubAccount) {
            finishActivity();
        }

    }

    public synchronized void finishActivity() {
        // Calls finish on each tracked activity that is not already finishing, but does not remove
        // entries from the list.
        for (Activity activity : activities) {
            if (activity != null) {
                if (!activity.isFinishing())
                    activity.finish();
            }
        }
    }

    public synchronized void finishLoginRelated() {
        String cName;
        for (Activity activity : activities) {
            cName = activity.getLocalClassName();
            // Rebuilds the full class name from the package and local name; for example, package
            // com.ixlerix.xinge plus login.activity.LoadingActivity gives
            // com.ixlerix.xinge.login.activity.LoadingActivity, which matches the prefix.
            cName = activity.getPackageName() + "." + cName;
            if (cName.startsWith("com.ixlerix.xinge.login.activity")) {
                if (activity != null) {
                    if (!activity.isFinishing())
                        activity.finish();
                }
            }
        }
        System.gc();
    }


    public IXingeConnect getXingeConnect() {
        // When no binder is held yet, or the service has disconnected, rebinds and falls back to
        // the XingeConnectImpl singleton; a later onServiceConnected replaces that value with the
        // service binder.
        if (xingeConnect == null) {
            bindConnectService();
            xingeConnect = XingeConnectImpl.getInstance();
        }
        return xingeConnect;
    }

    @Override
    public void incomingMessage(String from, XingeMessage message) {
        if (message.isDelayMsg()) {
            return;
        }
        // Chat types are compared by ordinal, so every type other than NATIVE takes the group
        // branch.
        if (message.getChatType().ordinal() != XingeChatType.NATIVE.ordinal()) {// group notify
            List<String> list = ImDbFacade.queryGroupNotifyByID(from);
            if (list != null && list.size() > 0) {
                list.get(0);
            }
        } else {// single notify
            // Single-chat senders carry a (NATIVE) marker that is stripped before the lookup, e.g.
            // 12345(NATIVE) becomes 12345.
            String id = from.replace("(NATIVE)", "");
            ImDbFacade.queryAvatar(id);
        }

        notifier.ShowNotify(from, message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android creates this object in each of the app's processes. initComponents runs only in
        // the process named com.ixlerix.xinge, and nothing is initialized if the name cannot be
        // found.
        String processName = getProcessName(this, Process.myPid());
        if (processName != null) {
            boolean defaultProcess = processName.equals("com.ixlerix.xinge");
            if (defaultProcess) {
                initComponents();
            }
        }
    }

    @Override
    public void onFriendAddOK() {
    }

    @Override
    public void onFriendDeleteOK() {
    }

    @Override
    public void onNewFriendReceived() {
    }

    @Override
    public void onReceiveNewFriendNotify(RosterAddRequest roster, String xingeID) {
        notifier.showNewFriendNotify(roster, xingeID);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unbinds only when XingeService appears among the running services.
        if (isConnectServiceRunning()) {
            unbindConnectService();
        }
    }

    @Override
    public void outcomingMessage(String to, XingeMessage message) {
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionFailed(String reason) {
    }

    @Override
    public void reconnectionSuccessful() {
    }

    public void resetService() {

        try {
            // Finishes each tracked non-null activity; the finally block then calls
            // System.exit(0), so the process ends even if finishing throws.
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }

        unbindConnectService();
        if (appContext.stopService(serviceIntent)) {
            System.gc();

            if (!AppPreferences.getDownloadingStatus())
                Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void serviceCreated(String arg0) {

    }

    @Override
    public void serviceCreating() {
    }

    @Override
    public void serviceCreationFailed(String errorMsg) {
        try {
            // A failure message containing 401 drops the connection, marks it logged out and
            // clears the saved login flag, without clearing data or opening the loading screen.
            if (errorMsg.contains("401")) {

                getInstance().getXingeConnect().disconnect();
                getInstance().getXingeConnect().setLogout(true);
                LoginManager.getInstance().saveLoginStatus(false);
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void serviceDisconnected() {
    }

    @Override
    public void serviceDisconnectedOnError(XingeError error, String errorMsg) {
        // A stream conflict only logs the connection out. Missing authorization and a passport
        // change also wipe data and reopen the loading screen through logoutAndRelogin. Other
        // errors are ignored.
        if (XingeError.STREAM_CONFLICT.equals(error)) {
            getInstance().getXingeConnect().disconnect();
            getInstance().getXingeConnect().setLogout(true);
            LoginManager.getInstance().saveLoginStatus(false);
        } else if (XingeError.STREAM_NO_AUTHORIED.equals(error)) {
            logoutAndRelogin();
        } else if (XingeError.STREAM_PASSPORT_CHANGE.equals(error)) {
            logoutAndRelogin();
        }
    }

}
