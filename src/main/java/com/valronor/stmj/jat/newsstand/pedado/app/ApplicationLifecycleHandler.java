/*
 * Keeps one app-wide count of activities between onStart and onStop. JBSMApplication registers the
 * single INSTANCE, and isAppInForeground is true while the count is above zero. The other
 * callbacks are left empty.
 */
package com.valronor.stmj.jat.newsstand.pedado.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities to tell whether the app is in the foreground.
 */
public enum ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private int startedActivities;

    /**
     * Stays true while moving between the app's own activities, since Android starts the incoming
     * activity before it stops the outgoing one, so the count goes 1, 2, then 1.
     */
    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
