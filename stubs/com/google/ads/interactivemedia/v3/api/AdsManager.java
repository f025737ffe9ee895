/*
 * Stand-in for the Interactive Media Ads (IMA) SDK, which no registry here serves: only the
 * members this project calls.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one ad in the display container's player and tells its listeners, once, when the ad
 * has completed (ALL_ADS_COMPLETED) or failed (an AdErrorEvent).
 */
public class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {

    private final VideoAdPlayer player;
    private final AdMediaInfo adMediaInfo;
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private boolean ended;

    AdsManager(VideoAdPlayer player, String mediaUrl) {
        this.player = player;
        this.adMediaInfo = new AdMediaInfo(mediaUrl);
        player.addCallback(this);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void start() {
        player.loadAd(adMediaInfo, null);
        player.playAd(adMediaInfo);
    }

    public void pause() {
        player.pauseAd(adMediaInfo);
    }

    public void resume() {
        player.playAd(adMediaInfo);
    }

    public void destroy() {
        // The player may be calling back right now, so this manager stays in its callback list
        // and only stops hearing it.
        ended = true;
        player.stopAd(adMediaInfo);
    }

    @Override
    public void onEnded(AdMediaInfo info) {
        onContentComplete();
    }

    @Override
    public void onContentComplete() {
        if (!ended) {
            ended = true;
            for (AdEvent.AdEventListener listener : eventListeners) {
                listener.onAdEvent(new AdEvent(AdEvent.AdEventType.ALL_ADS_COMPLETED));
            }
        }
    }

    @Override
    public void onError(AdMediaInfo info) {
        if (!ended) {
            ended = true;
            for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                listener.onAdError(new AdErrorEvent(new AdError("Ad media could not be played: " + info.getUrl())));
            }
        }
    }

    @Override
    public void onPlay(AdMediaInfo info) {
    }

    @Override
    public void onPause(AdMediaInfo info) {
    }

    @Override
    public void onResume(AdMediaInfo info) {
    }

    @Override
    public void onAdProgress(AdMediaInfo info, VideoProgressUpdate progress) {
    }
}
