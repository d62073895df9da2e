/*
 * Produces a device identifier by trying sources in a fixed order: the telephony device ID, then
 * the SIM serial, then Build.SERIAL, then the Android ID, and finally the literal "android". The
 * telephony service is looked up once at construction and may stay null, which skips the first two
 * sources.
 */
package com.ixlerix.connect.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cynovel.common.util.StringUtil;
import com.ixlerix.connect.channel.XingeConnectContext;

public class DeviceInfoHelper {

    private TelephonyManager telephony = null;

    public DeviceInfoHelper(Context context) {
        if (context != null) {
            // The argument only decides whether the lookup happens; the service itself comes from
            // the application context held by XingeConnectContext.
            telephony = (TelephonyManager) XingeConnectContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    public String getHardwareIdentifier() {
        String id = null;
        if (telephony != null && (id = telephony.getDeviceId()) != null && !StringUtil.isNullOrEmpty(id)) {
            return id;
        }

        if (telephony != null && (id = telephony.getSimSerialNumber()) != null && !StringUtil.isNullOrEmpty(id)) {
            return id;
        }

        // Fall back to the build serial, then to the Android ID
        id = Build.SERIAL;
        // A serial of "unknown" is treated like an empty one, so the Android ID is tried next.
        if (StringUtil.isNullOrEmpty(id) || "unknown".equals(id)) {
            if ((id = Settings.Secure.getString(XingeConnectContext.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID)) == null
                || StringUtil.isNullOrEmpty(id)) {
                id = "android";
            }
        }
        return id;
    }

    public String getUniqueIdentifier() {
        // The fallback chain ends in a literal, so the result is never null and trim() can be
        // called directly.
        return getHardwareIdentifier().trim();
    }
}
