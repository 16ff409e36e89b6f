package com.wellatec.callback;

import com.android.volley.VolleyError;

/** The reply of a Callhttpback request, on the main thread, tagged with the request's type. */
public abstract class Htmlcallback {
    public abstract void notifySuccess(String requestType, String response);

    public abstract void notifyError(String requestType, VolleyError error);
}
