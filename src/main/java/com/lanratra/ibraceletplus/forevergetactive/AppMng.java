package com.lanratra.ibraceletplus.forevergetactive;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities so that exit can finish them all, and gives the
 * app's singletons their Context.
 */
public class AppMng extends Application {
    private static AppMng instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppMng getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exitApplication() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
