package com.tormelin.common.data;

/**
 * Hears the answer to a pull, on the main thread.
 */
public interface PullCallback<T> {
    void onPulled(int protocol, T response, DataPuller.PullResult result);

    void onError(int protocol, int errorCode, DataPuller.PullResult result);
}
