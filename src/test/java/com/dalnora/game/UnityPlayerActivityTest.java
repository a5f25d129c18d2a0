/*
 * Tests UnityPlayerActivity under Robolectric. It covers game start behind the runtime permission
 * request, the banner container added to the window and handed to GGame, and the forwarding of
 * lifecycle, memory, configuration, focus and key events to the UnityPlayer. It also covers ad
 * clean-up on destroy, the debounced exit dialog, vibration and dip conversion. Lifecycle checks
 * compare UnityPlayer.lastCall with the step just taken, so each assertion follows its action
 * directly.
 */
package com.dalnora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cocoa.ad.game.GGame;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * The two permissions the activity must ask for, in the order the request and the answers use.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * setup() runs the activity through create, start and resume; without the grant, an API 23+
     * activity asks for permissions instead of starting the game.
     */
    private ActivityController<UnityPlayerActivity> start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** The banner container in the activity's window, or null. */
    private static FrameLayout banner(UnityPlayerActivity activity) {
        // The banner container is a direct child of the decor view, not of the content view, and
        // is told apart by its bottom-centred gravity.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child.getLayoutParams() instanceof FrameLayout.LayoutParams
                    && ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity == (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)) {
                return (FrameLayout) child;
            }
        }
        // Null before the game starts, which the permission tests use as the sign that it has not.
        return null;
    }

    /** Answers the permission request as Android does, through the activity's result. */
    private static void answer(UnityPlayerActivity activity, int... results) {
        // results pair with PERMISSIONS by index, so answer(a, GRANTED, DENIED) grants phone state
        // and denies coarse location.
        Intent data = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Android routes a result with this who-string to onRequestPermissionsResult rather than
        // onActivityResult; 4128 must match the code the activity requested with.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 4128, Activity.RESULT_OK, data);
    }

    @Test
    public void startsWithUnityPlayerAndBannerContainerWhenGranted() {
        UnityPlayerActivity activity = start(true).get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Unity player is the first child of the content view.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        FrameLayout banner = banner(activity);
        assertNotNull(banner);
        assertSame(banner, GGame.getInstance().bannerContainer);
        assertSame(activity, GGame.getInstance().activity);
    }

    @Test
    public void permissionsAreRequestedUntilAllGranted() {
        UnityPlayerActivity activity = start(false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first request asks for both permissions, in order, and the game waits.
        assertEquals(4128, request.requestCode);
        assertEquals(java.util.List.of(PERMISSIONS), java.util.List.of(request.requestedPermissions));
        assertNull(banner(activity));

        // With a rationale to show for the denied permission, the activity must ask again rather
        // than start.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        answer(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object, not the first one seen again.
        assertNotSame(request, again);
        assertEquals(java.util.List.of(PERMISSIONS), java.util.List.of(again.requestedPermissions));
        assertNull(banner(activity));

        // The banner container appears only once both permissions come back granted.
        answer(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertNotNull(banner(activity));
    }

    @Test
    public void finalDenialStartsWithoutAskingAgain() {
        UnityPlayerActivity activity = start(false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Android answers at once, and gives no rationale, for a permission denied for good.
        answer(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // No new request was made, yet the game started.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertNotNull(banner(activity));
    }

    @Test
    public void belowApi23StartsAsGranted() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final; ReflectionHelpers writes it anyway, so the activity takes the
        // path for levels without runtime permissions.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            UnityPlayerActivity activity = start(false).get();
            assertNotNull(banner(activity));
            assertNull(shadowOf(activity).getLastRequestedPermission());
        } finally {
            // Restored in finally, so the lowered level does not outlive this test even when an
            // assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void lifecycleReachesUnityPlayer() {
        ActivityController<UnityPlayerActivity> controller = start(true);
        UnityPlayerActivity activity = controller.get();
        UnityPlayer player = activity.mUnityPlayer;
        // setup() ends in resume, the last lifecycle step the player saw.
        assertEquals("resume", player.lastCall);
        controller.pause();
        assertEquals("pause", player.lastCall);
        controller.stop();
        assertEquals("stop", player.lastCall);
        controller.start();
        assertEquals("start", player.lastCall);

        Intent intent = new Intent("again");
        controller.newIntent(intent);
        // The activity keeps the new intent as its own, so later getIntent calls return it.
        assertSame(intent, activity.getIntent());

        // TRIM_MEMORY_RUNNING_LOW is not passed on, so lastCall stays at start.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals("start", player.lastCall);
        // RUNNING_CRITICAL reaches the player as a low-memory call.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals("lowMemory", player.lastCall);

        // Cleared so the next assertion proves onLowMemory itself called the player.
        player.lastCall = "";
        activity.onLowMemory();
        assertEquals("lowMemory", player.lastCall);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance: the activity handled the change itself instead of being recreated.
        assertSame(activity, controller.get());
        assertEquals("configurationChanged", player.lastCall);

        controller.windowFocusChanged(false);
        assertEquals("windowFocusChanged false", player.lastCall);

        // This constructor makes an ACTION_MULTIPLE event that carries text; the activity injects
        // it into the player and returns true.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        assertEquals("injectEvent", player.lastCall);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("injectEvent", player.lastCall);
    }

    @Test
    public void destroyQuitsPlayerAndRecyclesAds() {
        ActivityController<UnityPlayerActivity> controller = start(true);
        UnityPlayerActivity activity = controller.get();
        // A banner and an interstitial are loaded, so destroy has both kinds to recycle.
        FAdHelper.getAdManager().loadAd(activity, "banner_main");
        FAdHelper.getAdManager().loadAd(activity, "inter_pause");
        assertTrue(FAdHelper.getAdManager().adAvailable(activity, "inter_pause"));
        controller.pause().stop().destroy();
        assertEquals("quit", activity.mUnityPlayer.lastCall);
        // After destroy, neither site reports an ad available.
        assertFalse(FAdHelper.getAdManager().adAvailable(activity, "banner_main"));
        assertFalse(FAdHelper.getAdManager().adAvailable(activity, "inter_pause"));
    }

    @Test
    @Config(instrumentedPackages = "com.dalnora.game")  // the debounce then reads Robolectric's clock
    public void backPressShowsExitDialogDebounced() {
        UnityPlayerActivity activity = start(true).get();
        // The clock moves 2 s past start first, so the first press is not taken as a repeat.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to leave the game?", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // Cancel closes the dialog without finishing the activity; idling the main looper lets the
        // dismissal be processed.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Every press restarts the 2 s, the ignored ones too.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        activity.onBackPressed();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        activity.onBackPressed();
        // Presses come at 2000, 3500 and 5000 ms; the last is 3000 ms after the press that opened
        // the dialog but only 1500 ms after the ignored one, so it is ignored too.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        // 2000 ms after the last ignored press is far enough, so a second dialog opens.
        activity.onBackPressed();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void vibratesAndConvertsDips() {
        UnityPlayerActivity activity = start(true).get();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        activity.setVibrator();
        // The short vibration lasts 50 ms and the long one 1000 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        activity.setLongVibrator();
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());

        activity.getResources().getDisplayMetrics().density = 2.75f;
        // 50 dip at density 2.75 is 137.5 px, which comes back as 138, so a half rounds up.
        assertEquals(138, activity.dip2px(50));
    }
}
