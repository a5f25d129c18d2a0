package com.dalnora.game.plugin.sdk;

/**
 * An ad slot of the assets config: adType 1 interstitial, 2 banner, 3 rewarded video.
 */
public class FSlot {
    private final String siteId;
    private final String slotId;
    private final int adType;

    public FSlot(String siteId, String slotId, int adType) {
        this.siteId = siteId;
        this.slotId = slotId;
        this.adType = adType;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getAdType() {
        return adType;
    }
}
