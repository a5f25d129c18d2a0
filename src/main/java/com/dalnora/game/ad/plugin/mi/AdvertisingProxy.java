/*
 * Bridges the plugin's ad interface to the Mimo SDK and keeps one worker each for banner,
 * interstitial and rewarded-video ads. loadAd, showAd and adAvailable map a site id to an FSlot
 * through FUtils and switch on its ad type: 1 is interstitial, 2 is banner and 3 is video. Each
 * load method builds a worker whose listener logs, records analytics through ILogEvent and relays
 * events to the ad manager's listener. showAd either shows a ready worker or reloads it and sets a
 * pending flag, which onAdLoaded clears by showing the ad. videoSite and interSite carry the site
 * last shown into those callbacks, and the registered banner container is hidden while an
 * interstitial is on screen.
 */
package com.dalnora.game.ad.plugin.mi;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalnora.game.plugin.sdk.AdLog;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.FSlot;
import com.dalnora.game.plugin.sdk.FUtils;
import com.dalnora.game.plugin.sdk.ILogEvent;
import com.dalnora.game.plugin.sdk.proxy.IAdvertisingProxy;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdvertisingProxy extends IAdvertisingProxy {
    /**
     * Each worker is replaced whenever its load method runs again, and the field still holds it
     * after destroyAd recycles it.
     */
    private IAdWorker bannerWorker;
    private IAdWorker interstitialWorker;
    private IRewardVideoAdWorker videoAdWorker;
    /**
     * Written by registerBannerContainer and read from listener callbacks. It is volatile so that
     * a container stored on one thread is seen on another.
     */
    private volatile FrameLayout bannerContainer;

    @Override
    public void loadAd(final Context context, Object appSiteId) {
        // An unknown site is ignored without logging, unlike in showAd.
        final FSlot slot = FUtils.findAdSlotBySite(context, String.valueOf(appSiteId));
        if (slot == null) {
            return;
        }
        // Types outside 1 to 3 match no case, so nothing is loaded. Each case also needs the SDK
        // to have finished initialising; otherwise it only logs a message.
        switch (slot.getAdType()) {
            // video
            case 3:
                if (MimoSdk.isSdkReady()) {
                    AdLog.printMessage("load video...");
                    loadVideo(context, slot);
                } else {
                    AdLog.printMessage("RewardedVideo sdk 初始化失败....");
                }

                break;
            // interstitial
            case 1:
                if (MimoSdk.isSdkReady()) {
                    AdLog.printMessage("load interstitial...");
                    loadInterstitial(context, slot);
                } else {
                    AdLog.printMessage("Interstitial sdk 初始化失败....");
                }

                break;
            // banner
            case 2:
                if (MimoSdk.isSdkReady()) {
                    // Banners have no separate show step, because loadBanner loads and displays in
                    // one call.
                    loadBanner(context, slot);
                } else {
                    AdLog.printMessage("Banner sdk 初始化失败....");
                }

                break;
        }
    }

    @Override
    public void showAd(Context context, Object appSiteId) {
        final FSlot slot = FUtils.findAdSlotBySite(context, String.valueOf(appSiteId));
        if (slot == null) {
            AdLog.e("appsite 不可用：" + appSiteId);
            return;
        }
        try {
            // A banner type matches no case here, so showAd never displays banners; they appear
            // when they are loaded.
            switch (slot.getAdType()) {
                // video
                case 3:
                    // Recorded before any branch, so the listener's callbacks report under this
                    // site even when the worker was built for another slot.
                    videoSite = String.valueOf(appSiteId);
                    // As for interstitials, with no worker yet this call only starts a load.
                    if (videoAdWorker == null) {
                        loadVideo(context, slot);
                    } else if (!videoAdWorker.isReady()) {
                        // The load is asynchronous: onAdLoaded shows the ad once it is ready.
                        videoShowPending = true;
                        videoAdWorker.load();
                    } else {
                        videoAdWorker.show();
                    }
                    break;
                // interstitial
                case 1:
                    if (interstitialWorker == null) {
                        loadInterstitial(context, slot);
                    } else {
                        // Unlike the video case, the site is recorded only when a worker already
                        // exists.
                        interSite = String.valueOf(appSiteId);
                        if (!interstitialWorker.isReady()) {
                            interShowPending = true;
                            // The interstitial load takes the slot id each time, while the video
                            // worker received its slot id when it was created.
                            interstitialWorker.load(slot.getSlotId());
                        } else {
                            interstitialWorker.show();

                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Any SDK exception is printed and swallowed, so callers get no signal that the show
            // did not happen.
            e.printStackTrace();
        }
    }

    @Override
    public void destroyAd(Context context, Object appSiteId) {
        // All three workers are recycled whatever site is passed. An exception from one recycle
        // call skips the workers after it and is dropped silently.
        try {
            if (bannerWorker != null) {
                bannerWorker.recycle();
            }
            if (interstitialWorker != null) {
                interstitialWorker.recycle();
            }
            if (videoAdWorker != null) {
                videoAdWorker.recycle();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing for this ad network.
     */
    @Override
    public void pauseAd(Context context, Object appSiteId) {
    }

    /**
     * Site id the video listener reports under. showAd sets it and onAdLoaded overwrites it; when
     * it maps to no slot, the callbacks use the worker's own slot.
     */
    private String videoSite = null;
    private String interSite = null;
    /** Set by showAd when it has to load first, so that onAdLoaded shows the ad. */
    private boolean videoShowPending;
    /**
     * Serves the interstitial the way videoShowPending serves video. Neither flag is cleared when
     * a load fails, so the next successful load still shows the ad.
     */
    private boolean interShowPending;

    @Override
    public void registerBannerContainer(Context context, FrameLayout container, Object appSiteId) {
        // loadBanner hands the SDK whatever container is stored at that moment, so this must be
        // called before the banner loads. The interstitial listener also toggles this container's
        // visibility.
        bannerContainer = container;
    }

    private void loadBanner(final Context context, final FSlot slot) {
        // Workers are built only for an Activity; any other context skips the load without a
        // message.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            // Each call builds a new worker bound to the registered container. The banner listener
            // always reports under its own slot's site, because there is no site field to override
            // it.
            bannerWorker = AdWorkerFactory.getAdWorker(context, bannerContainer, new MimoAdListener() {

                @Override
                public void onAdPresent() {
                    AdLog.printMessage("Banner onAdPresent");
                    ILogEvent.logAdEvent(context, slot.getSiteId(), ILogEvent.key_ad_impression, slot.getSlotId());
                    FAdHelper.getAdManager().getAdListener().onAdImpressed(slot.getSiteId());
                }

                @Override
                public void onAdClick() {
                    AdLog.printMessage("Banner onAdClick");
                    ILogEvent.logAdEvent(context, slot.getSiteId(), ILogEvent.key_ad_click, slot.getSlotId());
                    FAdHelper.getAdManager().getAdListener().onAdCliked(slot.getSiteId());
                }

                @Override
                public void onAdDismissed() {
                    AdLog.printMessage("Banner onAdDismissed");
                    FAdHelper.getAdManager().getAdListener().onAdClosed(slot.getSiteId());
                }


                @Override
                public void onAdFailed(String errorMsg) {
                    AdLog.printMessage("Banner onAdFailed：" + errorMsg);
                    FAdHelper.getAdManager().getAdListener().onAdLoadError(slot.getSiteId() + " error:" + errorMsg);
                }

                @Override
                public void onAdLoaded(int size) {
                    AdLog.printMessage("Banner onAdLoaded = " + size);
                    FAdHelper.getAdManager().getAdListener().onAdLoaded(slot.getSiteId());
                }

                @Override
                public void onStimulateSuccess() {
                    AdLog.printMessage("onStimulateSuccess");
                }

            }, AdType.AD_BANNER);
            if (bannerWorker != null) {
                // A null worker means nothing loads; otherwise loading and display happen
                // together.
                bannerWorker.loadAndShow(slot.getSlotId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Size reported by the video worker's most recent onAdLoaded.
     */
    int adSize = 0;

    private void loadVideo(final Context context, final FSlot slot) {
        if (!(context instanceof Activity)) {
            return;
        }


        try {
            // The video worker takes the slot id at creation, so the later load() calls pass no
            // id.
            videoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(context, slot.getSlotId(), AdType.AD_REWARDED_VIDEO);
            // Except for the start, pause and stimulate logs, every callback resolves its slot
            // from videoSite and falls back to the slot this worker was built for.
            videoAdWorker.setListener(new MimoRewardVideoListener() {

                @Override
                public void onVideoStart() {
                    AdLog.printMessage("Video onVideoStart:" + slot.getSiteId());

                }

                @Override
                public void onVideoPause() {
                    AdLog.printMessage("Video onVideoPause:" + slot.getSiteId());

                }


                @Override
                public void onVideoComplete() {
                    FSlot siteSlot = FUtils.findAdSlotBySite(context, videoSite);
                    if (siteSlot == null) {
                        siteSlot = slot;
                    }
                    AdLog.printMessage("Video onVideoComplete = " + siteSlot.getSiteId());
                    // Completion is reported as onAdPlayCompleted, while dismissal is reported
                    // separately as onAdClosed.
                    FAdHelper.getAdManager().getAdListener().onAdPlayCompleted(siteSlot.getSiteId());
                }

                @Override
                public void onAdPresent() {
                    FSlot siteSlot = FUtils.findAdSlotBySite(context, videoSite);
                    if (siteSlot == null) {
                        siteSlot = slot;
                    }
                    AdLog.printMessage("Video onAdPresent = " + siteSlot.getSiteId());
                    ILogEvent.logAdEvent(context, siteSlot.getSiteId(), ILogEvent.key_ad_impression, siteSlot.getSlotId());
                    FAdHelper.getAdManager().getAdListener().onAdImpressed(siteSlot.getSiteId());
                }

                @Override
                public void onAdClick() {
                    FSlot siteSlot = FUtils.findAdSlotBySite(context, videoSite);
                    if (siteSlot == null) {
                        siteSlot = slot;
                    }
                    AdLog.printMessage("Video onAdClick = " + siteSlot.getSiteId());
                    ILogEvent.logAdEvent(context, siteSlot.getSiteId(), ILogEvent.key_ad_click, siteSlot.getSlotId());
                    FAdHelper.getAdManager().getAdListener().onAdCliked(siteSlot.getSiteId());

                }

                @Override
                public void onAdDismissed() {
                    FSlot siteSlot = FUtils.findAdSlotBySite(context, videoSite);
                    if (siteSlot == null) {
                        siteSlot = slot;
                    }
                    AdLog.printMessage("Video onAdDismissed = " + siteSlot.getSiteId());
                    FAdHelper.getAdManager().getAdListener().onAdClosed(siteSlot.getSiteId());
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    FSlot siteSlot = FUtils.findAdSlotBySite(context, videoSite);
                    if (siteSlot == null) {
                        siteSlot = slot;
                    }
                    AdLog.printMessage("Video onAdFailed = " + errorMsg + "，" + siteSlot.getSiteId() + ", " + siteSlot.getSlotId());
                    FAdHelper.getAdManager().getAdListener().onAdLoadError(siteSlot.getSiteId() + "  Error:" + errorMsg);
                }

                @Override
                public void onAdLoaded(int size) {
                    // The loaded site replaces whatever showAd recorded. For example, showAd("B")
                    // on an unready worker built for site A sets videoSite to B and the pending
                    // flag. This callback then resets videoSite to A before showing, so the later
                    // present and dismiss events report A.
                    videoSite = slot.getSiteId();
                    AdLog.printMessage("Video onAdLoaded:" + size + "，" + videoSite);
                    adSize = size;
                    FAdHelper.getAdManager().getAdListener().onAdLoaded(videoSite);
                    // Shows exactly once for each pending request, after the load that showAd
                    // started.
                    if (videoShowPending) {
                        videoShowPending = false;
                        videoAdWorker.show();
                    }

                }

                @Override
                public void onStimulateSuccess() {
                    AdLog.printMessage("Video onStimulateSuccess:" + slot.getSiteId());

                }


            });
            // The worker is recycled right after the listener is attached, and load runs only if
            // it is not already ready.
            videoAdWorker.recycle();
            if (!videoAdWorker.isReady()) {
                videoAdWorker.load();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadInterstitial(final Context context, final FSlot slot) {
        if (!(context instanceof Activity)) {
            return;
        }

        ViewGroup container = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        try {
            interstitialWorker = AdWorkerFactory.getAdWorker(context, container, new MimoAdListener() {


                @Override
                public void onAdPresent() {

                    // Site resolution follows the video listener: interSite if it maps to a slot,
                    // otherwise this worker's own slot.
                    FSlot siteSlot = FUtils.findAdSlotBySite(context, interSite);
                    if (siteSlot == null) {
                        siteSlot = slot;
                    }
                    AdLog.printMessage("Interstitial onAdPresent = " + siteSlot.getSiteId());
                    ILogEvent.logAdEvent(context, siteSlot.getSiteId(), ILogEvent.key_ad_impression, siteSlot.getSlotId());
                    FAdHelper.getAdManager().getAdListener().onAdImpressed(siteSlot.getSiteId());
                    // hide the banner while the interstitial is shown
                    if (bannerContainer!=null){
                        bannerContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdClick() {
                    FSlot siteSlot = FUtils.findAdSlotBySite(context, interSite);
                    if (siteSlot == null) {
                        siteSlot = slot;
                    }
                    AdLog.printMessage("Interstitial onAdClick = " + siteSlot.getSiteId());
                    ILogEvent.logAdEvent(context, siteSlot.getSiteId(), ILogEvent.key_ad_click, siteSlot.getSlotId());
                    FAdHelper.getAdManager().getAdListener().onAdCliked(siteSlot.getSiteId());
                }

                @Override
                public void onAdDismissed() {
                    FSlot siteSlot = FUtils.findAdSlotBySite(context, interSite);
                    if (siteSlot == null) {
                        siteSlot = slot;
                    }

                    AdLog.printMessage("Interstitial onAdDismissed = " + siteSlot.getSiteId());
                    // Unlike video, interstitial dismissal is reported as play-completed, and the
                    // banner container hidden on present is shown again.
                    FAdHelper.getAdManager().getAdListener().onAdPlayCompleted(siteSlot.getSiteId());
                    if (bannerContainer!=null){
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                }


                @Override
                public void onAdFailed(String errorMsg) {
                    FSlot siteSlot = FUtils.findAdSlotBySite(context, interSite);
                    if (siteSlot == null) {
                        siteSlot = slot;
                    }
                    AdLog.printMessage("Interstitial onAdFailed = " + errorMsg + "，" + siteSlot.getSiteId());
                    FAdHelper.getAdManager().getAdListener().onAdLoadError(siteSlot.getSiteId() + " error:" + errorMsg);
                }

                @Override
                public void onAdLoaded(int size) {
                    // As with video, a completed load resets interSite to this worker's own site
                    // before any pending show.
                    interSite = slot.getSiteId();
                    AdLog.printMessage("Interstitial onAdLoaded = " + size + "，" + interSite);
                    FAdHelper.getAdManager().getAdListener().onAdLoaded(interSite);
                    if (interShowPending) {
                        interShowPending = false;
                        interstitialWorker.show();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    AdLog.printMessage("Interstitial onStimulateSuccess = " + slot.getSiteId());
                }

            }, AdType.AD_INTERSTITIAL);

            // Creating the worker also starts its first load, unless it is already ready.
            if (!interstitialWorker.isReady()) {
                interstitialWorker.load(slot.getSlotId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reports whether the worker for the site's ad type exists and is ready. An unknown site, any
     * other type and any SDK exception all give false.
     */
    @Override
    public boolean adAvailable(Context context, String appSiteId) {
        try {
            FSlot slot = FUtils.findAdSlotBySite(context, appSiteId);
            if (slot == null) {
                return false;
            }
            int adType = slot.getAdType();
            // interstitial
            if (adType == 1) {
                return (interstitialWorker != null && interstitialWorker.isReady());
            }
            // banner
            if (adType == 2) {
                return (bannerWorker != null && bannerWorker.isReady());
            }
            // video
            if (adType == 3) {
                return (videoAdWorker != null && videoAdWorker.isReady());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

}
