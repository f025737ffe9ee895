/*
 * Pairs a response status with an answer's data; SdkAPIManager builds one of parsed properties
 * from the raw string answer, and its data may be null.
 */
package com.dorlebex.sdk.api.server_connect;

public class ResultData<T> {

    private final ResponseStatus responseStatus;
    private final T data;

    public ResultData(ResponseStatus responseStatus, T data) {
        this.responseStatus = responseStatus;
        this.data = data;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public T getData() {
        return data;
    }
}
