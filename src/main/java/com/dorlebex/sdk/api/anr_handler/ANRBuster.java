package com.dorlebex.sdk.api.anr_handler;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs onStart on a worker thread and waits for it at most as long as Android lets the main
 * thread hang before an ANR. The worker takes none of the caller's locks.
 *
 * @param <P> parameter of onStart
 * @param <R> result of onStart
 */
public abstract class ANRBuster<P, R> {

    public static final long ANR_TIMEOUT_MS = 5000;

    public abstract R onStart(P param);

    public abstract void onANRDetected();

    public abstract void onSuccess();

    /**
     * @return what onStart returned, or null when it outlasted the wait (onANRDetected) or failed
     */
    public R start() {
        FutureTask<R> task = new FutureTask<>(() -> onStart(null));
        new Thread(task, "ANRBuster").start();
        try {
            R result = task.get(ANR_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            onSuccess();
            return result;
        } catch (TimeoutException e) {
            onANRDetected();
        } catch (Exception e) {
            // onStart threw or the wait was interrupted: there is no result
        }
        return null;
    }
}
