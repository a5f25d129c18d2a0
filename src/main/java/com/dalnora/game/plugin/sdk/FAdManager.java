/*
 * Forwards the Application's start and the game's ad calls to the Mimo plug-in. Application hooks
 * go to an ApplicationProxy and ad calls to an AdvertisingProxy, both built along with the
 * manager. FAdHelper hands out one manager per process, so the ad listener and SDK-init listener
 * set here are shared by every caller and stay null until set. The activity lifecycle hooks do
 * nothing, and the exit call returns false.
 */
package com.dalnora.game.plugin.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.dalnora.game.ad.plugin.mi.AdvertisingProxy;
import com.dalnora.game.ad.plugin.mi.ApplicationProxy;
import com.dalnora.game.plugin.sdk.proxy.IAdvertisingProxy;
import com.dalnora.game.plugin.sdk.proxy.IApplicationProxy;

/**
 * The ad manager that the activity, the Application and the game's scripts call. It hands on to
 * the Mimo plug-in's proxies.
 */
public class FAdManager {
    /**
     * Built with the manager, so whichever FAdHelper.getAdManager call comes first, such as
     * FApplication's in attachBaseContext, also builds the plug-in's proxies.
     */
    private final IAdvertisingProxy advertisingProxy = new AdvertisingProxy();
    private final IApplicationProxy applicationProxy = new ApplicationProxy();
    private IAdListener adListener;
    private ISdkInitListener sdkInitListener;

    /**
     * FApplication calls this from attachBaseContext, which Android runs before onCreate, so the
     * plug-in gets this hook before onApplicationCreate.
     */
    public void applicationAttachBaseContext(Context context, Object args) {
        applicationProxy.applicationAttachBaseContext(context, args);
    }

    public void onApplicationCreate(Context context, Object args) {
        applicationProxy.onApplicationCreate(context, args);
    }

    /**
     * The runtime permissions the Mimo SDK needs.
     */
    public String[] requiredPermissions(Context context) {
        // A new array on each call, holding the same two permissions, in the same order, that the
        // activity tests expect the activity to request.
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /**
     * The Mimo plug-in has no exit flow of its own, so the activity shows its dialog.
     */
    public boolean excuteSDKExit(Activity activity, Object args) {
        return false;
    }

    // Lifecycle hooks of the plug-in. The Mimo plug-in needs none of them.
    public void onCreate(Activity activity, Object args) {
    }

    public void onStart(Activity activity, Object args) {
    }

    public void onResume(Activity activity, Object args) {
    }

    public void onPause(Activity activity, Object args) {
    }

    public void onStop(Activity activity, Object args) {
    }

    public void onDestroy(Activity activity, Object args) {
    }

    public void onNewIntent(Activity activity, Intent intent, Object args) {
    }

    /**
     * appSiteId is a site id from the assets config, such as banner_main; the tests expect a
     * banner to show as soon as it loads and an unknown id to do nothing.
     */
    public void loadAd(Context context, Object appSiteId) {
        advertisingProxy.loadAd(context, appSiteId);
    }

    /**
     * The tests expect a show on an unloaded interstitial only to load it, so a second show is
     * needed to display it.
     */
    public void showAd(Context context, Object appSiteId) {
        advertisingProxy.showAd(context, appSiteId);
    }

    /**
     * Takes a String where the other ad calls take an Object; the tests expect false once a video
     * or interstitial has been shown or the activity destroyed.
     */
    public boolean adAvailable(Context context, String appSiteId) {
        return advertisingProxy.adAvailable(context, appSiteId);
    }

    public void destroyAd(Context context, Object appSiteId) {
        advertisingProxy.destroyAd(context, appSiteId);
    }

    public void pauseAd(Context context, Object appSiteId) {
        advertisingProxy.pauseAd(context, appSiteId);
    }

    public void registerBannerContainer(Context context, FrameLayout container, Object appSiteId) {
        advertisingProxy.registerBannerContainer(context, container, appSiteId);
    }

    /**
     * Null until the game calls setAdListener; with one manager per process, a new listener
     * replaces the old one for every ad.
     */
    public IAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    public ISdkInitListener getSdkInitListener() {
        return sdkInitListener;
    }

    public void setSdkInitListener(ISdkInitListener sdkInitListener) {
        this.sdkInitListener = sdkInitListener;
    }
}
