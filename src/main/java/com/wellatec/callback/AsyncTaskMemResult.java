package com.wellatec.callback;

/** The refreshed member data, handed over on the main thread. */
public interface AsyncTaskMemResult<T> {
    void Member_list(T result);
}
