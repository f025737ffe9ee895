/*
 * Wraps an HTTP response code; getIsSuccessful is true only for 200 through 299.
 */
package com.dorlebex.sdk.api.server_connect;

public class ResponseStatus {

    private final int responseCode;

    public ResponseStatus(int responseCode) {
        this.responseCode = responseCode;
    }

    public boolean getIsSuccessful() {
        return responseCode >= 200 && responseCode < 300;
    }
}
