package com.app.model.net;

/**
 * Receives a reply on the main thread; null when the request failed.
 */
public class RequestDataCallback<T> {

    /**
     * Does nothing by default; callers override it to receive the reply.
     */
    public void dataCallback(T data) {
    }
}
