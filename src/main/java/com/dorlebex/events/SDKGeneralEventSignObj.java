package com.dorlebex.events;

import com.dorlebex.sdk.api.general.EventMessage;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;

import org.greenrobot.eventbus.Subscribe;

/**
 * Registered on the default EventBus; hands each EventMessage to the app's listener.
 */
public class SDKGeneralEventSignObj {

    private SDKEventListener listener;

    public void setSDKListener(SDKEventListener listener) {
        this.listener = listener;
    }

    @Subscribe
    public void onEventMessage(EventMessage eventMessage) {
        if (listener != null) {
            listener.onSDKEvent(eventMessage);
        }
    }
}
