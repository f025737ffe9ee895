/*
 * Stand-in for the Interactive Media Ads (IMA) SDK, which no registry here serves: only the
 * members this project calls.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Reads the VAST document at the request's ad tag URL (file: or http:) off the main thread and,
 * on the main thread, hands an ads manager for its first MediaFile to the loaded listeners, or an
 * error event to the error listeners.
 */
public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final AdDisplayContainer adDisplayContainer;
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AdsLoader(AdDisplayContainer adDisplayContainer) {
        this.adDisplayContainer = adDisplayContainer;
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void requestAds(final AdsRequest request) {
        new Thread(() -> {
            String mediaUrl = null;
            String failure = "No MediaFile in the VAST document";
            try (InputStream vast = new URL(request.getAdTagUrl()).openStream()) {
                NodeList mediaFiles = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(vast).getElementsByTagName("MediaFile");
                if (mediaFiles.getLength() > 0) {
                    mediaUrl = mediaFiles.item(0).getTextContent().trim();
                }
            } catch (Exception e) {
                failure = "VAST document not loaded: " + e;
            }
            final String url = mediaUrl;
            final AdError error = new AdError(failure);
            mainHandler.post(() -> {
                if (url != null && !url.isEmpty()) {
                    AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(adDisplayContainer.getPlayer(), url));
                    for (AdsLoadedListener listener : loadedListeners) {
                        listener.onAdsManagerLoaded(event);
                    }
                } else {
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                        listener.onAdError(new AdErrorEvent(error));
                    }
                }
            });
        }).start();
    }
}
