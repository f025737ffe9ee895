package com.dorlebex.sdk.api.interfaces;

import com.dorlebex.sdk.api.general.EventMessage;

/**
 * Hears the SDK's outcomes: INIT_SDK on success, else a failure type.
 */
public interface SDKEventListener {

    void onSDKEvent(EventMessage eventMessage);
}
