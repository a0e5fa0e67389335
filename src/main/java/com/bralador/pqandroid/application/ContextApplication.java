/*
 * The Android application object: it publishes itself as a static instance and follows the
 * activity lifecycle callbacks to remember the activity most recently created, started or resumed.
 * Other classes reach the app's folders, databases and an activity context through it, so
 * getInstance is null until onCreate has run.
 */
package com.bralador.pqandroid.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The app: knows the activity in front.
 */
public class ContextApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set once in onCreate; stays null before that.
     */
    private static ContextApplication s_objInstance;
    /**
     * Paused and stopped activities are not cleared, so a backgrounded app still reports its last
     * activity.
     */
    private Activity m_objActivity;

    /** @return the running app. */
    public static ContextApplication getInstance() {
        return s_objInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any activity starts, since their code reaches the app through
        // getInstance.
        s_objInstance = this;
        // Registers this object for its own callbacks, which keep m_objActivity current.
        registerActivityLifecycleCallbacks(this);
    }

    /** @return the activity that started or resumed last. */
    public Context getActivityContext() {
        return m_objActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Created, started and resumed all make the activity current.
        m_objActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        m_objActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        m_objActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying an older activity leaves the current one in place; only the tracked activity
        // is cleared.
        if (m_objActivity == activity)
            m_objActivity = null;
    }
}
