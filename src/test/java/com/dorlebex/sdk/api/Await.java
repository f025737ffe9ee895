/*
 * Polls a condition every 10 ms, idling the Robolectric main looper between polls, and fails the
 * test after ten seconds.
 */
package com.dorlebex.sdk.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until background work has answered on it.
 */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more, so a condition met right at the deadline still passes.
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }
}
