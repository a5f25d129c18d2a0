// Stand-in for the game's ad bridge (com.cocoa.ad.game, outside code): it keeps the activity and
// the banner container that it is handed.
package com.cocoa.ad.game;

import android.app.Activity;
import android.widget.FrameLayout;

public class GGame {
    private static final GGame INSTANCE = new GGame();
    public Activity activity;
    public FrameLayout bannerContainer;

    public static GGame getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBannerContainer(FrameLayout bannerContainer) {
        this.bannerContainer = bannerContainer;
    }
}
