package com.dalnora.game.plugin.sdk;

public class FAdHelper {
    private static FAdManager adManager;

    /**
     * The one ad manager of the app, made on first use.
     */
    public static synchronized FAdManager getAdManager() {
        if (adManager == null) {
            adManager = new FAdManager();
        }
        return adManager;
    }
}
