package com.dorlebex.sdk.api.server_connect;

import android.content.Context;

import com.dorlebex.sdk.api.general.utils.SdkCookieManager;
import com.dorlebex.sdk.api.general.utils.StorageLife;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * HTTP to the Dorlebex API. The API domain and the waterfall domain are set by the app and
 * replaced by what the server's properties name.
 */
public class BaseConnectionClient {

    private static final int TIMEOUT_MS = 15000;

    private static volatile String domain;
    private static volatile String waterfallDomain;

    /**
     * Replaces the API domain (scheme, host and port); a missing value keeps it.
     */
    public static void updateDomain(String newDomain) {
        if (newDomain != null && !newDomain.isEmpty()) {
            domain = newDomain;
        }
    }

    public static void updateWaterfallDomain(String newWaterfallDomain) {
        if (newWaterfallDomain != null && !newWaterfallDomain.isEmpty()) {
            waterfallDomain = newWaterfallDomain;
        }
    }

    /**
     * GETs the API domain's pathAndQuery, sending the session cookies and keeping the ones the
     * server sets.
     *
     * @return the status and body of any HTTP answer, or null when the server gives none
     */
    protected ResultData<String> get(Context context, String pathAndQuery, String authToken) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(domain + pathAndQuery).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (authToken != null) {
                connection.setRequestProperty("Authorization", authToken);
            }
            String cookies = SdkCookieManager.getCookieHeader(context, StorageLife.SESSION);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            int responseCode = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    SdkCookieManager.storeCookies(context, header.getValue(), StorageLife.SESSION);
                }
            }
            InputStream body = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = body != null ? StreamToStringConverter.readStream(body, null, true) : null;
            return new ResultData<>(new ResponseStatus(responseCode), text);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
