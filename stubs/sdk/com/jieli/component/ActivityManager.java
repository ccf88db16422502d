// Stand-in for the vendor SDK's activity stack (not android.app.ActivityManager).
package com.jieli.component;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of live activities. The app's base activity pushes itself when created and pops itself
 * when destroyed; the top of the stack is the current activity.
 */
public final class ActivityManager {

    private static volatile ActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) instance = new ActivityManager();
            }
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every tracked activity, top first. */
    public void popAllActivity() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) activity.finish();
        }
    }
}
