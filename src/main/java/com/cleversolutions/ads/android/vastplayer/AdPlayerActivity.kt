/*
 * Shows, full screen on a black background with no title, the ad of the agent held in
 * InterstitialAgent.shownAgent. It stacks that agent's player view and UI container in one
 * RelativeLayout, then listens for IMA ad errors and events on the agent's ad manager. It finishes
 * on any error or once ALL_ADS_COMPLETED arrives. Pause and resume are passed on to the same
 * agent, and the back button is ignored. When there is no agent, no player container or no ad
 * manager, the activity finishes at once, and the last two cases also report showFailed to the
 * agent.
 */
package com.cleversolutions.ads.android.vastplayer

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent

class AdPlayerActivity : Activity(), AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The agent is read from static state, so it has to be set before this activity is
        // launched; with none there is nothing to report a failure to, so the activity only logs
        // and closes.
        val agent = InterstitialAgent.shownAgent
        if (agent == null) {
            Log.e("CAS", "Not found Shown Agent", Error())
            finish()
            return
        }

        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            // requestWindowFeature must run before setContentView below, or the platform throws;
            // the catch lets the ad still show if any of this window setup fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.decorView.setBackgroundColor(Color.BLACK)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (t: Throwable) {
            Log.e("CAS", "VAST Create view", t)
        }

        setContentView(R.layout.activity_ad_player)

        val playerWrapper = findViewById<RelativeLayout>(R.id.playerContainer)
        if (playerWrapper == null) {
            finish()
            agent.showFailed("Not found Player Container", 0L)
            return
        }

        val adPlayer = agent.adPlayer
        val playerParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        playerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        // The player view fills the container and is centered in it.
        playerWrapper.addView(adPlayer, playerParams)

        val adUIView = agent.adUIContainer
        val adUIParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // Added after the player, so the ad UI is drawn over the video.
        playerWrapper.addView(adUIView, adUIParams)

        val adManager = agent.adManager
        // The views are already attached at this point; without a manager, no listener is
        // registered and the activity closes.
        if (adManager == null) {
            finish()
            agent.showFailed("Not found Ad Manager", 0L)
            return
        }

        adManager.addAdErrorListener(this)
        adManager.addAdEventListener(this)
    }

    override fun onPause() {
        val agent = InterstitialAgent.shownAgent
        agent?.onPauseApplication()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val agent = InterstitialAgent.shownAgent
        agent?.onResumeApplication()
    }

    override fun onBackPressed() {
        // not close activity
    }

    override fun onAdError(adErrorEvent: AdErrorEvent?) {
        Log.e("CAS", "VAST impression error: ${adErrorEvent?.error}")
        // Either listener can end the activity, and this check skips a repeated finish call.
        if (!isFinishing) {
            finish()
        }
    }

    override fun onAdEvent(adEvent: AdEvent?) {
        if (adEvent?.type == AdEvent.AdEventType.ALL_ADS_COMPLETED) {
            Log.d("CAS", "VAST impression completed!")
            if (!isFinishing) {
                finish()
            }
        }
    }
}
