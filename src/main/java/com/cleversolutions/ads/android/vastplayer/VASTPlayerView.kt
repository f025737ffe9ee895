/*
 * Video view that IMA drives through VideoAdPlayer: loadAd sets the media, playAd starts or
 * resumes it, pauseAd and stopAd halt it. Each change is reported to every registered
 * VideoAdPlayerCallback. mIsAdDisplayed decides whether playAd sends onPlay for a fresh ad or
 * onResume for a paused one. mPlaybackState (STOPPED, PAUSED, PLAYING) makes getDuration return 0
 * and stopPlayback do nothing while stopped. A Timer runs from playAd until pauseAd or stopAd and
 * reports progress every 250 ms on its own thread.
 */
package com.cleversolutions.ads.android.vastplayer

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.widget.VideoView
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * VideoView used for playing ad media through the IMA SDK.
 */
class VASTPlayerView : VideoView, VideoAdPlayer {
    /**
     * A copy-on-write list, so the timer thread can loop over a snapshot while addCallback or
     * removeCallback change the list on another thread.
     */
    private val mAdCallbacks: MutableList<VideoAdPlayerCallback> = CopyOnWriteArrayList()

    /**
     * Saved playback position of the ad.
     */
    private var mSavedAdPosition = 0

    /**
     * Whether an ad is displayed.
     */
    private var mIsAdDisplayed = false

    /**
     * Media Info for track events.
     */
    private var adMediaInfo: AdMediaInfo? = null
    private var mPlaybackState = PlaybackState.STOPPED

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Sets the internal completion and error listeners.
     */
    private fun init() {
        // Add listeners for video specific events.
        super.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(player: MediaPlayer) {
                // The player is reset and given this view's surface again before the end of the ad
                // is reported.
                player.reset()
                player.setDisplay(holder)
                mPlaybackState = PlaybackState.STOPPED
                for (callback in mAdCallbacks) {
                    callback.onEnded(adMediaInfo)
                    // Every callback gets both onEnded for the media and onContentComplete.
                    callback.onContentComplete()
                }
            }
        })
        super.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
                mPlaybackState = PlaybackState.STOPPED
                for (callback in mAdCallbacks) {
                    callback.onError(adMediaInfo)
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true
            }
        })
    }

    private var timer: Timer? = null

    /**
     * Starts a repeating timer that reports ad progress every 250 ms.
     */
    private fun startTracking() {
        // Only one timer at a time, so repeated playAd calls do not stack progress reports.
        if (timer != null) {
            return
        }
        val timer = Timer()
        // First run after 250 ms, then every 250 ms on the Timer's own thread, each sending
        // getAdProgress to every callback.
        timer.schedule(object : TimerTask() {
            override fun run() {
                for (callback in mAdCallbacks) {
                    callback.onAdProgress(adMediaInfo, adProgress)
                }
            }
        }, 250, 250)
        this.timer = timer
    }

    private fun stopTracking() {
        timer?.cancel()
        // A cancelled Timer cannot be rescheduled, so clearing it lets startTracking build a new
        // one.
        timer = null
    }

    /**
     * Returns 0 while playback is stopped.
     */
    override fun getDuration(): Int {
        // After stopPlayback, for example, this returns 0, which in turn makes getAdProgress
        // report VIDEO_TIME_NOT_READY.
        return if (mPlaybackState === PlaybackState.STOPPED) {
            0
        } else super.getDuration()
    }

    /**
     * Listeners are set internally; external ones are not supported.
     */
    override fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
        // init sets its listeners through super, which skips these overrides; any other caller
        // gets an exception.
        throw UnsupportedOperationException()
    }

    override fun setOnErrorListener(listener: MediaPlayer.OnErrorListener) {
        throw UnsupportedOperationException()
    }

    /**
     * Saves the current position of the ad so that it can be restored later.
     */
    fun savePosition() {
        // The position is in milliseconds; it goes back to 0 when playback is stopped.
        mSavedAdPosition = currentPosition
    }

    /**
     * Seeks back to the saved position of the ad.
     */
    fun restorePosition() {
        seekTo(mSavedAdPosition)
    }

    override fun resume() {
        // start continues from the current position, so this reports onResume rather than onPlay.
        super.start()
        for (callback in mAdCallbacks) {
            callback.onResume(adMediaInfo)
        }
        mPlaybackState = PlaybackState.PLAYING
    }

    override fun pause() {
        super.pause()
        mPlaybackState = PlaybackState.PAUSED
        for (callback in mAdCallbacks) {
            callback.onPause(adMediaInfo)
        }
    }

    override fun stopPlayback() {
        // Makes repeated stopAd calls harmless and leaves the saved position alone.
        if (mPlaybackState === PlaybackState.STOPPED) {
            return
        }
        super.stopPlayback()
        mSavedAdPosition = 0
        mPlaybackState = PlaybackState.STOPPED
    }

    /**
     * {@link VideoAdPlayer} implementation.
     */
    override fun loadAd(info: AdMediaInfo, adPodInfo: AdPodInfo?) {
        Log.e("CAS", "Load new Ad content: $adPodInfo")
        adMediaInfo = info
        // A new media item has not been shown yet, so the next playAd goes through play and sends
        // onPlay.
        mIsAdDisplayed = false
        setVideoPath(info.url)
    }

    override fun pauseAd(info: AdMediaInfo?) {
        stopTracking()
        pause()
    }

    override fun getVolume(): Int {
        // Gives 0 when there is no AudioManager or the music stream's maximum is 0, which avoids
        // dividing by zero.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        var volume = 0
        if (audioManager != null) {
            val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble()
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble()
            if (maxVolume > 0) {
                // For example, a current volume of 7 with a maximum of 15 gives 7 / 15 * 100 =
                // 46.67, which is cut to 46.
                volume = (currentVolume / maxVolume * 100.0).toInt()
            }
        }
        return volume
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        mAdCallbacks.remove(videoAdPlayerCallback)
    }

    override fun stopAd(info: AdMediaInfo?) {
        stopTracking()
        stopPlayback()
    }

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        mAdCallbacks.add(videoAdPlayerCallback)
    }

    /**
     * Sends only onContentComplete, without onEnded, and does not touch the player or the timer.
     */
    fun callInternalCompleteContent() {
        mPlaybackState = PlaybackState.STOPPED
        for (callback in mAdCallbacks) {
            callback.onContentComplete()
        }
    }

    override fun getAdProgress(): VideoProgressUpdate {
        // For example, at 12000 ms into a 30000 ms ad this returns (12000, 30000). It returns
        // not-ready before the first playAd or while stopped, because the duration is 0 then.
        return if (mIsAdDisplayed && duration > 0) {
            VideoProgressUpdate(currentPosition, duration)
        } else {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        }
    }

    override fun playAd(info: AdMediaInfo?) {
        // Tracking starts first, but it reports not-ready until mIsAdDisplayed is set just below.
        startTracking()
        if (mIsAdDisplayed) {
            resume()
        } else {
            mIsAdDisplayed = true
            play()
        }
    }

    override fun release() {

    }

    /**
     * Starts from the current position and reports onPlay, then marks the view as playing.
     */
    fun play() {
        super.start()
        for (callback in mAdCallbacks) {
            callback.onPlay(adMediaInfo)
        }
        mPlaybackState = PlaybackState.PLAYING
    }

    /**
     * Media playback states.
     */
    private enum class PlaybackState {
        STOPPED,
        PAUSED,
        PLAYING
    }
}
