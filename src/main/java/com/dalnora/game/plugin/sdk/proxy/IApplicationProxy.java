package com.dalnora.game.plugin.sdk.proxy;

import android.content.Context;

/**
 * The plug-in's hooks into the Application, called by FApplication through the ad manager.
 */
public interface IApplicationProxy {
    void onApplicationCreate(Context context, Object args);

    void applicationAttachBaseContext(Context context, Object args);
}
