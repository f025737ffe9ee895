/*
 * Stand-in for the Interactive Media Ads (IMA) SDK, which no registry here serves: only the
 * members this project calls.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    public enum AdEventType {
        ALL_ADS_COMPLETED
    }

    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
