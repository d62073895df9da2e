/*
 * Detects an ARM CPU from the system CPU string and loads a fixed chain of native libraries,
 * picking the media manager build by ARM version and NEON support; isSupportVoip turns true only
 * when the whole chain loads. The other static helpers stand alone: a log directory chosen by SD
 * card presence, an application meta-data value read as a string, and the values of an intent's
 * extras joined by newlines.
 */
package com.ixlerix.xinge.voip.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixlerix.connect.base.util.FileUtil;

import java.util.Locale;

public class VoipCommonUtil {
    private static final String Tag = "VoipCommonUtil";

    public static boolean isSupportVoip = false;

    public static void loadSipAndSpiritLibrary() {
        boolean isArmCpu = false;
        boolean isNEON = false;
        boolean isArmv5 = false;
        boolean isArmv6 = false;
        boolean isArmv7 = false;

        String cpuInfo = SystemCommUtil.getCpuString();
        Debugger.i(Tag, "cpu info : " + cpuInfo);

        if (null != cpuInfo) {
            String lowerCpuInfo = cpuInfo.toLowerCase(Locale.getDefault());
            // Checked from armv7 down, so a string naming several versions counts as the newest;
            // e.g. "ARMv7 Processor rev 10 (v7l)" lowercases to a match on armv7, while a string
            // with none of the three leaves isArmCpu false and nothing is loaded.
            if (lowerCpuInfo.contains("armv7")) {
                isArmv7 = true;
            } else if (lowerCpuInfo.contains("armv6")) {
                isArmv6 = true;
            } else if (lowerCpuInfo.contains("armv5")) {
                isArmv5 = true;
            }


            if (isArmv5 || isArmv6 || isArmv7) {
                isArmCpu = true;
            }
        }

        // NEON is tested separately and only matters on armv7, where it selects the armv7n media
        // manager over plain armv7.
        if (cpuInfo != null && cpuInfo.toLowerCase(Locale.getDefault()).contains("neon")) {
            isNEON = true;
        }

        if (isArmCpu) {
            // An UnsatisfiedLinkError from any library ends the chain there; libraries already
            // loaded stay loaded, but isSupportVoip is not set.
            try {
                System.loadLibrary("gnustl_shared");
                System.loadLibrary("JCUnit_neon");
                System.loadLibrary("JCNet_neon");
                System.loadLibrary("JCStun_neon");
                System.loadLibrary("JCICE_neon");

                // ARMv5 and ARMv6 both take the arm9e build whatever the NEON flag says.
                if (isArmv5 || isArmv6) {
                    System.loadLibrary("media_manager_gcc.arm9e");
                    Debugger.i(Tag, "\tload media_manager_gcc.arm9e");
                } else {
                    if (isNEON) {
                        System.loadLibrary("media_manager_gcc.armv7n");
                        Debugger.i(Tag, "\tmedia_manager_gcc.armv7n");
                    } else {
                        System.loadLibrary("media_manager_gcc.armv7");
                        Debugger.i(Tag, "\tmedia_manager_gcc.armv7");
                    }
                }
                System.loadLibrary("JCMedia_neon");
                System.loadLibrary("JCSDP_neon");
                System.loadLibrary("JCSIP_neon");
                System.loadLibrary("JCSIPEngine_neon");
                isSupportVoip = true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                Debugger.e(Tag, "load voip lib failed~~~~");
            }
        } else {
            Debugger.e(Tag, cpuInfo + "~~~~ is not arm cpu, and not supported!");
        }
    }

    public static void sipSetActivityAndCreateTsm(Activity activity) {
    }

    public static String getLogCachePath(Context context) {
        String logCache;
        if (FileUtil.existSdcard()) {
            logCache = FileUtil.getAppDataDir() + "/voip";
        } else {
            logCache = context.getCacheDir() + "/log/voip";
        }
        return logCache;
    }

    public static String getPackageMetaData(Context context, String param) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info =
                    packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                if (info.metaData != null) {
                    // Concatenating with "" turns any value into a string, so an int 5 becomes "5"
                    // and a missing key becomes the text "null" rather than null; null is returned
                    // only when the package lookup fails or there is no meta-data.
                    String value = info.metaData.get(param) + "";
                    Debugger.i(Tag, ">>>param : " + param + " value : " + value);
                    return value;
                }
            }
        } catch (final PackageManager.NameNotFoundException e) {
            Debugger.e(Tag, e.toString());
        }

        return null;
    }

    public static String getIntentString(Intent intent) {
        StringBuilder intentContent = new StringBuilder();

        Bundle extras = intent.getExtras();
        // Only values are written, each followed by a newline, and keys are dropped; an intent
        // without extras yields an empty string, and a null intent throws.
        if (extras != null) {
            for (String key : extras.keySet()) {
                intentContent.append(extras.get(key) + "\n");
            }
        }
        return intentContent.toString();
    }
}
