package com.dorlebex.sdk.api.general.utils;

public final class ConstantDef {

    /**
     * Build number of the SDK; DorlebexSDK replaces it with the one in build_properties.txt.
     */
    public static int buildNumber = 1;

    private ConstantDef() {
    }
}
