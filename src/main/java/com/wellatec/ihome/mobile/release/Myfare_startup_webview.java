/*
 * Shows a web login page in a WebView and links it to native features through a JavaScript bridge
 * named "Android". onCreate picks the page URL from the intent and wipes several local database
 * tables on a worker thread. It also writes the language and bar colour to the "MYFARE_MOBILE"
 * preferences and asks for camera and storage permissions. When the page calls getvlu after
 * sign-in, the user, community and token data go to preferences and the database, the push
 * registration id is sent to the server, and the app moves on to the contract screen. Camera,
 * gallery, QR and contact-picker results return through onActivityResult and reach page functions
 * through javascript: URLs, with photoFile and strbase carrying data between the steps.
 */
package com.wellatec.ihome.mobile.release;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.wellatec.callback.AsyncTaskResult;
import com.wellatec.sqlite.dao.contactDao;
import com.wellatec.sqlite.dao.getAuthorizationToken;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.entity.contactEntity;
import com.wellatec.sqlite.resident;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javabeans.getToken;
import javabeans.register_fcm;
import javabeans.userinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnDeleteToken;
import tool.FnToolFile;
import tool.FnToolString;
import tool.HTTPDownload;
import tool.KeyboardStateObserver;
import tool.ToastShow;

import utils.LanguageUtil;

/**
 * Implements AsyncTaskResult so HTTPDownload can report back through taskFinish, and
 * PermissionCallbacks so EasyPermissions can report a denied request to this activity.
 */
public class Myfare_startup_webview extends BaseActivity implements AsyncTaskResult<Boolean> , EasyPermissions.PermissionCallbacks{

    /**
     * The single WebView of the screen; every javascript: call made from native code goes through
     * it and has to run on the UI thread.
     */
    WebView v_wb0001;
    /**
     * Built in onCreate; doRegid creates its API object from it, so doRegid only works once
     * onCreate has run.
     */
    private Retrofit retrofit;
    private AlertDialog.Builder myAlertDialog;
    private ProgressBar progressBar;
    private Uri photoUri;
    /**
     * picCall sets this and photoUri before starting the camera, and the CAMERA branch of
     * onActivityResult reads the picture back from this file, because the camera returns no data
     * when given an output URI.
     */
    private File photoFile;
    /**
     * Starting page: the constructor sets the default, and onCreate may replace it before
     * setupComponentView loads it.
     */
    private String url;
    /**
     * Request codes that tell onActivityResult which launched screen returned; contact picking
     * uses the literal 40 instead.
     */
    private static final int QR = 33 ,CAMERA = 66, PHOTO = 99;
    private int logout=0;// 0 是 login，1 是 logout
    /**
     * Holds only "zh_TW" or "en"; on releases before Lollipop the detection in onCreate is skipped
     * and it keeps "zh_TW".
     */
    private String language="zh_TW";
    /**
     * Last Base64 JPEG built by createNewImg, kept in a field so the lambda posted to the UI
     * thread can read it.
     */
    private String strbase="";
    /**
     * Assigned in onCreate; the token thread in getvlu reads this field for the FCM key, because
     * the local of the same name there only lives inside its try block.
     */
    private SharedPreferences settings;


    // 權限請求碼
    final int location = 1;

    /**
     * Retrofit interface for the push registration call: a PUT with the token in the Authorization
     * header and the id as the "regid" query parameter, its JSON reply turned into register_fcm by
     * Gson.
     */
    private interface ApiService {
        @PUT("/laravel-push/api/device-list-androids")
        Call<register_fcm> setRegid(@Header("Authorization") String accessToken, @Query("regid") String regid);
    }

    /**
     * Default login page, used unless onCreate finds an intent extra that picks another.
     */
    public Myfare_startup_webview() {
        url = "https://portal.service-host.example/myfare_resident/login/index.html";
    }

    /**
     * Chooses the page, sets up the WebView, clears cached data, stores locale settings and asks
     * for permissions, in that order.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);

        // The same preferences file name is used by attachBaseContext and by the bridge methods,
        // so all of them read and write one shared store.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.service-host.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        if (TextUtils.equals("ihome_res", "tao_res"))
            url = "https://portal.service-host.example/myfare_resident/login_tao/index.html";
        // The "url" extra is a path appended to the host; e.g. an extra of "/a/index.html" loads
        // the host followed by "/a/index.html". It is checked before "gototype", so gototype 133
        // wins when both are present.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("url"))
            url = "https://portal.service-host.example" + getIntent().getExtras().getString("url", "");

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("gototype") &&
                getIntent().getExtras().getInt("gototype", 0) == 133)
            url = "https://portal.service-host.example/myfare_resident/visitor/index.html";

        // Logs every extra key and value for debugging; nothing here changes state.
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null) {
            for (String key : dataBundle.keySet()) {
                Log.d("TAG", "dataBundle: " + key + " : " + (dataBundle.get(key)));
            }
        }

        // The page loads before the permission request below, so it is shown whatever the user
        // decides.
        setupComponentView();

        // Ten tables, stored authorization tokens among them, are emptied on a worker thread on
        // every creation, keeping database work off the UI thread; a later login through getvlu
        // fills the token table again.
        new Thread(()->{
            resident databaseInstance = resident.getDatabase(Myfare_startup_webview.this);

            databaseInstance.addVisitorDao().deleteAll();
            databaseInstance.pushMsgListDao().deleteAll();
            databaseInstance.pushMsgDescDao().deleteAll();
            databaseInstance.pushMsgMemberListDao().deleteAll();
            databaseInstance.getAuthorizationToken().deleteAll();
            databaseInstance.fcmSetDao().deleteAll();
            databaseInstance.pushmsgSetDao().deleteAll();
            databaseInstance.pushMsgAnnDao().deleteAll();
            databaseInstance.personalImageDao().deleteAll();
            databaseInstance.softWaresDao().deleteAll();
        }).start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only the Taiwan traditional Chinese tags map to "zh_TW"; any other tag, e.g.
            // "zh-Hant-HK", gives "en".
            String localTag = Locale.getDefault().toLanguageTag();
            if (TextUtils.equals(localTag, "zh-TW") || TextUtils.equals(localTag, "zh-Hant-TW")){
                language = "zh_TW";
            }else {
                language = "en";
            }
        }



        // 是否需要登出
        Intent intent = getIntent();
        try {
            // Defaults to 0 when the extra is absent; ShowDialog starts a new instance with 1.
            logout = intent.getIntExtra("logout", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor userEditor = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).edit();
        // A colour resource read as a string has the form "#aarrggbb"; replacing "#ff" drops a
        // fully opaque alpha, e.g. "#ff2196f3" becomes "#2196f3", while other alpha values are
        // left in place.
        userEditor.putString("background_color", "" + getResources().getString(R.color.main_top_bar).replaceAll("#ff", "#"));
        // Stores 1 for English and 0 otherwise. attachBaseContext runs before onCreate, so the
        // value written here only takes effect the next time an activity is created.
        userEditor.putInt("language_type", TextUtils.equals(language, "en") ? 1 : 0);
        userEditor.apply();

        // Asks only when a permission is missing; the outcome comes back through the
        // EasyPermissions callbacks.
        methodRequiresTwoPermission();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A missing "language_type" reads as 0 and so picks "zh-hant", matching the default of the
        // language field.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        int languageIndex = sharedPreferences.getInt("language_type", 0);
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, languageIndex == 0 ? "zh-hant" : "en"));
    }

    /**
     * Loads the chosen URL and attaches the progress bar, the JavaScript bridge and the navigation
     * rules to the WebView.
     */
    private void setupComponentView() {
        // 顯示進度條
        progressBar = findViewById(R.id.progressBar);
        // Stays visible until the chrome client below reports progress 100.
        progressBar.setVisibility(View.VISIBLE);

        // 控制上層webview顯示狀態
        v_wb0001 = (WebView)findViewById(R.id.webView1);

        // 載入url所指的網頁

        v_wb0001.loadUrl(url);

        // 開啟javascript
        v_wb0001.getSettings().setJavaScriptEnabled(true);
        // 開啟Dom storage
        v_wb0001.getSettings().setDomStorageEnabled(true);
        // 可以訪問本地網頁
        v_wb0001.getSettings().setAllowFileAccessFromFileURLs(true);

        // 清除快取
        v_wb0001.clearCache(true);

        //開啟 js 安卓橋接
        v_wb0001.addJavascriptInterface(new JsObject(), "Android");

        //設置webchromeclient
        v_wb0001.setWebChromeClient(new WebChromeClient() {
            // Mirrors page load progress on the bar and hides it once the page reports 100.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);//設置進度
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        //設定webviewclient
        v_wb0001.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {

                // A page that redirects to a localhost URL signals the end of web login: the app
                // opens MyfareActivity and finish removes this screen from the back stack.
                if (url.startsWith("http://localhost/")) {
                    Intent switchToDriveramusActivityIntent = new Intent(Myfare_startup_webview.this, MyfareActivity.class);
                    startActivity(switchToDriveramusActivityIntent);
                    finish();
                } else {
                    // For any other page a keyboard listener is set again after each finished
                    // load, so the bottom_logo element switches between initial and fixed
                    // positioning as the keyboard opens and closes.
                    super.onPageFinished(view, url);

                    // 監聽鍵盤打開關閉
                    KeyboardStateObserver.getKeyboardStateObserver(Myfare_startup_webview.this).
                            setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                                @Override
                                public void onKeyboardShow(int height) {
                                    // 鍵盤打開時候要做的事 ，登入時如果位置是fixed，鍵盤會遮住一部分按鈕
                                    runOnUiThread(()->v_wb0001.loadUrl("javascript:{ function position_initial(){ document.getElementsByClassName('bottom_logo')[0].style.position = 'initial'; } position_initial(); }"));
                                }

                                @Override
                                public void onKeyboardHide() {
                                    // 鍵盤關閉的時候要做的事，登入時如果位置是fixed，鍵盤會遮住一部分按鈕
                                    runOnUiThread(()->v_wb0001.loadUrl("javascript:{ function position_fixed(){ document.getElementsByClassName('bottom_logo')[0].style.position = 'fixed'; } position_fixed(); }"));
                                }
                            });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to one external host are handed to an outside app through ACTION_VIEW and
                // returning true stops the WebView from loading them; returning false lets the
                // WebView load every other URL itself.
                if (url.contains("www.vendor-home.example")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                else
                    return false;
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Request code 1 is the only one this activity asks with; a denial there shows a
        // non-cancelable notice whose button does nothing more.
        if (requestCode == location) {
            AlertDialog.Builder permissionDialog = new AlertDialog.Builder(Myfare_startup_webview.this,R.style.AppCompatAlertDialogStyle);
            permissionDialog.setTitle(getString(R.string.systemmessage)).
                    setMessage(getString(R.string.您不同意部分授權請求將有部分功能會無法使用)).
                    setCancelable(false).
                    setPositiveButton(getString(R.string.confirm), (dialog, which) -> {}
                    ).show();
        } else {
            // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
            // This will display a dialog directing them to enable the permission in app settings.
            if (EasyPermissions.somePermissionPermanentlyDenied(Myfare_startup_webview.this, perms)) {
                // When some permission is marked never-ask-again, the app's system settings page
                // is opened so the user can grant it by hand; otherwise a toast shows for 5 * 1000
                // ms, i.e. five seconds.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
            else {
                ToastShow stun_idname_toast = new ToastShow();
                stun_idname_toast.showToast(getString(R.string.抱歉無法啟用本服務), 5 * 1000, Myfare_startup_webview.this);
            }
        }
    }

    /**
     * EasyPermissions calls this method again once every permission of request code 1 has been
     * granted; when all are already held it does nothing.
     */
    @AfterPermissionGranted(location)
    private void methodRequiresTwoPermission() {
        String[] perms = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (!EasyPermissions .hasPermissions(this, perms) ) {
            // Ask for the permissions
            EasyPermissions .requestPermissions( this ,getString(R.string.住戶版部分功能需要用到相機檔案GPS定位權限如果不同意將無法使用部分功能), location, perms);
        }
    }

    //為FCM 設置服務器 訊息
    public void doRegid(String fcm) {

        // Sends MyfareApp.access_token, which getvlu's thread sets to "Bearer " plus the new token
        // just before calling here; an empty regid is sent as it is when no FCM key was stored.
        ApiService api = retrofit.create(ApiService.class);

        Call<register_fcm> call = api.setRegid(MyfareApp.access_token,fcm);
        call.enqueue(new Callback<register_fcm>() {
            @Override
            public void onResponse(Call<register_fcm> call, Response<register_fcm> response) {
                register_fcm body = response.body();
                // The outcome is only logged: a "success" result, any other result, a non-2xx or
                // empty reply and a network failure each log differently, and nothing is retried
                // or saved.
                if (response.isSuccessful() && body != null )  {
                    if (TextUtils.equals(body.getResult(), "success")) {
                        Log.v("註冊fcm", "成功");
                    }
                    else {
                        Log.v("註冊fcm", "失敗");
                    }
                }
                else {
                    Log.v("註冊fcm","error " + response.toString());
                }
            }

            @Override
            public void onFailure(Call<register_fcm> call, Throwable t) {
                Log.v("註冊fcm","onFailure");
            }
        });
    }

    /**
     * Methods marked JavascriptInterface can be called from the page as Android.name(...). They
     * run on a WebView background thread, not the UI thread, which is why calls back into the
     * WebView go through runOnUiThread or post.
     */
    class JsObject{
        /**
         * Called by the page after sign-in: user is the JSON of a userinfo, u and p the typed
         * account and password, token the JSON of a getToken.
         */
        @JavascriptInterface
        public void getvlu(String user, String u, String p, String token){
            /**住戶公用
             *
             * */
            userinfo object =new Gson().fromJson(user,userinfo.class);
            getToken tokenObject = new Gson().fromJson(token, getToken.class);

            // Only JSONException is caught; any other exception, e.g. from missing user data, ends
            // the method before the token thread below is started.
            try {

                String iname=object.getData().getNickname();
                String custid=object.getData().getAccount();
                String email=object.getData().getEmail();
                String sex=String.valueOf(object.getData().getSex());
                String profile = object.getData().getProfile();

                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                String comid, comname, hid, iintid, iextid, showTitle;

                // The first entry of cust_hids is taken as the active community and copied to
                // top-level keys; with an empty list none of these keys are written, no picture is
                // fetched and the screen does not switch.
                if (object.getData().getCust_hids().size() > 0) {
                    comid = String.valueOf(object.getData().getCust_hids().get(0).getComid());
                    comname = object.getData().getCust_hids().get(0).getComname();
                    hid = object.getData().getCust_hids().get(0).getHid();
                    iintid = object.getData().getCust_hids().get(0).getIintid();
                    iextid = object.getData().getCust_hids().get(0).getIextid();

                    // Greeting built from the community name, house id and nickname with localised
                    // words; e.g. comname "A", hid "3F" and nickname "N" give "A" + the community
                    // word + "3F" + the possessive word + "N" + the greeting + " !".
                    showTitle = comname + " " + getString(R.string.社區) + " " + hid + " " + getString(R.string.的) + " " + iname + getString(R.string.您好) + " !";

                    if (!TextUtils.isEmpty(profile)) {
                        // The part after "&hash=" marks the picture version; e.g.
                        // ".../pic&hash=abc" gives "abc", while a URL without it gives an empty
                        // hash and no download.
                        String[] profileArray = profile.split("&hash=");
                        // A profile URL without a hash has no picture to fetch.
                        String hashProfileUrl = profileArray.length > 1 ? profileArray[1] : "";

                        // Downloads only when the hash differs from the stored "background_self";
                        // an unchanged hash keeps the file already on disk.
                        if (!TextUtils.isEmpty(hashProfileUrl) && !TextUtils.equals(settings.getString("background_self", ""), hashProfileUrl)) {
                            try {
                                // Removes the previous picture, whose file is named after the
                                // previous hash, or "default_name" when none was stored.
                                FnToolFile.FnFileDelete(new File[]{
                                        new File(FnToolFile.FnGetAppDataDirectory(Myfare_startup_webview.this) + "/" + settings.getString("background_self", "default_name"))
                                });

                                // apply here commits the new hash at once, together with every put
                                // already made on this editor.
                                editor.putString("background_self", hashProfileUrl).apply();

                                // Asks the server for a 200 pixel wide picture of the account in
                                // the first community.
                                String imageDownloadUrl = "https://portal.service-host.example/laravel-push/api/customers/profile?identity=customer&iintid=" + iintid + "&custid=" + custid + "&width=200";

                                // The picture is saved in the app data directory under the hash as
                                // its file name, and HTTPDownload reports back to taskFinish
                                // through connectionTestResult.
                                HTTPDownload connectionTest = new HTTPDownload();
                                connectionTest.connectionTestResult = Myfare_startup_webview.this ;
                                connectionTest.imageDownload(
                                        Myfare_startup_webview.this.getApplication(),
                                        imageDownloadUrl,
                                        FnToolFile.FnGetAppDataDirectory(Myfare_startup_webview.this) + "/",
                                        hashProfileUrl, "Bearer " + tokenObject.getAccess_token()
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // 获取名字和id
                    editor.putString("comid", comid.trim());
                    editor.putString("show_title", showTitle.trim());
                    editor.putString("cname", comname.trim()); //保留
                    editor.putString("hid", hid.trim());
                    editor.putString("iintid", iintid.trim());
                    editor.putString("iextid", iextid.trim());
                    // The community password field arrives as ipasswd and is stored under
                    // "iextpasswd", the same key add_hid uses.
                    editor.putString("iextpasswd", object.getData().getCust_hids().get(0).getIpasswd());
                }

                Log.d("TAG", "getvlu: " + custid);
                // 判斷有幾社區，存成社區陣列
                JSONArray jsonArray = new JSONArray();
                // Every community, not just the first, goes into the "com_array" JSON string, and
                // "com_num" keeps the count as text; add_hid later appends items with the same
                // keys to this array.
                for (int i = 0; i < object.getData().getCust_hids().size(); i++) {
                    JSONObject jsonObject = new JSONObject()
                            .put("id", object.getData().getCust_hids().get(i).getId())
                            .put("comid", object.getData().getCust_hids().get(i).getComid())
                            .put("comname", object.getData().getCust_hids().get(i).getComname())
                            .put("hid", object.getData().getCust_hids().get(i).getHid())
                            .put("iintid", object.getData().getCust_hids().get(i).getIintid())
                            .put("iextid", object.getData().getCust_hids().get(i).getIextid())
                            .put("iextpasswd", object.getData().getCust_hids().get(i).getIpasswd())
                            .put("title", object.getData().getCust_hids().get(i).getTitle())
                            .put("ivalue", object.getData().getCust_hids().get(i).getIvalue())
                            .put("ivalue_bought", object.getData().getCust_hids().get(i).getIvalue_bought())
                            .put("imoney", object.getData().getCust_hids().get(i).getImoney())
                            .put("vip", object.getData().getCust_hids().get(i).getVip());
                    jsonArray.put(jsonObject);
                }
                editor.putString("customer_id", String.valueOf(object.getData().getCustomer_id()));
                editor.putString("real_username", object.getData().getUsername());
                editor.putString("com_num", String.valueOf(object.getData().getCust_hids().size())); //多少社區
                editor.putString("com_array", jsonArray.toString()); //陣列社區


                // 設置其他条件
                editor.putString("uident", "0");
                // These keys are reset to fixed starting values on each login, overwriting
                // whatever an earlier session left.
                editor.putString("username", u.trim());    //username
                editor.putString("password", p.trim());    //password
                editor.putString("first", "1");            //是否為第一次設定
                editor.putString("dis_operate", "0");      //是否有管理者申請權限
                editor.putString("dis_operate2", "0");
                editor.putString("dis_operate3", "0");
                editor.putString("tempstate", "0");        //是否有租客申請權限

                // info data
                editor.putString("iname", iname.trim());

                editor.putString("mobilepic", "0");
                editor.putString("lasttime", "");
                editor.putString("chkcount", "0");

                editor.putString("custid", custid.trim());
                editor.putString("custpass", p.trim());
                editor.putString("email", email.trim());
                editor.putString("sex", sex.trim());
                editor.putString("logintype", object.getData().getLogintype());

                // All feature flags start at "0" and their matching "t" keys below start empty on
                // every login.
                editor.putString("xno1", "0");//服務中社區交昇資訊
                editor.putString("xno3", "0");//推送訊息
                editor.putString("xno6", "0");//自訂義訊息
                editor.putString("xno7", "0");//通訊錄
                editor.putString("xno8", "0");//合約登錄資訊
                editor.putString("xno21", "0");//法規
                editor.putString("xno22", "0");//社區電子報
                editor.putString("xno41", "0");//服務申請(服務模組權限申請)
                editor.putString("xno42", "0");//服務申請紀錄(服務模組權限申請紀錄)
                editor.putString("xno51", "0");//論壇
                editor.putString("xno52", "0");//保全記錄
                editor.putString("xno53", "0");// 電子圈存
                editor.putString("xno54", "0");//糖果幣資訊
                editor.putString("xno55", "0");//電器遙控
                editor.putString("xno56", "0");//台開停車
                editor.putString("xno57", "0");//e動保修
                editor.putString("xno43", "0");//繳費通知與資訊
                editor.putString("xno59", "0");//門禁設備
                editor.putString("xno60", "0");//自助租借
                editor.putString("xno61", "0");//社區巴士

                editor.putString("xno1t", "");//服務中社區交昇資訊
                editor.putString("xno3t", "");//推送訊息
                editor.putString("xno6t", "");//自訂義訊息
                editor.putString("xno7t", "");//通訊錄
                editor.putString("xno8t", "");//合約登錄資訊
                editor.putString("xno21t", "");//法規
                editor.putString("xno22t", "");//社區電子報
                editor.putString("xno41t", "");//服務申請(服務模組權限申請)
                editor.putString("xno42t", "");//服務申請紀錄(服務模組權限申請紀錄)
                editor.putString("xno51t", "");//論壇
                editor.putString("xno52t", "");//保全記錄
                editor.putString("xno53t", "");// 電子圈存
                editor.putString("xno54t", "");//糖果幣資訊
                editor.putString("xno55t", "");//電器遙控
                editor.putString("xno56t", "");//台開停車
                editor.putString("xno57t", "");//e動保修
                editor.putString("xno59t", "");//門禁設備
                editor.putString("xno60t", "");//自助租借
                editor.putString("xno61t", "");//社區巴士

                editor.putString("first_parking", "0");
                // One apply writes every put above in one step; the keys put before the earlier
                // apply were already committed there.
                editor.apply();

                //判斷跳頁
                if (object.getData().getCust_hids().size()>0) {
                    Intent intent = new Intent(Myfare_startup_webview.this,Myfare_contract.class);
                    intent.putExtra("iname",iname);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            /**以上住戶公用
             * */

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The token table is emptied and refilled with one row holding "Bearer
                    // "-prefixed access and refresh tokens, and the static MyfareApp fields are
                    // updated so later requests carry the new token; this runs whether or not the
                    // screen switched.
                    getAuthorizationToken getAuthorizationToken = resident.getDatabase(Myfare_startup_webview.this).getAuthorizationToken();

                    getAuthorizationToken.deleteAll();

                    getAuthorizationToken.insert(new authorizationTokenEntity(tokenObject.getToken_type(), tokenObject.getExpires_in(), "Bearer " + tokenObject.getAccess_token(), "Bearer " + tokenObject.getRefresh_token()));

                    MyfareApp.access_token = "Bearer " + tokenObject.getAccess_token();
                    MyfareApp.refresh_token = "Bearer " + tokenObject.getRefresh_token();

                    // Runs after MyfareApp.access_token is set, so the registration request
                    // carries the token from this login.
                    doRegid(settings.getString("registrationKey_FCM", ""));
                }
            }).start();
        }

        @JavascriptInterface
        public void relogin(){
            // Clears the native preferences and the page's localStorage, then starts a fresh
            // instance without the "logout" extra, so the back key behaves normally there.
            FnToolFile.clearSharedPreferences(Myfare_startup_webview.this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    v_wb0001.loadUrl("javascript:{ localStorage.clear(); }");
                }
            });

            Intent intent = new Intent(Myfare_startup_webview.this, Myfare_startup_webview.class);
            startActivity(intent);
            finish();

        }

        @JavascriptInterface
        public void qrCall(){
            /**條碼
             * */
            Intent intent = new Intent(Myfare_startup_webview.this, CaptureActivity.class).putExtra("SCAN_MODE", "QR_CODE_MODE");
            // The scan result returns to onActivityResult under the QR request code.
            startActivityForResult(intent,QR);
        }
        @JavascriptInterface
        public void picCall(){
            /**拍照
             *
             * */
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = saveFileName();
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".fileprovider", photoFile);
                } else {
                    // The camera writes the file that onActivityResult reads.
                    photoUri = Uri.fromFile(photoFile);
                }
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent,CAMERA);
            }
        }
        @JavascriptInterface
        public void picImgCall(){
            /**相片
             *
             * */
            if (CheckPermission.hasStoragePermission(Myfare_startup_webview.this)) {
                Intent intent;
                if (Build.VERSION.SDK_INT < 19) {
                    intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                }
                startActivityForResult(intent,PHOTO);
            }
        }

        @JavascriptInterface
        public void getVid() {

            // Writes a fixed version label and the server host into the last element with class
            // content_title_01 through jQuery; the nested calls end with the script loaded on the
            // UI thread.
            v_wb0001.post(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    try {
                                        URL url = new URL("https://portal.service-host.example");

                                        v_wb0001.loadUrl("javascript:{" +
                                                "$('.content_title_01:last-child').html('1.1.0版 " + url.getHost() + "');" +
                                                "}");
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
        }

        @JavascriptInterface
        public void logout(){
            // Logout needs the user's confirmation in ShowDialog before anything is cleared.
            ShowDialog();
        }

        @JavascriptInterface
        public void contactPage(){
            // Opens the contact list for browsing only (select false), so no result is expected
            // back.
            Intent intent = new Intent(Myfare_startup_webview.this, ActivityContactList.class);
            intent.putExtra("select", false);
            intent.putExtra("multiple", true);
            startActivity(intent);
        }

        // 前往選取聯絡人頁面
        @JavascriptInterface
        public void getSelectContact(){
            Intent intent = new Intent(Myfare_startup_webview.this, ActivityContactList.class);
            intent.putExtra("select", true);
            intent.putExtra("multiple", true);
            // Request code 40 makes onActivityResult send the chosen contacts back to the page
            // through sendSelectContact.
            startActivityForResult(intent,40);
        }

        @JavascriptInterface
        public void uploadContactData(String data){
            new Thread(()->{
                contactDao contact = resident.getDatabase(Myfare_startup_webview.this).
                        contactDao();

                try {
                    JSONArray arr = new JSONArray(data);
                    ArrayList<contactEntity> addList = new ArrayList<>();

                    for (int i = 0; i < arr.length(); i++) {
                        contactEntity entity = new contactEntity();
                        ArrayList<String> imgList = new ArrayList<>();

                        entity.setName(arr.getJSONObject(i).optString("name"));
                        entity.setPhone(arr.getJSONObject(i).optString("phone"));

                        JSONArray imgArr = arr.getJSONObject(i).getJSONArray("images");
                        for (int j = 0; j < imgArr.length(); j++)
                            imgList.add(imgArr.getString(j).replaceAll("data:image/png;base64,", ""));
                        entity.setPic(imgList.toString());

                        // An existing record with the same name and phone raises its usage count
                        // by one and keeps its identification and note; a new contact starts with
                        // usage 0.
                        List<contactEntity> dataList = contact.getContact(arr.getJSONObject(i).optString("name"), arr.getJSONObject(i).optString("phone"));
                        if (dataList.size() > 0) {
                            entity.setUsage(dataList.get(0).getUsage() + 1);
                            entity.setIdentification(dataList.get(0).getIdentification());
                            entity.setNote(dataList.get(0).getNote());
                        } else
                            entity.setUsage(0);

                        addList.add(entity);
                    }

                    // 把最新通訊錄存進資料庫
                    contact.insert(addList);

                    // 通知網頁端儲存結果
                    runOnUiThread(()->{
                        JSONObject rtn = new JSONObject();
                        try {
                            // After a completed insert the page gets {"message":"OK"}; ERROR is
                            // only sent here if building the reply itself fails.
                            rtn.put("message", "OK");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                rtn.put("message", "ERROR");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } finally {
                            v_wb0001.loadUrl("javascript:{ uploadContactDataDone(" + rtn + "); }");
                        }
                    });
                } catch (Exception e) {
                    // Any failure while parsing or reading the database, e.g. an entry without an
                    // "images" array, reports ERROR, and nothing is inserted because the insert
                    // comes after the loop.
                    runOnUiThread(()->{
                        e.printStackTrace();
                        JSONObject rtn = new JSONObject();
                        try {
                            rtn.put("message", "ERROR");
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        v_wb0001.loadUrl("javascript:{ uploadContactDataDone(" + rtn + "); }");
                    });
                }
            }).start();
        }

        @JavascriptInterface
        public void add_hid(String password, String firstItem){
            try {
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                JSONObject getFirstItem = new JSONObject(firstItem);
                JSONObject item = new JSONObject();

                item.put("id", getFirstItem.optString("id"));
                item.put("comid", getFirstItem.optString("comid"));
                item.put("comname", getFirstItem.optString("comname"));
                item.put("hid", getFirstItem.optString("hid"));
                item.put("iintid", getFirstItem.optString("iintid"));
                item.put("iextid", getFirstItem.optString("iextid"));
                item.put("iextpasswd", getFirstItem.optString("ipasswd"));
                item.put("title", getFirstItem.optString("title"));
                item.put("ivalue", "");
                item.put("ivalue_bought", "");
                item.put("imoney", "");
                item.put("vip", "");

                // Starts from the stored array, or an empty one when none exists yet.
                JSONArray comArr = new JSONArray(settings.getString("com_array", "[]"));
                comArr.put(item);

                editor.putString("com_array", comArr.toString());
                editor.apply();

                // A second preferences file per community is named from comname plus hid through
                // FnCheckFileValid with "_", and holds that community's ids plus the account
                // copied from the main file.
                SharedPreferences comSp = getSharedPreferences(FnToolString.FnCheckFileValid(getFirstItem.getString("comname") + getFirstItem.getString("hid"), "_"), Context.MODE_PRIVATE);
                SharedPreferences.Editor comEditor = comSp.edit();

                // getString throws when a key is missing; the main file was already applied above,
                // so "com_array" keeps the new item even if this part fails, and the exception is
                // only printed.
                comEditor.putString("comid", getFirstItem.getString("comid"));
                comEditor.putString("iintid", getFirstItem.getString("iintid"));
                comEditor.putString("cname", getFirstItem.getString("comname"));
                comEditor.putString("hid", getFirstItem.getString("hid"));
                comEditor.putString("iextid", getFirstItem.getString("iextid"));
                comEditor.putString("iextpasswd", getFirstItem.getString("ipasswd"));
                comEditor.putString("username", settings.getString("custid", ""));
                comEditor.putString("password", settings.getString("custpass", ""));
                comEditor.putString("custid", settings.getString("custid", ""));
                comEditor.putString("custpass", settings.getString("custpass", ""));
                comEditor.putString("com_array", comArr.toString());
                comEditor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a file URI for a timestamp-named JPEG in the app's own pictures directory without
     * creating the file.
     */
    private Uri getDestinationUri() {
        String filename = String.format("winetalk_%s.jpg", System.currentTimeMillis());
        return Uri.fromFile(new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename));
    }

    /**
     * Creates an empty JPEG file named by the current time to the second, fourteen digits plus
     * ".jpg"; two calls in the same second get the same name, and createNewFile then leaves the
     * existing file.
     */
    private File saveFileName() {
        File PIC_dir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis()); // Get current time
        String str = sdf.format(curDate);
        String filename = str + ".jpg";
        File f = null;
        try {
            f = new File(PIC_dir + "/" + filename);
            f.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Non-cancelable confirmation; "no" only closes it, while "yes" revokes the token, clears
     * stored state and restarts this screen in logged-out mode.
     */
    public void ShowDialog(){
        try {
            myAlertDialog = new AlertDialog.Builder(Myfare_startup_webview.this,R.style.AppCompatAlertDialogStyle);
            myAlertDialog.setTitle(getString(R.string.logout));
            myAlertDialog.setTitle(getString(R.string.logout));
            myAlertDialog.setCancelable(false);
            myAlertDialog.setMessage(getString(R.string.confirm_logout));

            myAlertDialog.setPositiveButton(getString(R.string.yes)+"，"+getString(R.string.logout), (dialog, which) -> {

                // FnDeleteToken is started before the preferences are cleared.
                new FnDeleteToken().execute();

                FnToolFile.clearSharedPreferences(Myfare_startup_webview.this);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v_wb0001.loadUrl("javascript:{ localStorage.clear(); }");
                    }
                });

                Intent intent = new Intent(Myfare_startup_webview.this, Myfare_startup_webview.class);
                // logout 1 makes the back key in the new instance destroy the WebView and finish
                // MyfareActivity.
                intent.putExtra("logout",1);
                startActivity(intent);
                finish();

            });
            myAlertDialog.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            });
            myAlertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Bitmap mImageBitmap = null;
        if(requestCode == CAMERA){
            if (resultCode == RESULT_OK) {
                BitmapFactory.Options options = null;
                Uri imgUri = Uri.fromFile(photoFile);
                //
                ContentResolver resolver = getContentResolver();
                options = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and half height, e.g. a 4000x3000 photo
                // becomes 2000x1500, a quarter of the pixels.
                options.inSampleSize = 2;
                try (InputStream in = resolver.openInputStream(imgUri)) {
                    mImageBitmap = BitmapFactory.decodeStream(
                            in, null, options);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The path of photoFile lets createNewImg read the EXIF orientation from the
                // original file.
                createNewImg(imgUri.getPath(), mImageBitmap);
            }
        }
        else if(requestCode == PHOTO){
            if (resultCode == RESULT_OK) {
                Uri selectedImageUri = intent.getData();
                //
                ContentResolver resolver = getContentResolver();
                // The DATA column is queried only to get a file path for EXIF; calling
                // loadInBackground directly runs the query on this thread.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                CursorLoader loader = new CursorLoader(this, selectedImageUri,filePathColumn, null, null, null);
                Cursor cursor = loader.loadInBackground();
                // A picture the provider gives no file path for is sent as it is, unturned.
                int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A missing column (index -1) or an empty cursor gives a null path.
                String filePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                if (cursor != null) cursor.close();
                try (InputStream in = resolver.openInputStream(selectedImageUri)) {
                    mImageBitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                createNewImg(filePath, mImageBitmap);
            }
        }
        else if(requestCode == QR){
            if (resultCode == RESULT_OK) {
                // The scanned text has its newlines removed and is trimmed before it is passed on.
                String qrcodevalue = (IntentIntegrator.parseActivityResult(resultCode, intent).getContents()).replace("\n","").trim();
                // 以 JSON 字串傳入，避免掃描內容被當成腳本執行
                runOnUiThread(() -> v_wb0001.loadUrl("javascript:{ getBarcodeStatus(" + JSONObject.quote(qrcodevalue) + "); }"));
            }
        } else if (requestCode == 40) {
            // 選取完聯絡人頁面回來
            if (resultCode == RESULT_OK) {
                // The "array" extra is a list of maps holding each chosen contact's "name" and
                // "phone".
                ArrayList<HashMap<String, Object>> contactList = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("array");

                /**撈資料庫的資料*/
                new Thread(()->{
                    try {
                        contactDao contact = resident.getDatabase(Myfare_startup_webview.this).
                                contactDao();
                        JSONArray uploadArr = new JSONArray();

                        for (HashMap<String, Object> item:contactList) {
                            JSONObject obj = new JSONObject();
                            JSONArray picArr = new JSONArray();
                            // Contacts are matched by name and phone; a contact with no stored
                            // record is left out of the reply.
                            List<contactEntity> list = contact.getContact((String) item.get("name"),
                                    (String) item.get("phone"));

                            if (list.size() > 0) {
                                // The stored picture string is unwrapped from its brackets and
                                // split on commas, and each non-empty piece gets the PNG data-URI
                                // header back; e.g. "[AAA]" becomes "data:image/png;base64,AAA".
                                String[] picStr = list.get(0).getPic().replaceAll("\\[", "").
                                        replaceAll("]", "").
                                        split(",");

                                for (int i = 0; i < picStr.length; i++) {
                                    if (!TextUtils.isEmpty(picStr[i]))
                                        picArr.put(i, "data:image/png;base64," + picStr[i]);
                                }

                                obj.put("phone", item.get("phone"));
                                obj.put("name", item.get("name"));
                                obj.put("images", picArr);
                                uploadArr.put(obj);
                            }
                        }

                        runOnUiThread(()->{
                            // The array goes into the page function sendSelectContact as a
                            // literal.
                            v_wb0001.loadUrl("javascript:{sendSelectContact(" + uploadArr.toString() + ");}");
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }).start();
            }
        }

    }

    /**
     * Rotates the bitmap upright using EXIF, shrinks it as JPEG until it fits and sends it to the
     * page function picBack.
     */
    private void createNewImg(String filePath, Bitmap img){
        // A picture that could not be read sends nothing.
        if (img == null) return;
        try {
            // With no path the orientation is undefined and no rotation is applied; only the 90,
            // 180 and 270 degree values rotate, and any other value, mirrored ones included,
            // leaves 0.
            int exifOrientation = filePath == null ? ExifInterface.ORIENTATION_UNDEFINED
                    : new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            int exifDegree = 0;

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifDegree = 270;
                    break;
            }

            Matrix m = new Matrix();
            int w = img.getWidth();
            int h = img.getHeight();

            m.setRotate(exifDegree);
            // Makes a rotated, filtered copy; at 90 or 270 degrees width and height swap, e.g.
            // 2000x1500 becomes 1500x2000.
            Bitmap newMap = Bitmap.createBitmap(img, 0, 0, w, h, m, true);
            int quality = 100; // 壓縮品質
            // Encodes at 90, 80 and so on down to 10 until the Base64 text is shorter than
            // 1,000,000 characters; e.g. 1.3 million at 90 and 0.8 million at 80 stops at 80.
            do {
                if (quality - 10 <= 0) {
                    quality = 20;
                }
                quality = quality - 10;
                strbase = getBitmapStrBase64(newMap, quality);
                // Quality 10 is the lowest tried: what it gives is sent.
            } while (strbase.length() >= 1000000 && quality > 10);

            runOnUiThread(()->{
                // The string is put inside single quotes as pic1; Base64 holds no quotes or line
                // breaks, so the script stays valid for picBack to read.
                v_wb0001.loadUrl("javascript:{var pic1 ='"+strbase+"';picBack();}");
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getBitmapStrBase64(Bitmap bmp,int bmpSize) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // quality is the JPEG quality from 0 to 100 that createNewImg lowers step by step.
        bmp.compress(Bitmap.CompressFormat.JPEG, bmpSize, bStream);
        byte[] bytes = bStream.toByteArray();
        // NO_WRAP keeps the output on one line, because line breaks would end the JavaScript
        // string literal it is placed in.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Override
    public void taskFinish(Boolean rtndata) {
    }

    /**
     * logout is 1 only in the instance started by ShowDialog; there the back key destroys the
     * WebView and finishes MyfareActivity through its static instance before the default back
     * handling closes this screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (logout==1) {
                v_wb0001.destroy();
                MyfareActivity.getInstance().finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
