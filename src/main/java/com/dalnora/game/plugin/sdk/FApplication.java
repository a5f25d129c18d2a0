package com.dalnora.game.plugin.sdk;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, named in the manifest: it hands its start to the plug-in.
 */
public class FApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FAdHelper.getAdManager().applicationAttachBaseContext(base, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FAdHelper.getAdManager().onApplicationCreate(this, null);
    }
}
