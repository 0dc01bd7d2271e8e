package com.lanratra.ibraceletplus.forevergetactive;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setup: Robolectric's own TabHost shadows keep tabs out of the TabWidget, unlike Android;
 * these empty shadows (named in robolectric.properties) let the real TabHost run instead.
 */
public class RealTabHostShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
