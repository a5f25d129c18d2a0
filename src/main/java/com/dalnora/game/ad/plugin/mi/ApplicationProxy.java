/*
 * Initialises the Mimo SDK at application start, using appId, appKey and appToken read from a JSON
 * config that FUtils loads from assets. A key absent from the JSON leaves its value as an empty
 * string. Malformed JSON is only printed, and init still runs with empty values. The result goes
 * to the ad manager's SDK init listener, and nothing is reported or logged when no listener is
 * set.
 */
package com.dalnora.game.ad.plugin.mi;

import android.content.Context;

import com.dalnora.game.plugin.sdk.AdLog;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.FUtils;
import com.dalnora.game.plugin.sdk.ISdkInitListener;
import com.dalnora.game.plugin.sdk.proxy.IApplicationProxy;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationProxy implements IApplicationProxy {
    @Override
    public void onApplicationCreate(final Context context, Object args) {

        String json = FUtils.getFromAssets(context);

        String appId = "";
        String appKey = "";
        String appToken = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if ("appId".equals(key)) {
                    appId = jsonObject.optString("appId");
                }
                if ("appKey".equals(key)) {
                    appKey = jsonObject.optString("appKey");
                }
                if ("appToken".equals(key)) {
                    appToken = jsonObject.optString("appToken");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result arrives through this listener. AdvertisingProxy checks MimoSdk.isSdkReady
        // before every load, so ads requested before init succeeds are skipped, with only a log
        // message.
        MimoSdk.init(context, appId, appKey, appToken, new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                ISdkInitListener sdkInitListener = FAdHelper.getAdManager().getSdkInitListener();
                if (sdkInitListener != null) {
                    sdkInitListener.inited("");
                    AdLog.printMessage("初始化成功！");
                }
            }

            @Override
            public void onSdkInitFailed() {
                ISdkInitListener sdkInitListener = FAdHelper.getAdManager().getSdkInitListener();
                if (sdkInitListener != null) {
                    sdkInitListener.error("");
                    AdLog.printMessage("初始化失败！");
                }
            }
        });

    }

    @Override
    public void applicationAttachBaseContext(Context context, Object args) {
    }
}
