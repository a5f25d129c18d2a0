package com.dalnora.game.plugin.sdk;

import android.content.Context;

/**
 * Ad events of a site and its slot, written to the log.
 */
public interface ILogEvent {
    String key_ad_impression = "ad_impression";
    String key_ad_click = "ad_click";

    static void logAdEvent(Context context, String siteId, String key, String slotId) {
        AdLog.printMessage("event " + key + " site=" + siteId + " slot=" + slotId);
    }
}
