/*
 * Stand-in for the Interactive Media Ads (IMA) SDK, which no registry here serves: only the
 * members this project calls.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    public AdError(String message) {
        super(message);
    }
}
