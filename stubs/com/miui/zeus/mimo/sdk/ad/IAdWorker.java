// Stand-in for the Mimo ad SDK (outside code).
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    boolean isReady();

    void load(String slotId);

    void show();

    void loadAndShow(String slotId);

    void recycle();
}
