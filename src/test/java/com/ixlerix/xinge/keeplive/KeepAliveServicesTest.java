/*
 * Robolectric tests for two keep-alive behaviours. The first test builds the core service through
 * create and a start command. It checks the foreground notification id, the first service started,
 * and the bound connection, then fakes a disconnect of the remote service and expects it to be
 * started again. The second test starts and stops the reconnect alarm at once, lets a minute pass,
 * and expects nothing scheduled.
 */
package com.ixlerix.xinge.keeplive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixlerix.connect.base.ReconnectAlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/** The background services keep each other alive: foreground, bound, restarted when killed. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServicesTest {

    @Test
    public void coreServiceGoesForegroundBindsTheRemoteOneAndRestartsItWhenKilled() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // getNextStartedService hands back the oldest start first, so clearing the queue makes the
        // next check see the core service's own first start.
        shadowApp.clearStartedServices(); // the services that the application started itself
        // Flags 0 and start id 1, called after create in the order the system uses.
        XingeCoreService core = Robolectric.buildService(XingeCoreService.class).create().startCommand(0, 1).get();

        assertEquals(KeepAliveHelper.ONGOING_NOTIFICATION_ID, shadowOf(core).getLastForegroundNotificationId());
        Intent started = shadowApp.getNextStartedService();
        assertEquals(XingeStopNotificationService.class.getName(), started.getComponent().getClassName());
        // The bound-connections list holds each connection passed to bindService, here the
        // service's remoteConnection field.
        assertTrue(shadowApp.getBoundServiceConnections().contains(core.remoteConnection));

        // The remote process dies: the core service starts and binds it again.
        core.remoteConnection.onServiceDisconnected(new ComponentName(app, XingeRemoteService.class));
        // One start was consumed above, so the next one in the queue is expected to come from the
        // disconnect callback.
        Intent restarted = shadowApp.getNextStartedService();
        assertNotNull(restarted);
        assertEquals(XingeRemoteService.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void theReconnectAlarmStoppedWithinItsFirstMinuteIsNeverSet() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The IM service is created and destroyed again before the alarm's first minute is over.
        ReconnectAlarmService.startAlarm();
        ReconnectAlarmService.stopAlarm();
        // Advancing the main looper 61 seconds, just past one minute, runs any post delayed that
        // long before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Null means the alarm manager holds no scheduled alarm at all.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
