/*
 * Holds the single Config that each BasiceView reads in onCreate; onTerminate sets it to null.
 */
package com.evvidor.waimaimanage.basic;

import android.app.Application;

public class WaiMaiApplication extends Application {
    public Config config = new Config();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        config = null;
        super.onTerminate();
    }

}
