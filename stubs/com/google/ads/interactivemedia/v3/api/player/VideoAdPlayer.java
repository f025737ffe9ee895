/*
 * Stand-in for the Interactive Media Ads (IMA) SDK, which no registry here serves: only the
 * members this project calls.
 */
package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

/**
 * The video player an ad plays in.
 */
public interface VideoAdPlayer {

    interface VideoAdPlayerCallback {
        void onPlay(AdMediaInfo info);

        void onPause(AdMediaInfo info);

        void onResume(AdMediaInfo info);

        void onEnded(AdMediaInfo info);

        void onError(AdMediaInfo info);

        void onContentComplete();

        void onAdProgress(AdMediaInfo info, VideoProgressUpdate progress);
    }

    void loadAd(AdMediaInfo info, AdPodInfo adPodInfo);

    void playAd(AdMediaInfo info);

    void pauseAd(AdMediaInfo info);

    void stopAd(AdMediaInfo info);

    void release();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    int getVolume();

    VideoProgressUpdate getAdProgress();
}
