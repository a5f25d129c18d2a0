/*
 * Drives the ad manager the way the game does. Each test starts the activity with permissions
 * granted and sets a listener that records every callback as a short string. It then loads, shows
 * and queries ads by site id and checks the recorded order. Site ids and slot ids come from the
 * bundled assets config, and impression events are checked in Robolectric's captured log under
 * AdLog's tag.
 */
package com.dalnora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.cocoa.ad.game.GGame;
import com.dalnora.game.plugin.sdk.AdLog;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.FAdManager;
import com.dalnora.game.plugin.sdk.IAdListener;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The game's part: it sets the listener on the ad manager and loads and shows ads by site id. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Callbacks in arrival order; JUnit makes a new test instance for each test, so entries never
     * carry over.
     */
    private final List<String> events = new ArrayList<>();
    private UnityPlayerActivity activity;
    private FAdManager ads;

    @Before
    public void startGame() {
        // The ad manager is one per process: each test starts with a new one, as a new process would.
        ReflectionHelpers.setStaticField(FAdHelper.class, "adManager", null);
        // Granted before the activity starts, so it goes straight to the game instead of asking
        // for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ads = FAdHelper.getAdManager();
        ads.setAdListener(new IAdListener() {
            @Override
            public void onAdLoaded(String siteId) {
                events.add("loaded " + siteId);
            }

            @Override
            public void onAdImpressed(String siteId) {
                events.add("impressed " + siteId);
            }

            @Override
            public void onAdCliked(String siteId) {
                events.add("clicked " + siteId);
            }

            @Override
            public void onAdClosed(String siteId) {
                events.add("closed " + siteId);
            }

            @Override
            public void onAdPlayCompleted(String siteId) {
                // Read at the moment the ad completes, so the interstitial test can tell the
                // banner container was hidden while its ad was on screen.
                boolean bannerShown = GGame.getInstance().bannerContainer.getVisibility() == View.VISIBLE;
                events.add("completed " + siteId + (bannerShown ? "" : ", banner hidden"));
            }

            @Override
            public void onAdLoadError(String error) {
                events.add("error " + error);
            }
        });
    }

    /**
     * Exact match on the whole message, among log lines with AdLog's tag only.
     */
    private boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdLog.TAG)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerLoadsAndShowsInTheContainer() {
        ads.loadAd(activity, "banner_main");
        // A banner reports loaded and then impressed from the load alone, with no showAd call.
        assertEquals(List.of("loaded banner_main", "impressed banner_main"), events);
        assertEquals(1, GGame.getInstance().bannerContainer.getChildCount());
        // banner-slot-1 is the slotId the config gives banner_main.
        assertTrue(logged("event ad_impression site=banner_main slot=banner-slot-1"));
        assertTrue(ads.adAvailable(activity, "banner_main"));
    }

    @Test
    public void rewardedVideoLoadsThenPlays() {
        ads.loadAd(activity, "video_reward");
        assertEquals(List.of("loaded video_reward"), events);
        assertTrue(ads.adAvailable(activity, "video_reward"));
        // Cleared so the next assertion sees only what showAd adds.
        events.clear();
        ads.showAd(activity, "video_reward");
        assertEquals(List.of("impressed video_reward", "completed video_reward", "closed video_reward"), events);
        // A shown video is used up and must be loaded again before it is available.
        assertFalse(ads.adAvailable(activity, "video_reward"));
    }

    @Test
    public void interstitialLoadsOnFirstShowAndHidesBannerWhileShown() {
        // The first show on an unloaded interstitial only loads it.
        ads.showAd(activity, "inter_pause");
        assertEquals(List.of("loaded inter_pause"), events);
        assertTrue(ads.adAvailable(activity, "inter_pause"));
        events.clear();
        ads.showAd(activity, "inter_pause");
        assertEquals(List.of("impressed inter_pause", "completed inter_pause, banner hidden"), events);
        // The banner container is visible again once the interstitial is gone.
        assertEquals(View.VISIBLE, GGame.getInstance().bannerContainer.getVisibility());
        assertFalse(ads.adAvailable(activity, "inter_pause"));
    }

    @Test
    public void interstitialEventNamesTheShownSiteWithItsSlot() {
        ads.loadAd(activity, "inter_pause");
        // The load is for one interstitial site and the show for another; the impression must
        // still name the shown site and its own slot.
        ads.showAd(activity, "inter_level");
        assertTrue(events.contains("impressed inter_level"));
        assertTrue(logged("event ad_impression site=inter_level slot=inter-slot-2"));
    }

    @Test
    public void unknownSiteDoesNothing() {
        ads.loadAd(activity, "no_such_site");
        ads.showAd(activity, "no_such_site");
        assertTrue(events.isEmpty());
        assertFalse(ads.adAvailable(activity, "no_such_site"));
    }

    @Test
    public void loadBeforeSdkIsReadyOnlyLogs() {
        // Initialising again without an appId leaves MimoSdk not ready, so the load that follows
        // takes the not-ready branch.
        MimoSdk.init(activity, "", "", "", new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
            }

            @Override
            public void onSdkInitFailed() {
            }
        });
        ads.loadAd(activity, "video_reward");
        assertTrue(events.isEmpty());
        // The exact line the rewarded-video path logs when the SDK is not ready; no callback
        // reaches the listener.
        assertTrue(logged("RewardedVideo sdk 初始化失败...."));
        assertFalse(ads.adAvailable(activity, "video_reward"));
    }
}
