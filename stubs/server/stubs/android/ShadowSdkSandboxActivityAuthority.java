/*
 * Stand-in for a device part under Robolectric: ActivityThread asks SdkSandboxActivityAuthority whether
 * an activity started in-process (LocalActivityManager, the main screen's tabs) belongs to the SDK
 * sandbox, through a system context that Robolectric's ActivityThread does not have. An app's own
 * activities never belong to it, which is the answer given here.
 */
package stubs.android;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
