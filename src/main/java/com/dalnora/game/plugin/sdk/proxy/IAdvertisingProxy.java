package com.dalnora.game.plugin.sdk.proxy;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * What an ad plug-in does for the ad manager. A site id names an ad slot of the assets config.
 */
public abstract class IAdvertisingProxy {
    public abstract void loadAd(Context context, Object appSiteId);

    public abstract void showAd(Context context, Object appSiteId);

    public abstract void destroyAd(Context context, Object appSiteId);

    public abstract void pauseAd(Context context, Object appSiteId);

    public abstract void registerBannerContainer(Context context, FrameLayout container, Object appSiteId);

    public abstract boolean adAvailable(Context context, String appSiteId);
}
