/*
 * Reads the ad config JSON from the app's assets and finds the slot entry for a site id. Read
 * failures and malformed JSON are logged and turned into an empty string or a null slot.
 */
package com.dalnora.game.plugin.sdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FUtils {
    /**
     * The ad config bundled in assets: the SDK credentials and the slots.
     */
    public static final String CONFIG = "ad_config.json";

    public static String getFromAssets(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding waits until all bytes are in, so a multi-byte character split across two
            // 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            AdLog.e("no " + CONFIG + ": " + e);
            // JSONObject rejects this empty text with a JSONException, so findAdSlotBySite then
            // returns null.
            return "";
        }
    }

    /**
     * Returns the slot of the site, or null when the config has no such site.
     */
    public static FSlot findAdSlotBySite(Context context, String siteId) {
        try {
            JSONArray slots = new JSONObject(getFromAssets(context)).getJSONArray("slots");
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                // The first matching entry wins; an entry missing siteId, slotId or adType throws
                // and ends the whole search with null, even if a later entry would match.
                if (slot.getString("siteId").equals(siteId)) {
                    return new FSlot(siteId, slot.getString("slotId"), slot.getInt("adType"));
                }
            }
        } catch (JSONException e) {
            AdLog.e(CONFIG + ": " + e);
        }
        return null;
    }
}
