package com.wellatec.callback;

/** The result of background work, handed over on the main thread. */
public interface AsyncTaskResult<T> {
    void taskFinish(T result);
}
