/*
 * Publishes the running Application through a static field that onCreate sets.
 */
package com.mivorio.dev672710.app698407;

import android.app.Application;

/**
 * The app's Application, named in the manifest. Keeps the running instance for code that has no
 * Context of its own.
 */
public class MivorioApplication extends Application {

    /**
     * Null until onCreate runs, so callers such as ShareIntents depend on the app having started.
     */
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
