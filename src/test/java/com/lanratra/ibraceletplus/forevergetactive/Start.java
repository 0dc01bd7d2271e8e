package com.lanratra.ibraceletplus.forevergetactive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start (not a test: run as README says). Robolectric is the host: this does Android's part,
 * launches the manifest's launcher activity, follows the activities it starts, prints the texts on
 * screen and writes a PNG of the window (-Dout, default target/screen.png). -Dscreen names a tab
 * title or an activity class (relative to the app package, e.g. theme.dup.AlarmClockActivity) to
 * open from there, after binding the first band that the guide finds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.preparePhone();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Host.launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class));
        Activity main = activity;
        activity = follow(activity);

        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            if (activity != main) {
                // as a user reaches the screens: search on the guide, tap the first (strongest) band
                activity.findViewById(R.id.tvHint).performClick();
                ShadowLooper.idleMainLooper();
                ((ListView) activity.findViewById(R.id.lvDevice)).performItemClick(null, 0, 0);
                ShadowLooper.idleMainLooper();
                Host.setTopActivity(main.getClass().getName());
            }
            FragmentTabHost tabHost = main.findViewById(android.R.id.tabhost);
            int tab = tabIndex(tabHost.getTabWidget(), screen);
            if (tab >= 0) {
                if (activity != main) {
                    activity.finish();
                    activity = main;
                }
                tabHost.setCurrentTab(tab);
                ShadowLooper.idleMainLooper();
            } else {
                String name = RuntimeEnvironment.getApplication().getPackageName() + "." + screen;
                main.startActivity(new Intent(main, Class.forName(name)));
                activity = follow(main);
            }
        }
        print(activity.getWindow().getDecorView(), "");
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String out = System.getProperty("out", "target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out);
    }

    /**
     * Launches what the activity started, as Android would, until nothing more is started.
     */
    private static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "");
            Host.setTopActivity(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        return activity;
    }

    private static int tabIndex(TabWidget tabs, String title) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tv = tabs.getChildAt(i).findViewById(R.id.tvTitle);
            if (tv != null && tv.getText().toString().equalsIgnoreCase(title)) {
                return i;
            }
        }
        return -1;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
