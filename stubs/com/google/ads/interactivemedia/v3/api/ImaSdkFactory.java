/*
 * Stand-in for the Interactive Media Ads (IMA) SDK, which no registry here serves: only the
 * members this project calls.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class ImaSdkFactory {

    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public static AdDisplayContainer createAdDisplayContainer(ViewGroup adContainer, VideoAdPlayer player) {
        return new AdDisplayContainer(adContainer, player);
    }

    public AdsLoader createAdsLoader(Context context, AdDisplayContainer adDisplayContainer) {
        return new AdsLoader(adDisplayContainer);
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }
}
