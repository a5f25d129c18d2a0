package com.dalnora.game.plugin.sdk;

/**
 * The game's ad listener. Each callback names the site id of the ad, or carries the error.
 */
public interface IAdListener {
    void onAdLoaded(String siteId);

    void onAdImpressed(String siteId);

    void onAdCliked(String siteId);

    void onAdClosed(String siteId);

    void onAdPlayCompleted(String siteId);

    void onAdLoadError(String error);
}
