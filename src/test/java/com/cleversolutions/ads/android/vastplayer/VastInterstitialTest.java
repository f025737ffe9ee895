/*
 * Robolectric tests of the VAST interstitial flow. A helper writes a one-ad VAST file whose inline
 * MP4 points at a temporary path. It loads that file through an agent, waits for the ads manager,
 * calls show on a set-up host, and builds AdPlayerActivity from the intent that show started. The
 * tests check that the activity places the player and the UI container in its playerContainer,
 * plays the media, and finishes and clears the agent on completion. They check that activity pause
 * and resume become video pause and start, and that the activity finishes at once when no agent or
 * no loaded manager exists. The last test checks VASTPlayerView's callbacks and volume.
 */
package com.cleversolutions.ads.android.vastplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.dorlebex.sdk.api.Await;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VastInterstitialTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test method, so each test gets its own host activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // shownAgent is static, so resetting it keeps one test's agent out of the next test.
        InterstitialAgent.Companion.setShownAgent(null);
    }

    /**
     * No file is written at this path; only its URI is used, as the path the player is expected to
     * receive.
     */
    private String mediaUrl() {
        return new File(folder.getRoot(), "ad.mp4").toURI().toString();
    }

    /**
     * Shows a loaded agent and opens the activity it starts.
     */
    private ActivityController<AdPlayerActivity> showLoadedAgent(InterstitialAgent agent) throws Exception {
        File vast = folder.newFile("vast.xml");
        // The CDATA pads the URL with spaces, while the path assertion expects it without them.
        Files.write(vast.toPath(), ("<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                + "<MediaFile type=\"video/mp4\"><![CDATA[ " + mediaUrl() + " ]]></MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>").getBytes());
        agent.load(vast.toURI().toString());
        // Loading is asynchronous; this waits until onAdsManagerLoaded has stored the manager,
        // because show would otherwise skip start.
        Await.until(() -> agent.getAdManager() != null);
        agent.show(host);
        // Robolectric records the started intent instead of launching it, so the activity is built
        // from that intent by hand.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AdPlayerActivity.class, started).setup();
    }

    @Test
    public void loadShowPlayAndCloseOnCompletion() throws Exception {
        InterstitialAgent agent = new InterstitialAgent(host);
        AdPlayerActivity activity = showLoadedAgent(agent).get();

        ViewGroup container = activity.findViewById(R.id.playerContainer);
        assertSame(agent.getAdPlayer(), container.getChildAt(0));
        assertSame(agent.getAdUIContainer(), container.getChildAt(1));
        ShadowVideoView video = shadowOf(agent.getAdPlayer());
        assertEquals(mediaUrl(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(activity.isFinishing());

        // Completing the video is expected to reach close, which is why both shownAgent and the
        // manager are null afterwards.
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(activity.isFinishing());
        assertNull(InterstitialAgent.Companion.getShownAgent());
        assertNull(agent.getAdManager());
    }

    @Test
    public void appPauseAndResumePauseAndResumeTheAd() throws Exception {
        InterstitialAgent agent = new InterstitialAgent(host);
        ActivityController<AdPlayerActivity> controller = showLoadedAgent(agent);
        ShadowVideoView video = shadowOf(agent.getAdPlayer());

        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void noShownAgentClosesAtOnce() {
        // No intent is given and tearDown has cleared shownAgent, so there is no ad to show.
        assertTrue(Robolectric.buildActivity(AdPlayerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void agentWithoutAdManagerClosesAndIsNoLongerShown() {
        // This agent never loaded, so its adManager is null.
        InterstitialAgent.Companion.setShownAgent(new InterstitialAgent(host));
        assertTrue(Robolectric.buildActivity(AdPlayerActivity.class).setup().get().isFinishing());
        assertNull(InterstitialAgent.Companion.getShownAgent());
    }

    @Test
    public void playerPlaysThenResumesReportsProgressAndVolume() {
        VASTPlayerView player = new VASTPlayerView(host);
        List<String> calls = new ArrayList<>();
        player.addCallback((VideoAdPlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {VideoAdPlayerCallback.class}, (proxy, method, args) -> calls.add(method.getName())));
        AdMediaInfo info = new AdMediaInfo(mediaUrl());

        // Before any ad loads, progress is IMA's not-ready constant.
        assertSame(VideoProgressUpdate.VIDEO_TIME_NOT_READY, player.getAdProgress());
        player.loadAd(info, null);
        player.playAd(info);
        // A second playAd of the same media gives onResume, not another onPlay, and stopAd adds no
        // callback.
        player.playAd(info);
        player.stopAd(info);
        assertEquals(Arrays.asList("onPlay", "onResume"), calls);

        AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Volume is the music stream's level as an integer percentage of its maximum; for example,
        // if the maximum were 15, level 7 gives 7 * 100 / 15 = 46.
        assertEquals(7 * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), player.getVolume());
    }
}
