package com.wellatec.utils;

/** The answer of a dialog. */
public interface IDialogResultListener<T> {
    void onDataResult(T result);
}
