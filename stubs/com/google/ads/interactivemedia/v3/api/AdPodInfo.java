/*
 * Stand-in for the Interactive Media Ads (IMA) SDK, which no registry here serves: only the
 * members this project calls.
 */
package com.google.ads.interactivemedia.v3.api;

/**
 * Position of an ad in its pod; this stand-in plays single ads and hands none.
 */
public interface AdPodInfo {
}
