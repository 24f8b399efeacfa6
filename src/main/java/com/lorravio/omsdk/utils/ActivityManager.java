/*
 * Keeps a process-wide stack of activities that callers register with addActivity and drop through
 * killActivity, so whole groups can be finished at once. Each loop walks a copy of the stack,
 * because killActivity removes entries while the loop is running.
 */
package com.lorravio.omsdk.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the app's open activities.
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it.
     */
    public void killActivity(Activity activity) {
        killActivity(activity, true);
    }

    /**
     * With finish false the activity is only taken off the stack, which suits one that is already
     * closing itself. A null activity is ignored.
     */
    public void killActivity(Activity activity, boolean finish) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        // The isFinishing check keeps finish from being called twice on the same activity.
        if (finish && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of the class.
     */
    public void killActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            // The class must match exactly, so subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                killActivity(activity);
            }
        }
    }

    public void killAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // finish does not remove entries from the stack, so the stack is cleared once every
        // activity has been told to finish.
        activityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        killAllActivity();
        // Ends this app's own process right after the finish calls, so no code after this line
        // runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * True while an activity of that class name is open (added and not finishing).
     */
    public static boolean isActivityRunning(Context context, String className) {
        for (Activity activity : new ArrayList<>(getInstance().activityStack)) {
            // An activity that is still on the stack but already finishing counts as closed.
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
