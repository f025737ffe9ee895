package com.dorlebex.sdk.api.general.utils;

import org.json.JSONObject;

/**
 * The app's properties as the Dorlebex API server gives them and the property cache keeps them.
 */
public class PropertiesObj {

    private final JSONObject properties;

    public PropertiesObj(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public int getSdkStyleVersion() {
        // optInt also reads the text "3" that the property cache gives back.
        return properties.optInt("sdk_style_version");
    }

    public String getGPSFeedApiDomain() {
        return properties.optString("gps_feed_api_domain", null);
    }

    public String getWaterfallDomain() {
        return properties.optString("waterfall_domain", null);
    }
}
