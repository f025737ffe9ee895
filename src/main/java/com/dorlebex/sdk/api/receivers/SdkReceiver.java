/*
 * Forwards each package install or removal broadcast to EventManager as a Package event, with the
 * intent's action as the action and the package name as the label. register and unRegister are
 * synchronized around a flag, so repeated calls do nothing and an unregistered receiver is never
 * unregistered.
 */
package com.dorlebex.sdk.api.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorlebex.events.EventManager;

/**
 * Logs an event for each package added to or removed from the device.
 */
public class SdkReceiver extends BroadcastReceiver {

    private boolean registered;

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        return filter;
    }

    public synchronized void register(Context context, IntentFilter filter) {
        if (!registered) {
            context.getApplicationContext().registerReceiver(this, filter);
            registered = true;
        }
    }

    public synchronized void unRegister(Context context) {
        if (registered) {
            context.getApplicationContext().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null data URI logs a null label.
        String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        EventManager.getInstance(context).logEvent(context, null, null, 0, "Package", intent.getAction(), packageName);
    }
}
