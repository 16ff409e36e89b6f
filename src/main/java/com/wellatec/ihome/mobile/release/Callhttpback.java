/*
 * Holds one Volley queue per instance. GET, form POST and JSON POST each enqueue a StringRequest
 * whose listeners pass the reply body or the VolleyError to the Htmlcallback along with the
 * caller's requestType. That tag lets one callback tell several requests apart.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellatec.callback.Htmlcallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Volley requests whose reply body, or error, reaches the callback on the main thread with the request type.
 */
public class Callhttpback {
    private final Htmlcallback mResultCallback;
    private final RequestQueue queue;

    public Callhttpback(Htmlcallback resultCallback, Context context) {
        mResultCallback = resultCallback;
        // Built on the application context, so the queue does not hold on to the activity that
        // created it.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * A new listener per request, so each reply carries its own requestType.
     */
    private Response.Listener<String> onReply(String requestType) {
        return response -> mResultCallback.notifySuccess(requestType, response);
    }

    private Response.ErrorListener onError(String requestType) {
        return error -> mResultCallback.notifyError(requestType, error);
    }

    public void getDataVolley(String requestType, String url) {
        queue.add(new StringRequest(Request.Method.GET, url, onReply(requestType), onError(requestType)));
    }

    /** POSTs the object's fields as a form; a nested object or array goes as its JSON text. */
    public void postDataVolley(String requestType, String url, JSONObject sendObj) {
        queue.add(new StringRequest(Request.Method.POST, url, onReply(requestType), onError(requestType)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                for (Iterator<String> keys = sendObj.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Volley calls getParams when it builds the body, so sendObj is read then, not
                    // when the request is queued; a JSONObject.NULL value is sent as the text
                    // "null".
                    params.put(key, String.valueOf(sendObj.opt(key)));
                }
                return params;
            }
        });
    }

    /** POSTs the object as a JSON body, with the token as the Authorization header when there is one. */
    public void postDataVolleyJSON(String requestType, String url, JSONObject sendObj, String token) {
        queue.add(new StringRequest(Request.Method.POST, url, onReply(requestType), onError(requestType)) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return sendObj.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // super.getHeaders returns an empty map that may not accept puts, so it is copied
                // before adding to it; a null or empty token adds no header.
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                if (!TextUtils.isEmpty(token)) headers.put("Authorization", token);
                return headers;
            }
        });
    }
}
