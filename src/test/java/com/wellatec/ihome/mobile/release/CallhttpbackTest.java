/*
 * Tests the Volley helper against the stub server. A GET hands either the reply or the error to
 * the callback, together with its request type. A JSON POST sends the object with the given
 * authorization and reports the server's answer.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.wellatec.callback.Htmlcallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CallhttpbackTest {
    private AppServer server;
    private final List<String> replies = new ArrayList<>();
    private VolleyError error;
    private String errorType;

    /**
     * The callback records each reply as the request type, a space and the body. It keeps only the
     * latest error, together with the request type it belongs to.
     */
    private final Callhttpback http = new Callhttpback(new Htmlcallback() {
        @Override
        public void notifySuccess(String requestType, String response) {
            replies.add(requestType + " " + response);
        }

        @Override
        public void notifyError(String requestType, VolleyError e) {
            errorType = requestType;
            error = e;
        }
    }, RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        // A fresh stub server is started for each test, before any request is made.
        server = AppServer.start();
    }

    @Test
    public void getHandsTheReplyOrTheErrorToTheCallback() throws Exception {
        String url = "https://server.example/icmc/index.php/api/reservation-visitor/share-parking?comid=";
        http.getDataVolley("share-parking", url + "C001");
        // Requests finish asynchronously, so each check first waits for the callback to record
        // something.
        Wait.until(() -> replies.size() == 1);
        // Strips the request-type prefix the callback added, which leaves only the JSON body.
        JSONObject reply = new JSONObject(replies.get(0).substring("share-parking ".length()));
        assertEquals("1", reply.getString("data"));
        assertNull(error);

        // An unknown community makes the server answer 404, and that answer reaches notifyError
        // instead of notifySuccess.
        http.getDataVolley("share-parking-unknown", url + "C999");
        Wait.until(() -> error != null);
        assertEquals("share-parking-unknown", errorType);
        assertEquals(404, error.networkResponse.statusCode);
    }

    @Test
    public void jsonPostSendsTheObjectAndReturnsTheReply() throws Exception {
        JSONObject body = new JSONObject().put("comid", "C001").put("hid", "H0101").put("i_name", "王小明");
        http.postDataVolleyJSON("reservation-visitor", "https://server.example/icmc/api/reservation-visitor/add", body, "Bearer t1");
        Wait.until(() -> !replies.isEmpty());
        assertEquals("reservation-visitor {\"status\":\"success\"}", replies.get(0));
        JsonObject stored = server.array("reservations").get(0).getAsJsonObject();
        assertEquals("王小明", stored.get("i_name").getAsString());

        http.postDataVolleyJSON("reservation-visitor", "https://server.example/icmc/api/reservation-visitor/add",
                body.put("hid", "H9999"), "");
        Wait.until(() -> replies.size() == 2);
        assertEquals("reservation-visitor {\"status\":\"error\"}", replies.get(1));
        assertEquals(1, server.array("reservations").size());
    }
}
