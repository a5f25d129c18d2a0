// Stand-in for the Mimo ad SDK (outside code).
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String errorMsg);

    void onAdLoaded(int size);

    void onStimulateSuccess();
}
