/*
 * Wraps one IMA ad load and its hand-off to a full-screen activity. Construction wraps the video
 * player and the UI container in an ad display container and registers this agent for the loader's
 * load and error events. load requests ads from a VAST tag URL, and onAdsManagerLoaded stores the
 * manager and subscribes to its events. show publishes this agent in the companion's shownAgent,
 * starts AdPlayerActivity and starts the manager. An ad error or ALL_ADS_COMPLETED runs close,
 * which clears shownAgent only if it still points here, then destroys the manager.
 */
package com.cleversolutions.ads.android.vastplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory

/**
 * One VAST interstitial: loads the ad through IMA and shows it in AdPlayerActivity.
 */
class InterstitialAgent(context: Context) : AdsLoader.AdsLoadedListener,
    AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    companion object {
        /**
         * The agent whose ad AdPlayerActivity shows.
         */
        var shownAgent: InterstitialAgent? = null
    }

    val adPlayer = VASTPlayerView(context)

    /**
     * The view group IMA draws the ad UI on, above the player.
     */
    val adUIContainer: ViewGroup = RelativeLayout(context)

    /**
     * Set once the ad has loaded.
     */
    var adManager: AdsManager? = null
        private set

    /**
     * Each agent gets its own loader, drawing into adUIContainer and adPlayer, so an ad loaded
     * here renders only into this agent's two views.
     */
    private val adsLoader: AdsLoader = ImaSdkFactory.getInstance()
        .createAdsLoader(context, ImaSdkFactory.createAdDisplayContainer(adUIContainer, adPlayer))

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below adsLoader or it would see an uninitialized loader.
     */
    init {
        adsLoader.addAdsLoadedListener(this)
        adsLoader.addAdErrorListener(this)
    }

    fun load(adTagUrl: String) {
        val request = ImaSdkFactory.getInstance().createAdsRequest()
        request.adTagUrl = adTagUrl
        adsLoader.requestAds(request)
    }

    fun show(activity: Activity) {
        // shownAgent is set before the activity starts so the new activity can find this agent;
        // start is silently skipped when no ad has loaded yet.
        shownAgent = this
        activity.startActivity(Intent(activity, AdPlayerActivity::class.java))
        adManager?.start()
    }

    fun onPauseApplication() {
        adPlayer.savePosition()
        adManager?.pause()
    }

    fun onResumeApplication() {
        adPlayer.restorePosition()
        adManager?.resume()
    }

    /**
     * Ends the show and reports the failure after delay milliseconds.
     */
    fun showFailed(message: String, delay: Long) {
        close()
        // close runs at once and only the log line waits; even a delay of 0 posts, so the line is
        // written after the main thread's current work.
        Handler(Looper.getMainLooper()).postDelayed({ Log.e("CAS", "VAST show failed: $message") }, delay)
    }

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        val manager = adsManagerLoadedEvent.adsManager
        manager.addAdEventListener(this)
        manager.addAdErrorListener(this)
        adManager = manager
    }

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        Log.e("CAS", "VAST error: ${adErrorEvent.error}")
        close()
    }

    override fun onAdEvent(adEvent: AdEvent) {
        if (adEvent.type == AdEvent.AdEventType.ALL_ADS_COMPLETED) {
            close()
        }
    }

    /**
     * The identity check keeps closing an agent that is not shown from clearing another agent's
     * slot.
     */
    private fun close() {
        if (shownAgent === this) {
            shownAgent = null
        }
        adManager?.destroy()
        adManager = null
    }
}
