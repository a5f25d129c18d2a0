// Stand-in for the Mimo ad SDK (outside code): the ad types of its workers.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER, AD_INTERSTITIAL, AD_REWARDED_VIDEO
}
