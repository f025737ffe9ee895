/*
 * Stand-in for the Interactive Media Ads (IMA) SDK, which no registry here serves: only the
 * members this project calls.
 */
package com.google.ads.interactivemedia.v3.api.player;

/**
 * Position and duration of the playing ad, in milliseconds.
 */
public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final int currentTime;
    private final int duration;

    public VideoProgressUpdate(int currentTime, int duration) {
        this.currentTime = currentTime;
        this.duration = duration;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getDuration() {
        return duration;
    }
}
