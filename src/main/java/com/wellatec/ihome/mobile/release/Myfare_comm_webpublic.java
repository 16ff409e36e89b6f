/*
 * Hosts a web page in a WebView and feeds it the user's stored profile and display settings.
 * setupComponentView reads the MYFARE_MOBILE preferences, loads the start page, registers JsObject
 * for page scripts, and installs the clients that route links and react to each finished page.
 * After every finished page, injected JavaScript applies the saved navbar colour and language, and
 * a preference flag and the launcher badge are refreshed. The Back key and the page's
 * backtolifebutler call share one rule based on currentUrl: leave the activity on the reserve_des
 * page, otherwise step back in page history.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

public class Myfare_comm_webpublic extends BaseActivity {
    private WebView v_wb001;
    private String url = "https://portal.example/myfare_resident/pub/reserve_des.html";
    private String url_1 = "https://portal.example/myfare_resident/pub";
    ProgressBar progressBar;
    private String language = "";
    /**
     * Last finished page URL, read by the back handling. Its initial value contains reserve_des,
     * so Back pressed before any page finishes closes the activity.
     */
    private String currentUrl = "reserve_des";
    private String nickname;
    private String iintid;
    private String comid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);
        setupComponentView();
    }

    public void setupComponentView() {

        SharedPreferences language_sp = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        nickname = language_sp.getString("iname", "");
        iintid = language_sp.getString("iintid", "");
        comid = language_sp.getString("comid", "");
        // A missing key reads as 0 and gives zh_TW; any other value gives en.
        int lang = language_sp.getInt("language_type", 0);
        if (lang == 0) {
            language = "zh_TW";
        } else {
            language = "en";
        }

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);


        v_wb001 = findViewById(R.id.webView1);
        v_wb001.loadUrl(url);
        v_wb001.getSettings().setJavaScriptEnabled(true); // 啟用js
        v_wb001.getSettings().setDomStorageEnabled(true); // loc
        v_wb001.getSettings().setAllowFileAccessFromFileURLs(true);
        v_wb001.getSettings().setAllowUniversalAccessFromFileURLs(true);
        v_wb001.getSettings().setSupportMultipleWindows(false);
        v_wb001.clearCache(true);

        // Pages reach JsObject as window.Android. Its methods run off the UI thread, which is why
        // each one posts its work to the WebView.
        v_wb001.addJavascriptInterface(new JsObject(), "Android");


        v_wb001.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                // The new window is served by this same WebView, so a pop-up request replaces the
                // current page instead of opening a second view.
                transport.setWebView(v_wb001);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    // The bar is made visible only in setupComponentView, so once it hides at 100
                    // it stays hidden for later page loads.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        v_wb001.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below means the WebView never navigates on its own. A link such
                // as .../myfare_resident/pub/reserve_des_detail.html is reloaded here; anything
                // else is handed to another app through the viewer address.
                if (url.startsWith(url_1)) {
                    Log.d("url_new", url);
                    view.loadUrl(url);
                } else {
                    Log.d("url_new else", url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://docs.google.com/gview?embedded=true&url=" + url));
                    startActivity(intent);
                }
                return true;
            }

            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
                v_wb001.post(new Runnable() {
                    @Override
                    public void run() {
                        // This reads the preferences captured from setupComponentView. An empty or
                        // missing colour skips the theme script; otherwise the value becomes the
                        // background of the first element with class navbar.
                        if (!language_sp.getString("background_color", "").equals("")) {

                            String Javascript = "javascript:{ function theme(){document.getElementsByClassName('navbar ')[0].style.backgroundColor = '" + language_sp.getString("background_color", "") + "'} theme(); }";
                            v_wb001.loadUrl(Javascript);
                        }

                        // Wrapped in jQuery's ready so changeLanguage runs once the DOM is ready;
                        // the page must define both $ and changeLanguage.
                        String set_language = "javascript:{ $(document).ready(function() { changeLanguage(true,'" + language + "'); }); }";
                        v_wb001.loadUrl(set_language);
                    }
                });
                SharedPreferences language_sp = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = language_sp.edit();
                // Reset on every finished page; then the badge count is recomputed by
                // FnTotalOperationUnread and passed to FnSetShortcutBadger.
                editor.putString("xno56", "0");
                editor.apply();
                FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
            }
        });

        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentUrl.contains("reserve_des") && !currentUrl.contains("reserve_des_detail.html")) {
                finish();
            } else {
                v_wb001.post(() -> v_wb001.loadUrl("javascript: window.history.back();"));
            }
        }
        // super.onKeyDown runs first and its result is dropped; false is returned for every key.
        return false;

    }

    class JsObject {
        /**
         * Called by the page. Writes iintid and comid as single-quoted strings into the page's
         * localStorage, then calls the page's getlist() so it can read them.
         */
        @JavascriptInterface
        public void Start() {
            v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    // the nickname is quoted as a JS string literal so any quotes in it stay inside the value
                    String ss = "javascript:{localStorage.setItem('iintid','" + iintid + "'" + ");" + "localStorage.setItem('comid','" + comid + "');localStorage.setItem('nickname'," + JSONObject.quote(nickname) + ");getlist();}";
                    v_wb001.loadUrl(ss);
                }
            });
        }

        @JavascriptInterface
        public void backtolifebutler() {
            v_wb001.post(() -> {
                if (currentUrl.contains("reserve_des") && !currentUrl.contains("reserve_des_detail.html")) {
                    finish();
                } else {
                    v_wb001.post(() -> v_wb001.loadUrl("javascript: window.history.back();"));
                }
            });
        }
    }

}
