/*
 * Test helpers that play the server's login page. For a given account, they build the user and
 * token JSON from the stub server's records, as the page would. They then hand both, together with
 * the credentials, to the JavaScript interface the app registered on its web view.
 */
package com.wellatec.ihome.mobile.release;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.AppServer;

/** Plays the server's login page: what it hands the app's "Android" bridge, built from the server's records. */
public final class LoginPage {
    private LoginPage() {
    }

    public static Myfare_startup_webview.JsObject bridge(Myfare_startup_webview a) {
        // Looks up the object the activity registered on its web view as the "Android" JavaScript
        // interface.
        return (Myfare_startup_webview.JsObject) shadowOf((WebView) a.findViewById(R.id.webView1)).getJavascriptInterface("Android");
    }

    public static String lastScript(android.app.Activity a, int webView) {
        // Returns the last URL the web view was asked to load. A javascript: script passed to
        // loadUrl is recorded this way too.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    /** The "user" JSON of the login reply for that account. */
    public static String user(AppServer server, String account) {
        JsonObject c = server.find("customers", "account", account);
        JsonObject data = new JsonObject();
        // Copies seven customer fields exactly as stored. The profile link is then built from the
        // customer's profile hash.
        for (String key : new String[]{"nickname", "account", "email", "sex", "customer_id", "username", "logintype"}) {
            data.add(key, c.get(key));
        }
        data.addProperty("profile", "https://portal.service-host.example/laravel-push/api/customers/profile?identity=customer&hash="
                + c.get("profile_hash").getAsString());
        JsonArray hids = new JsonArray();
        // Each household entry is deep-copied before being extended, so the customer record itself
        // is left unchanged. The copy gains the iintid, iextid and title of the household record
        // matching its comid and hid, plus its community's comname.
        for (JsonElement e : c.getAsJsonArray("households")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            JsonObject house = server.find("households", "comid", h.get("comid").getAsString(), "hid", h.get("hid").getAsString());
            h.add("iintid", house.get("iintid"));
            h.add("iextid", house.get("iextid"));
            h.add("title", house.get("title"));
            h.add("comname", server.find("communities", "comid", h.get("comid").getAsString()).get("comname"));
            hids.add(h);
        }
        data.add("cust_hids", hids);
        JsonObject user = new JsonObject();
        user.add("data", data);
        return user.toString();
    }

    /** The "token" JSON of the login reply for that account. */
    public static String token(AppServer server, String account) {
        JsonObject c = server.find("customers", "account", account);
        JsonObject token = new JsonObject();
        // The token reply has type Bearer, an expires_in of 3600, and the customer's stored access
        // and refresh tokens.
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", 3600);
        token.add("access_token", c.get("access_token"));
        token.add("refresh_token", c.get("refresh_token"));
        return token.toString();
    }

    /** Logs that account in, as the page does after the server accepted it. */
    public static void login(Myfare_startup_webview a, AppServer server, String account, String password) {
        // Calls the bridge's getvlu with four arguments in this order: the user JSON, the account,
        // the password and the token JSON.
        bridge(a).getvlu(user(server, account), account, password, token(server, account));
    }
}
