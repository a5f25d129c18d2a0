// Stand-in for the Mimo ad SDK (outside code, no ad service here): init succeeds, at once, when
// an appId is given and fails when it is empty; isSdkReady tells which.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    private static boolean ready;

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        ready = appId != null && !appId.isEmpty();
        if (ready) {
            listener.onSdkInitSuccess();
        } else {
            listener.onSdkInitFailed();
        }
    }

    public static boolean isSdkReady() {
        return ready;
    }
}
