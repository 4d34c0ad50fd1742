package com.obsatix.application;

import android.app.Application;

import androidx.work.Configuration;

/**
 * Base application of the game. It hands WorkManager, which schedules the local notifications,
 * its configuration when it is first used.
 */
public class AppBaseApplication extends Application implements Configuration.Provider {
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
