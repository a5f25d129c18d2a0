// Stand-in for the Mimo ad SDK (outside code, no ad service here). Its workers are plain and
// synchronous: load makes an ad ready and answers onAdLoaded; show on a ready worker answers
// onAdPresent (a banner or interstitial as a plain view in its container), and an interstitial or
// video is then dismissed at once and no longer ready; show on a worker that is not ready answers
// onAdFailed; recycle drops the loaded ad.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new AdWorker(context, container, listener, type);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String slotId, AdType type) {
        return new AdWorker(context, null, null, type);
    }

    private static class AdWorker implements IAdWorker, IRewardVideoAdWorker {
        /** Null for a rewarded video, which shows no view here. */
        private final ViewGroup container;
        private MimoAdListener listener;
        private final AdType type;
        private final View adView;
        private boolean ready;

        AdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            this.container = container;
            this.listener = listener;
            this.type = type;
            adView = new View(context);
            adView.setBackgroundColor(type == AdType.AD_BANNER ? Color.YELLOW : Color.CYAN);
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void load() {
            load(null);
        }

        @Override
        public void load(String slotId) {
            ready = true;
            listener.onAdLoaded(1);
        }

        @Override
        public void show() {
            if (!ready) {
                listener.onAdFailed("no ad loaded");
                return;
            }
            if (container != null && adView.getParent() == null) {
                int height = type == AdType.AD_BANNER ? 150 : ViewGroup.LayoutParams.MATCH_PARENT;
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            listener.onAdPresent();
            if (listener instanceof MimoRewardVideoListener) {
                ((MimoRewardVideoListener) listener).onVideoStart();
                ((MimoRewardVideoListener) listener).onVideoComplete();
            }
            if (type != AdType.AD_BANNER) {
                recycle();
                listener.onAdDismissed();
            }
        }

        @Override
        public void loadAndShow(String slotId) {
            load(slotId);
            show();
        }

        @Override
        public void recycle() {
            ready = false;
            if (container != null) {
                container.removeView(adView);
            }
        }
    }
}
