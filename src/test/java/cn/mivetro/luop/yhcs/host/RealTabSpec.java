package cn.mivetro.luop.yhcs.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Same for ShadowTabHost.ShadowTabSpec: the real TabSpec.setContent(Intent) must run. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
