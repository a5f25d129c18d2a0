/*
 * Hosts the Unity player as the activity's content and wires an ad SDK into the activity's life.
 * onCreate first checks the ad manager's required runtime permissions. Once they are granted, or
 * every denial is final, initSdk builds a banner container, adds it to the window and hands it to
 * GGame and the ad manager. Lifecycle callbacks forward to the UnityPlayer and, for several of
 * them, to the ad manager. Back presses are throttled to one per two seconds and pass through the
 * ad manager's exit hook before a confirmation dialog appears.
 */
package com.dalnora.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.cocoa.ad.game.GGame;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

public class UnityPlayerActivity extends Activity
{
    protected UnityPlayer mUnityPlayer;
    /**
     * True once every required permission is granted or the device predates runtime permissions.
     * False while a request is pending and after a denial, including when initSdk then runs
     * without the permissions.
     */
    private AtomicBoolean mGranted = new AtomicBoolean(false);
    /**
     * Created lazily by adContainer and shared with GGame and the ad manager. It is added straight
     * to the decor view rather than the content view, so setContentView does not replace it.
     */
    private FrameLayout bannerLayout ;
    /**
     * adContainer must run first so bannerLayout is non-null before it is added and registered.
     * The ad manager's onCreate runs before the container is registered with it. A view can have
     * only one parent, so this must run at most once per activity.
     */
    private  void initSdk(){
        adContainer();
        FAdHelper.getAdManager().onCreate(this,null);
        ((ViewGroup) getWindow().getDecorView()).addView(bannerLayout);
        GGame.getInstance().setActivity(this);
        GGame.getInstance().setBannerContainer(bannerLayout);
        FAdHelper.getAdManager().registerBannerContainer(this,bannerLayout,null);
    }
    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // A window feature has to be requested before any content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // On the already-granted path this runs initSdk before the UnityPlayer exists, so ad setup
        // cannot rely on mUnityPlayer. Otherwise setup waits for onRequestPermissionsResult.
        checkPermissionAllGranted();
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
    public void adContainer(){
        // The null check keeps repeated calls from replacing a container that has already been
        // handed out. WRAP_CONTENT with bottom, horizontally centred gravity places the banner at
        // the bottom middle of its parent.
        if(bannerLayout==null){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            bannerLayout = new FrameLayout(this);
            bannerLayout.setLayoutParams(params);
        }

    }
    /**
     * dp转px
     */
    public int dip2px(float fDip) {
        // Scales dp by the display density and adds 0.5 before truncating, which rounds positive
        // values to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5 = 138 px.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (fDip * scale + 0.5f);
    }
    public void setVibrator(){

        // Gives a 50 ms pulse. Nothing happens when the system returns no vibrator service.
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator!=null){
            vibrator.vibrate( 50);
        }
    }
    public void setLongVibrator(){

        // The same as setVibrator, but the pulse lasts 1000 ms.
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator!=null){
            vibrator.vibrate( 1000);
        }
    }

    /**
     * Lets onRequestPermissionsResult recognise the result of this activity's own request.
     */
    private static final int REQUEST_CODE = 4128;
    private void checkPermissionAllGranted() {
        // Before Android 6.0 (API 23) permissions are granted at install, so setup runs
        // immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mGranted.set(true);
            initSdk();
            return;
        }
        // The ad manager supplies the list, and an empty array leaves allGranted true so setup
        // runs at once. The scan stops at the first missing permission, and then the whole list is
        // requested again, including permissions already granted.
        String[] requiredPermissions = FAdHelper.getAdManager().requiredPermissions(this);
        boolean allGranted = true;
        for (String permission : requiredPermissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            mGranted.set(true);
            initSdk();
        } else {
            mGranted.set(false);
            requestPermissions(requiredPermissions, REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other request code are ignored here.
        if (requestCode == REQUEST_CODE) {
            boolean allGranted = true;
            // An empty grantResults array leaves allGranted true, so initSdk runs.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                mGranted.set(true);
                initSdk();
            } else {
                mGranted.set(false);
                // A denial that can still be asked for asks again with the same permissions. Once
                // every denial is final, Android would deny a new request at once, so the SDK is
                // initialised without them.
                boolean askAgain = false;
                for (int i = 0; i < permissions.length; i++) {
                    // The two arrays are parallel, so index i checks the same permission in both.
                    askAgain |= grantResults[i] != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permissions[i]);
                }
                if (askAgain) {
                    requestPermissions(permissions, REQUEST_CODE);
                } else {
                    initSdk();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the intent makes later getIntent calls return it instead of the launch intent.
        // Only the ad manager is told, not Unity.
        setIntent(intent);
        FAdHelper.getAdManager().onNewIntent(this,intent,null);
    }

    @Override protected void onDestroy ()
    {
        // Unity is shut down before the activity's own teardown, and the ad manager's destroy and
        // ad-destroy hooks run last.
        mUnityPlayer.quit();
        super.onDestroy();
        FAdHelper.getAdManager().onDestroy(this,null);
        FAdHelper.getAdManager().destroyAd(this,null);
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        FAdHelper.getAdManager().onPause(this,null);
        FAdHelper.getAdManager().pauseAd(this,null);
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        FAdHelper.getAdManager().onResume(this,null);
    }

    // Start Unity
    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
        FAdHelper.getAdManager().onStart(this,null);
    }

    // Stop Unity
    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
        FAdHelper.getAdManager().onStop(this,null);
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical level is passed to Unity as low memory; every other trim level
        // goes only to the platform.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    // Trigger Unity
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Pass ACTION_MULTIPLE key events straight to UnityPlayer
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Minimum gap in milliseconds between two back presses that both count.
     */
    private static final int MIN_DELAY_TIME = 2000;
    /**
     * Static, so the throttle is shared by every instance of this activity in the process. It
     * starts at 0, so the first press is never treated as fast.
     */
    private static long lastClickTime;


    @Override
    public void onBackPressed() {
        // A press within 2 s of the previous one is ignored entirely.
        if (isFastClick()) {
            return;
        }
        // When the ad manager's exit hook returns true nothing more happens here; otherwise a
        // confirmation dialog is shown.
        if (!FAdHelper.getAdManager().excuteSDKExit(this, null)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Dialog strings are looked up by resource name at run time, so lh_exit,
            // lh_exit_message, lh_ok and lh_cancel must exist as string resources in the app
            // package.
            builder.setTitle(getString(getResources().getIdentifier("lh_exit", "string", getPackageName())));
            builder.setMessage(getString(getResources().getIdentifier("lh_exit_message", "string", getPackageName())));
            builder.setPositiveButton(getString(getResources().getIdentifier("lh_ok", "string", getPackageName())), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming runs the default back handling and then ends the whole process
                    // with System.exit(0). The null cancel listener only dismisses the dialog.
                    UnityPlayerActivity.super.onBackPressed();
                    System.exit(0);
                }
            });
            builder.setNegativeButton(getString(getResources().getIdentifier("lh_cancel", "string", getPackageName())), null);
            builder.show();
        }

    }

    public static boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        // The timestamp is updated even when a press is rejected, so the 2 s window restarts on
        // every press. With presses at 10.0 s, 11.5 s and 13.0 s, the second and third are both
        // fast, because each gap is 1.5 s.
        if (currentTime - lastClickTime >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentTime;
        return flag;
    }
}
