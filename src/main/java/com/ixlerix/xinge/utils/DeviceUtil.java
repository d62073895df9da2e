/*
 * Collects device and app facts: a mobile-number format check, the telephony device ID with a
 * hardware-identifier fallback, SIM country and number, the locale country, the install channel
 * from manifest metadata, Build-based identifiers, and the app's version split into numeric parts.
 * getVersionMajor, getVersionMinor and getVersionPatch each re-read the version name through
 * getAppVersion and pick one dotted part. Telephony and package lookups go through the given
 * Context. Nothing is cached, so every call queries the system again.
 */
package com.ixlerix.xinge.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixlerix.connect.base.util.DeviceInfoHelper;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {

    /**
     * Used only as VERSION_LENGTH - 1, so a version name needs at least three dotted parts.
     */
    private static final int VERSION_LENGTH = 4;

    /**
     * Empty or null input returns false. An optional "86" or "+86" prefix is removed, and the rest
     * must be 1 followed by exactly ten digits, so eleven digits in total.
     */
    public static boolean isMobileNO(String mobiles) {

        if ("".equals(mobiles) || mobiles == null) {
            return false;
        }

        // A "+86" number does not start with "86", so it falls through to the second branch and
        // loses three characters.
        if (mobiles.startsWith("86")) {
            mobiles = mobiles.substring(2, mobiles.length());
        } else if (mobiles.startsWith("+86")) {
            mobiles = mobiles.substring(3, mobiles.length());
        }

        Pattern p = Pattern
                .compile("^1\\d{10}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }

    public static String getDeviceID(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getDeviceId();

        // A null or empty telephony ID is replaced by the DeviceInfoHelper hardware identifier.
        if (id == null || "".equals(id)) {
            id = new DeviceInfoHelper(context).getHardwareIdentifier();
        }

        return id;
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }

    public static String getSimNumber(Context context) {
        SIMCardInfo simInfo = new SIMCardInfo(context);

        String number = simInfo.getNativePhoneNumber();
        return number;
    }

    public static String getPhoneLanguage(Context context) {
        // Returns the default locale's country code (for example "CN"), not a language code. The
        // context is not read.
        return Locale.getDefault().getCountry();
    }

    public static String getProvider(Context context) {
        String s = "";
        try {
            // Reads the UMENG_CHANNEL manifest meta-data value. A missing key yields null, which
            // String.valueOf turns into the text "null". A missing package leaves the empty
            // string.
            s = String
                    .valueOf(context
                            .getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA).metaData
                            .get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * 用 Build 信息拼出设备标识：MODEL:DEVICE:PRODUCT
     *
     * @see android.os.Build
     */
    public static String getHardwareIndentifier() {
        Build localBuild = new Build();
        final String buildInfo = Build.MODEL + ":" + Build.DEVICE + ":"
                + Build.PRODUCT;
        return buildInfo;
    }

    public static String getOSIdentifier() {
        Build localBuild = new Build();
        // Build.VERSION.SDK is the API level as a string, giving for example "Android|23".
        return "Android|" + Build.VERSION.SDK;
    }

    /***
     * 获取本app大版本
     */
    public static int getVersionMajor(Context context) {
        // Splits the version name on literal dots, so "2.5.1" gives major 2. With fewer than three
        // parts the result is -1, and a non-numeric part throws NumberFormatException.
        String version = getAppVersion(context);
        String[] v = version.split("\\.");

        if (v != null && v.length >= VERSION_LENGTH -1) {
            return Integer.valueOf(v[0]);
        }

        return -1;
    }

    public static int getVersionMinor(Context context) {
        String version = getAppVersion(context);
        String[] v = version.split("\\.");

        if (v != null && v.length >= VERSION_LENGTH -1) {
            // Same split and length rule: "2.5.1" gives minor 5.
            return Integer.valueOf(v[1]);
        }

        return -1;
    }

    public static int getVersionPatch(Context context) {
        String version = getAppVersion(context);
        String[] v = version.split("\\.");

        if (v != null && v.length >= VERSION_LENGTH -1) {
            // Same split and length rule: "2.5.1" gives patch 1.
            return Integer.valueOf(v[2]);
        }

        return -1;
    }

    @SuppressWarnings("unused")
    public static String getAppVersion(Context context) {
        // 包管理操作管理类
        PackageManager pm = context.getPackageManager();
        // 获取到包的中清单文件AndroidManifest.xml 的基本信息
        PackageInfo packInfo = null;
        try {
            // Flags 0 request only the basic PackageInfo for this app, and versionName is read
            // from it below.
            packInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return version;
    }

    /**
     * 返回系统的级别，用于区分不同版本的系统
     */
    public static int getSystemLevel(Context mContext) {

        // Reads a custom key from the system settings table.
        return android.provider.Settings.System.getInt(
                mContext.getContentResolver(),
                "sys.settings_system_version", 3);// 默认为3

    }

}
