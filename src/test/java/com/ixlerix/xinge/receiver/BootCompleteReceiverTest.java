package com.ixlerix.xinge.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xinge.ShellTestSupport;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import stubs.cms.CmsStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boot (or unlock) arms the daily alarm whose receiver renews the passport (when it runs out within a week) and checks the version. */
@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {

    @Test
    public void bootArmsTheDailyAlarmThatChecksTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CmsStandIn cms = CmsStandIn.start();
        cms.setVersion(9, 1, 0, 0, "new", "http://cms.messenger.example:10000/xinge.apk");
        ShellTestSupport.onWifi(app);
        // A signed-in user whose passport lasts another month, so the alarm only checks the version
        // (a renewal would sign this user into the IM layer that the other tests share).
        JSONObject passport = cms.signUp("13800000002", "Bo");
        passport.put("expires", System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
        PassportCmsService.getInstance().savePassport2Sp(app, passport.toJSONString(), false);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        alarm.operation.send();
        for (int i = 0; i < 200 && AppPreferences.getAppNewestVersion() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("9.1.0", AppPreferences.getAppNewestVersion().getVersion());
        assertTrue(AppPreferences.getAppNeedUpdate());
    }
}
