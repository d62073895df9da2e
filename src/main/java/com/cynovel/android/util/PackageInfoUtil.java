package com.cynovel.android.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.List;

/**
 * The app's version, distribution channel and device identifiers. Callers also name it AppUtil.
 */
public class PackageInfoUtil {

	/** The version name from the manifest, such as "2.3.1", or null when it cannot be read. */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionMajor(Context context) {
		return getVersionPart(context, 0);
	}

	public static int getVersionMinor(Context context) {
		return getVersionPart(context, 1);
	}

	public static int getVersionPatch(Context context) {
		return getVersionPart(context, 2);
	}

	/** Part i of a "major.minor.patch" version name; -1 when the name has fewer than three parts or the part is not a number. */
	private static int getVersionPart(Context context, int i) {
		String version = getAppVersionName(context);
		if (version == null) {
			return -1;
		}
		String[] v = version.split("\\.");
		if (v.length < 3) {
			return -1;
		}
		try {
			return Integer.parseInt(v[i].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The distribution channel named by the manifest's UMENG_CHANNEL meta-data, or "". */
	public static String getProvider(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/** MODEL:DEVICE:PRODUCT of the build. */
	public static String getHardwareIndentifier() {
		return Build.MODEL + ":" + Build.DEVICE + ":" + Build.PRODUCT;
	}

	/** "Android|" and the API level. */
	public static String getOSIdentifier() {
		return "Android|" + Build.VERSION.SDK_INT;
	}

	/** Whether the activity named by its class is at the top of the running task. */
	public static boolean isApplicationShowing(String activityClassName, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top != null && activityClassName.equals(top.getClassName());
	}
}
