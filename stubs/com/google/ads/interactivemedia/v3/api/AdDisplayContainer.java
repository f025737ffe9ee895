/*
 * Stand-in for the Interactive Media Ads (IMA) SDK, which no registry here serves: only the
 * members this project calls.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * The view group the ad UI is drawn on and the player the ad plays in.
 */
public class AdDisplayContainer {

    private final VideoAdPlayer player;

    AdDisplayContainer(ViewGroup adContainer, VideoAdPlayer player) {
        // this stand-in draws no ad UI on adContainer
        this.player = player;
    }

    public VideoAdPlayer getPlayer() {
        return player;
    }
}
