package cn.mivetro.luop.yhcs.host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityThread.performLaunchActivity (SDK 35), reached by LocalActivityManager via
 * ActivityThread.startActivityNow, calls isSdkSandboxActivityIntent(mSystemContext, intent);
 * Robolectric's ActivityThread has mSystemContext == null, so the real method throws an NPE.
 * An app's own activities are never SDK-sandbox activities.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class NoSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
