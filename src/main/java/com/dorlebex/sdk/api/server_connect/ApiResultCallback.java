package com.dorlebex.sdk.api.server_connect;

/**
 * Answer of a Dorlebex API call, given on the main thread.
 *
 * @param <T> type of the data the call gives
 */
public interface ApiResultCallback<T> {

    /**
     * The server answered, successfully or not.
     */
    void onServerResult(ResultData<?> result);

    /**
     * The server could not be reached.
     */
    void onFailed();
}
