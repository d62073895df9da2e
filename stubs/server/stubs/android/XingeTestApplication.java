/*
 * Stand-in for the system's binding of a service that runs in the app's own process, which
 * Robolectric does not do (its bindService hands onServiceConnected a null binder unless one was
 * registered): the application that the manifest names, XingeApplication, with the binder of the
 * real XingeService registered before it binds, as the device creates the service and hands over
 * what its onBind returns. Named as the application of the tests and the start command in
 * src/test/resources/com/ixlerix/robolectric.properties.
 */
package stubs.android;

import android.content.ComponentName;
import android.content.Intent;

import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.xinge.XingeApplication;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class XingeTestApplication extends XingeApplication {

    @Override
    public void onCreate() {
        // The app's other services (the main screen's ContactSyncService) are created when bound and
        // destroyed when their last client unbinds, as on a device.
        System.setProperty("robolectric.bindRealServices", "true");
        Intent intent = new Intent(this, XingeService.class);
        XingeService service = Robolectric.buildService(XingeService.class, intent).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, XingeService.class), service.onBind(intent));
        super.onCreate();
    }
}
