package cn.mivetro.luop.yhcs.host;

import android.app.Activity;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's ShadowActivity.getParent() returns a shadow-only field (set by
 * shadowOf(a).setParent), not Activity.mParent, so an activity embedded by
 * LocalActivityManager (real Activity.attach sets mParent) sees getParent() == null.
 * This subclass keeps every other ShadowActivity behaviour and falls back to mParent. As on a
 * device, an embedded activity's finish() is handed to its parent (Activity.finishFromChild).
 */
@Implements(Activity.class)
public class ActivityWithRealParent extends ShadowActivity {
    private static final Field M_PARENT;

    static {
        try {
            M_PARENT = Activity.class.getDeclaredField("mParent");
            M_PARENT.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Implementation
    @Override
    protected Activity getParent() {
        Activity p = super.getParent();
        if (p != null) {
            return p;
        }
        try {
            return (Activity) M_PARENT.get(realActivity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void finish() {
        Activity parent = getParent();
        if (parent != null) {
            parent.finishFromChild(realActivity);
        } else {
            super.finish();
        }
    }
}
