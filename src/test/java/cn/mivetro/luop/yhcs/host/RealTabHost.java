package cn.mivetro.luop.yhcs.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's built-in ShadowTabHost (a fake that never runs TabHost's content
 * strategies, so a tab whose content is an Intent never starts its activity) with a shadow
 * that implements nothing: every TabHost method runs the real framework code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
