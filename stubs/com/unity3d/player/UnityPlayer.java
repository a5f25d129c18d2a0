// Stand-in for the Unity engine's player view (Unity is not rebuilt here). It shows as a plain
// solid view and keeps the last call that the activity made on it.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public String lastCall = "";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setFocusable(true);
    }

    public void start() {
        lastCall = "start";
    }

    public void resume() {
        lastCall = "resume";
    }

    public void pause() {
        lastCall = "pause";
    }

    public void stop() {
        lastCall = "stop";
    }

    public void quit() {
        lastCall = "quit";
    }

    public void lowMemory() {
        lastCall = "lowMemory";
    }

    public void configurationChanged(Configuration newConfig) {
        lastCall = "configurationChanged";
    }

    public void windowFocusChanged(boolean hasFocus) {
        lastCall = "windowFocusChanged " + hasFocus;
    }

    public boolean injectEvent(InputEvent event) {
        lastCall = "injectEvent";
        return true;
    }
}
