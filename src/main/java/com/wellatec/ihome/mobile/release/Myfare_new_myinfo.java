/*
 * Shows a resident's personal-information web page inside a WebView and links it to native phone
 * features. onCreate loads the map of enabled features first, then setupComponentView reads the
 * login values from the "MYFARE_MOBILE" preferences, picks the start page from the launching
 * intent, and registers JsObject as the page's "Android" bridge. The page calls bridge methods
 * that write preferences, run JavaScript back into the WebView, or start other activities for a
 * result. onActivityResult routes those results by request code back to page functions, and photos
 * go through createNewImg to be rotated, compressed and base64-encoded first. The string fields
 * filled in setupComponentView are shared by the page callbacks and the bridge.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ServiceUtils;
import com.wellatec.sqlite.dao.contactDao;
import com.wellatec.sqlite.entity.contactEntity;
import com.wellatec.sqlite.resident;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnDeleteToken;
import tool.FnSoftwares;
import tool.FnToolFile;
import tool.FnToolString;
import tool.gpsService;

/**
 * Keeps all state in instance fields so the anonymous WebView clients and the JsObject inner class
 * can reach the WebView, the preferences and the photo file directly.
 */
public class Myfare_new_myinfo extends BaseActivity 
{
	/**
	 * The only view the page talks through; every call into the page is a "javascript:" URL passed
	 * to loadUrl.
	 */
	private WebView v_wb001;
	/**
	 * Default start page when the stored logintype is "m"; url_f is used for any other login type,
	 * and only when neither a view link nor a notification type chose another page.
	 */
	private String url = "https://resident.example/myfare_resident/information/id_detail.html";
	private String url_f = "https://resident.example/myfare_resident/information/id_fb_detail.html";
    /**
     * Copied once from preferences in setupComponentView and not reread afterwards, so a later
     * preference write from the bridge leaves these values unchanged until the activity is created
     * again.
     */
    String iextid="";
    String passwd="";
    String custid="";
    String logintype="";
    String nickname="";
    String comname="";
    String hid="";
    String sex="";
    String email="";
    String iintid="";
    String comid="";
    /**
     * Shared by both dialogs; each ShowDialog call replaces it with a new builder.
     */
    AlertDialog.Builder myAlertDialog;
    SharedPreferences settings;
    ProgressBar progressBar;
    /**
     * Set by picCall just before the camera starts; the CAMERA branch of onActivityResult reads
     * photoFile to decode the captured picture.
     */
    private Uri photoUri;
    private File photoFile;
    /**
     * Request codes used to tell results apart; 999 and 40 are also used as bare literals for the
     * push-message and contact-selection results.
     */
    private final int CAMERA = 66;
    private final int PHOTO = 99;
    private static final int QR = 33;
    /**
     * The "type" extra from the launching intent, replaced by "" when missing so the equals checks
     * below cannot hit a null.
     */
    String getGcmMsgtype="";
    /**
     * Set from language_type: 0 gives "zh_TW", any other value gives "en".
     */
    String language="";
    /**
     * Filled in onCreate; onPageFinished checks only the keys "chat", "charge" and "ccash" to
     * decide which page blocks to show.
     */
    HashMap<String,String> softwaresMap=new HashMap<>();

	/**
	 * The feature map has to be loaded before setupComponentView registers onPageFinished, because
	 * that callback reads it; if loading is interrupted the map stays empty and none of the three
	 * feature blocks is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfare_webview);
        FnSoftwares fnSoftwares=new FnSoftwares();
        try {
            softwaresMap=fnSoftwares.FnGetSoftwares(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
		setupComponentView();
	}

    /**
     * Read from the "username" and "password" keys; getVid sends loginacc to the page as its
     * account variable.
     */
    String loginacc;
    String loginpass;
    private void setupComponentView() {
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        iextid=settings.getString("iextid","");
        passwd=settings.getString("iextpasswd","");
        custid=settings.getString("custid","");
        logintype=settings.getString("logintype","");
        nickname=settings.getString("iname","");
        comname=settings.getString("cname","");
        hid=settings.getString("hid","");
        sex=settings.getString("sex","");
        email=settings.getString("email","");
        loginacc=settings.getString("username","");
        loginpass=settings.getString("password","");
        iintid=settings.getString("iintid","");
        comid=settings.getString("comid","");
        int lan=settings.getInt("language_type",0);
        if(lan==0){
            language="zh_TW";
        }else{
            language="en";
        }
        Intent intent = getIntent();
        // Notification launches pass the page type here and, for the payment and history pages, an
        // int "theid" extra.
        getGcmMsgtype=intent.getStringExtra("type");
        if(TextUtils.isEmpty(getGcmMsgtype)){
            getGcmMsgtype="";
        }
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        v_wb001 = (WebView) findViewById(R.id.webView1);
        // Devices below API 19 start with automatic image loading off and use software layers;
        // onPageFinished switches image loading back on once the page has loaded.
        if (Build.VERSION.SDK_INT >= 19) {
            v_wb001.getSettings().setLoadsImagesAutomatically(true);
            v_wb001.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            v_wb001.getSettings().setLoadsImagesAutomatically(false);
            v_wb001.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        // A view link takes priority over any notification type. Its path's first segment must
        // contain "@@visit@@", and the text after it becomes the community, e.g. path
        // "/abc@@visit@@42" splits into "", "abc@@visit@@42" and then into "abc", "42", loading
        // the appointment page with community=42. A link that does not match loads no page.
        if (Intent.ACTION_VIEW.equals(intent.getAction())){
            Uri uri = intent.getData();
            String path=uri.getPath();
            String []params=path.split("/");
            if(params.length>1&&params[1].contains("@@visit@@")){
                String[] param = params[1].split("@@visit@@");
                if(param.length>1){
                    v_wb001.loadUrl("https://resident.example/myfare_resident/visitor/appointment_create.html?community="+param[1]);
                }
            }
        }else if(getGcmMsgtype.equals("bill_detail")){
            v_wb001.loadUrl("https://resident.example/myfare_resident/cCash_admin/bill_detail.html?account="+custid);
        }else if(getGcmMsgtype.equals("pay_add_1")){
            // Bundle.getInt returns 0 when "theid" is absent, so the page is then opened with
            // id=0.
            v_wb001.loadUrl("https://resident.example/myfare_resident/cCash_admin/pay_add.html?type=1&status=1&id="+intent.getExtras().getInt("theid"));
        }else if(getGcmMsgtype.equals("pay_add_2")){
            v_wb001.loadUrl("https://resident.example/myfare_resident/cCash_admin/pay_add.html?type=1&status=2&id="+intent.getExtras().getInt("theid"));
        }else if(getGcmMsgtype.equals("auth_history_detail")){
            v_wb001.loadUrl("https://resident.example/myfare_resident/cCash_admin/auth_history_detail.html?id="+intent.getExtras().getInt("theid"));
        }else {
            // Chosen when the launch carries no view link and none of the four known types.
            if (logintype.equals("m")){
                v_wb001.loadUrl(url);
            }else{
                v_wb001.loadUrl(url_f);
            }
        }
        v_wb001.getSettings().setJavaScriptEnabled(true);
        v_wb001.getSettings().setDomStorageEnabled(true);
        v_wb001.getSettings().setAllowFileAccessFromFileURLs(true);
        v_wb001.getSettings().setAllowUniversalAccessFromFileURLs(true);
        v_wb001.clearCache(true);
        // The bridge appears to the page as window.Android. WebView calls its methods on a
        // background thread, which is why the methods that touch the WebView post their work to
        // the UI thread.
        v_wb001.addJavascriptInterface(new JsObject(), "Android");
        // Hides the progress bar once loading reports 100 percent; lower values only move the bar.
        v_wb001.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        v_wb001.setWebViewClient(new WebViewClient() {
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            }
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
            // Runs after every page load, so theming and the feature blocks are applied again each
            // time the WebView navigates.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(!v_wb001.getSettings().getLoadsImagesAutomatically()){
                    v_wb001.getSettings().setLoadsImagesAutomatically(true);
                }
                v_wb001.post(() -> {
                    // A stored background colour is applied to the first element with class
                    // header_01_green and the first navbar; an empty value leaves the page colours
                    // alone.
                    if(!TextUtils.isEmpty(settings.getString("background_color", ""))){
                        v_wb001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('header_01_green')[0].style.backgroundColor = '" + settings.getString("background_color", "") + "'} theme(); }");
                        v_wb001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '" + settings.getString("background_color", "") + "'} theme(); }");
                    }
                });
                // Without the chat feature, xno6 is reset to "0" so getVid and the 999 result hide
                // the sms badge instead of showing a stale count.
                if(softwaresMap.containsKey("chat")){
                    v_wb001.post(()->{v_wb001.loadUrl("javascript:{ function show_feature(){document.getElementById('sms').style.display = 'block'} show_feature(); }");});
                }else{
                    SharedPreferences.Editor ed=settings.edit();
                    ed.putString("xno6","0");
                    ed.apply();
                }
                // The charge and ccash blocks are shown the same way; when those features are
                // absent nothing is written back.
                if(softwaresMap.containsKey("charge")){
                    v_wb001.post(()->{v_wb001.loadUrl("javascript:{ function show_feature(){document.getElementById('charge').style.display = 'block'} show_feature(); }");});
                }
                if(softwaresMap.containsKey("ccash")){
                    v_wb001.post(()->{v_wb001.loadUrl("javascript:{ function show_feature(){document.getElementById('ccash').style.display = 'block'} show_feature(); }");});
                }
            }
        });
        int currentapiVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Builds a file URI in the app's external pictures folder named from the current milliseconds,
     * e.g. winetalk_123.jpg for a time value of 123.
     */
    private Uri getDestinationUri() {
        String filename = String.format("winetalk_%s.jpg", System.currentTimeMillis());
        return Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename));
    }

    /**
     * Names the file with 14 digits running from year to seconds, so two calls within the same
     * second get the same name; createNewFile then returns false and the existing file is reused.
     */
    private File saveFileName() {
        File saveDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        String fileName = timeStamp + ".jpg";
        File photoFile = null;
        try {
            // photoFile is assigned before createNewFile, so if creating the file throws, the File
            // object is still returned and picCall still starts the camera.
            photoFile = new File(saveDir + "/" + fileName);
            photoFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoFile;
    }

    /**
     * Logout confirmation. Choosing yes deletes the token in the background, clears the
     * preferences and the page storage, stops the GPS service when it is running, then opens the
     * startup page with logout=1 and closes this activity.
     */
    public void ShowDialog() {
        try {
            myAlertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            myAlertDialog.setTitle(getString(R.string.logout));
            myAlertDialog.setTitle(getString(R.string.logout));
            // Not cancelable, so the dialog only closes through one of its two buttons.
            myAlertDialog.setCancelable(false);
            myAlertDialog.setMessage(getString(R.string.confirm_logout));
            myAlertDialog.setPositiveButton(getString(R.string.yes) + "，" + getString(R.string.logout), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 確定退出
                    new FnDeleteToken().execute();
                    // Preferences are cleared before the startup activity starts, so it finds no
                    // stored login.
                    FnToolFile.clearSharedPreferences(Myfare_new_myinfo.this);
                    // onClick already runs on the UI thread, so runOnUiThread executes this block
                    // at once, before the startup activity is launched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            v_wb001.loadUrl("javascript:{ localStorage.clear(); }");
                            WebStorage.getInstance().deleteAllData();
                            if (ServiceUtils.isServiceRunning(gpsService.class)) {
                                Intent intent1 = new Intent(Myfare_new_myinfo.this, gpsService.class);
                                intent1.setAction("stop");
                                startService(intent1);
                            }
                        }
                    });
                    Intent it = new Intent(Myfare_new_myinfo.this, Myfare_startup_webview.class);
                    it.putExtra("logout", 1);
                    startActivity(it);
                    finish();
                }
            });
            myAlertDialog.setNegativeButton(getString(R.string.no), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            myAlertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shown after a password change: it has only a confirm button and runs the same clean-up as a
     * logout, but opens the startup page without the logout extra.
     */
    public void ShowDialog_1() {
        try {
            myAlertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            myAlertDialog.setTitle(getString(R.string.edit_pd));
            myAlertDialog.setCancelable(false);
            myAlertDialog.setMessage(getString(R.string.edit_pd_success));
            myAlertDialog.setPositiveButton(getString(R.string.confirm), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new FnDeleteToken().execute();
                    FnToolFile.clearSharedPreferences(Myfare_new_myinfo.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            v_wb001.loadUrl("javascript:{ localStorage.clear(); }");
                            WebStorage.getInstance().deleteAllData();
                            if (ServiceUtils.isServiceRunning(gpsService.class)) {
                                Intent intent1 = new Intent(Myfare_new_myinfo.this, gpsService.class);
                                intent1.setAction("stop");
                                startService(intent1);
                            }
                        }
                    });
                    Intent it = new Intent(Myfare_new_myinfo.this, Myfare_startup_webview.class);
                    startActivity(it);
                    finish();
                }
            });
            myAlertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Holds the latest encoded photo; createNewImg overwrites it on each quality step and the
     * posted runnable reads whatever it holds when it runs.
     */
    String strbase="";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri uri = null;
        Bitmap arrowpic = null;
        // The captured file is read back through a plain file URI, even when the camera was given
        // a FileProvider URI, because only this app reads it here.
        if (requestCode == CAMERA) {
            if(resultCode == RESULT_OK) {
                uri = Uri.fromFile(photoFile);
                ContentResolver resolver = getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each side, e.g. a 4000×3000 photo decodes to 2000×1500, a
                // quarter of the pixels.
                options.inSampleSize = 2;
                try (InputStream in = resolver.openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    arrowpic = bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The file path lets createNewImg read the EXIF orientation that the camera
                // stored.
                String path = uri.getPath();
                createNewImg(path,arrowpic);
            }
        }else if(requestCode==PHOTO){
            if (resultCode == RESULT_OK) {
                // Looks up the picked image's file path through the DATA column; the bitmap itself
                // is decoded from the content URI, so decoding does not need that path.
                uri = intent.getData();
                ContentResolver resolver = getContentResolver();
                String[] projection = {MediaStore.Images.Media.DATA};
                CursorLoader loader = new CursorLoader(this, uri, projection, null, null, null);
                Cursor cursor = loader.loadInBackground();
                // A picture the provider gives no file path for is sent as it is, unturned.
                int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String finalPath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                // The cursor is closed as soon as the path is read, before the slower decode
                // begins.
                if (cursor != null) cursor.close();
                try (InputStream in = resolver.openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    arrowpic = bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                createNewImg(finalPath,arrowpic);
            }
        }else if (requestCode == QR && resultCode == RESULT_OK) {
            // Newlines are stripped and the text trimmed before toJsStringLiteral escapes it for
            // the page's getBarcodeStatus call.
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, intent);
            String data = result.getContents().replace("\n", "").trim();
            runOnUiThread(()-> v_wb001.loadUrl("javascript:{ getBarcodeStatus("+toJsStringLiteral(data)+"); }") );
        }else if(requestCode==999){
            // Coming back from the push-message list refreshes the sms badge from xno6, which must
            // hold a decimal integer string or parseInt throws.
            int xno6 = Integer.parseInt(settings.getString("xno6", "0"));
            if(xno6 > 0){
                v_wb001.loadUrl("javascript:{show_push('sms_push', "+xno6+");}");
            }else{
                v_wb001.loadUrl("javascript:{hide_push('sms_push');}");
            }
        }else if(requestCode==40&&resultCode==RESULT_OK){
            // The contact list returns selected entries as maps with "name" and "phone"; the
            // database lookups run on a new thread and only the final page call goes back to the
            // UI thread.
            ArrayList<HashMap<String,Object>> arrayList = (ArrayList<HashMap<String,Object>>)intent.getSerializableExtra("array");
            new Thread(()->{
                try {
                    // Only selected contacts that match a stored row by name and phone are sent;
                    // unmatched ones are left out of the array.
                    contactDao contactDao = resident.getDatabase(this).contactDao();
                    JSONArray contactArray = new JSONArray();
                    for (HashMap<String, Object> stringObjectHashMap : arrayList) {
                        JSONObject contactObject = new JSONObject();
                        JSONArray picObject = new JSONArray();
                        List<contactEntity> userList = contactDao.getContact((String) stringObjectHashMap.get("name"), (String) stringObjectHashMap.get("phone"));
                        if (userList.size() > 0) {
                            String data = userList.get(0).getPic();
                            // The pic column holds a list's toString form, as written by
                            // uploadContactData, e.g. "[AAA, BBB]" becomes "AAA, BBB" and splits
                            // into "AAA" and " BBB"; each non-empty piece gets a PNG data-URL
                            // prefix.
                            String[] dataArray = data.replaceAll("\\[", "").replaceAll("]", "").split(",");
                            for (int i = 0; i < dataArray.length; i++) {
                                if (!TextUtils.isEmpty(dataArray[i])) {
                                    picObject.put(i, "data:image/png;base64," + dataArray[i]);
                                }

                            }
                            contactObject.put("phone", stringObjectHashMap.get("phone"));
                            contactObject.put("name", stringObjectHashMap.get("name"));
                            contactObject.put("images", picObject);
                            contactArray.put(contactObject);
                        }
                    }
                    // Sends all matched contacts in one call; an empty array is still sent when
                    // nothing matched.
                    runOnUiThread(() -> {
                        v_wb001.loadUrl("javascript:{sendSelectContact(" + contactArray.toString() + ");}");
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * Turns a decoded bitmap into a base64 JPEG for the page: rotation comes from EXIF when a file
     * path is known, then the JPEG quality is lowered step by step until the text is small enough.
     */
    private void createNewImg(String filePath,Bitmap arrowpic) {
            // A picture that could not be read sends nothing.
            if (arrowpic == null) return;
            try {
                // A null path skips EXIF, so the orientation stays undefined and the picture is
                // not turned.
                int orientation = filePath == null ? ExifInterface.ORIENTATION_UNDEFINED
                        : new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                int rotate = 0;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
                Matrix matrix = new Matrix();
                // height holds the bitmap's width and length its height; together they span the
                // whole source image.
                int height = arrowpic.getWidth();
                int length = arrowpic.getHeight();
                matrix.setRotate(rotate);

                // With filtering on, a 90 or 270 degree rotation swaps the sides, e.g. 2000×1500
                // becomes 1500×2000.
                Bitmap bitmap = Bitmap.createBitmap(arrowpic, 0, 0, height, length, matrix, true);

                // Starting at 100, each pass first drops 10, so the qualities tried are 90, 80, …
                // down to 10, at most nine encodings; the loop stops at the first string shorter
                // than 1,000,000 characters.
                int quality = 100;
                do{
                    if (quality - 10 <= 0) {
                        quality=20;
                    }
                    quality -= 10;
                    strbase = getBitmapStrBase64(bitmap, quality);
                    // Quality 10 is the lowest tried: what it gives is sent.
                }while(strbase.length()>=1000000 && quality>10);
                // The base64 goes inside a single-quoted JavaScript string; NO_WRAP output has no
                // quotes or line breaks, so the literal stays whole. The page's picBack then reads
                // pic1.
                runOnUiThread(new Runnable() {
                    public void run() {
                        v_wb001.loadUrl("javascript:{var pic1 ='" + strbase + "';picBack();}");
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }



    // onkeydown
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves for MyfareActivity and closes this one instead of letting the WebView go
        // back in its history; super still receives the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Intent intent = new Intent(this, MyfareActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private static String toJsStringLiteral(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2).append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Compresses to JPEG at quality c (0–100) and encodes the bytes without line breaks.
     */
    private String getBitmapStrBase64(Bitmap bmp,int c) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, c, bout);
        return Base64.encodeToString(bout.toByteArray(), Base64.NO_WRAP);
    }
    //---------------初始化javascript和Android的接口-----------------
    class JsObject {
        @JavascriptInterface
        public void getVid() {
            v_wb001.post(()->{
                SharedPreferences settings=getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
                // The new thread only hands the work back to the UI thread, so all of it,
                // including the preference reads, runs there.
                new Thread(()-> runOnUiThread(()->{
                    try {
                        // The nickname is read fresh from preferences, so a save_nickname call
                        // shows up here; the other values come from fields loaded at start-up, and
                        // only the account is quoted with JSONObject.quote.
                        v_wb001.loadUrl("javascript:{var account = "+JSONObject.quote(loginacc)+";$('.content_title_01:last-child').html('1.1.0版 "+ new URL("https://resident.example").getHost()+"');$('#nickname').html('"+settings.getString("iname", "")+"');localStorage.setItem('nickname','"+settings.getString("iname", "")+"');localStorage.setItem('comname','"+comname+"');localStorage.setItem('hid','"+hid+"');localStorage.setItem('sex','"+sex+"');localStorage.setItem('email','"+email+"');localStorage.setItem('custid','"+custid+"');localStorage.setItem('logintype','"+logintype+"');localStorage.setItem('iintid','"+iintid+"');localStorage.setItem('comid','"+comid+"');localStorage.setItem('regid','"+settings.getString("registrationKey_FCM","")+"');localStorage.setItem('iextid','"+iextid+"');localStorage.setItem('iextpasswd','"+passwd+"');localStorage.setItem('access_token','"+MyfareApp.access_token.replace("Bearer ","")+"');findlist();}");
                        // Each counter maps to a page badge: xno6 to 'sms_push', xno7 to
                        // 'management_push', xno63 to 'prepaid'; a count above 0 shows the badge
                        // with that number and 0 hides it.
                        int xno6 = Integer.parseInt(settings.getString("xno6", "0"));
                        if(xno6 > 0){
                            v_wb001.loadUrl("javascript:{show_push('sms_push', "+xno6+");}");
                        }else{
                            v_wb001.loadUrl("javascript:{hide_push('sms_push');}");
                        }
                        int xno7 = Integer.parseInt(settings.getString("xno7", "0"));
                        if(xno7 > 0){
                            v_wb001.loadUrl("javascript:{show_push('management_push', "+xno7+");}");
                        }else{
                            v_wb001.loadUrl("javascript:{hide_push('management_push');}");
                        }
                        int xno63 = Integer.parseInt(settings.getString("xno63", "0"));
                        if(xno63 > 0){
                            v_wb001.loadUrl("javascript:{show_push('prepaid', "+xno63+");}");
                        }else{
                            v_wb001.loadUrl("javascript:{hide_push('prepaid');}");
                        }
                        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                })).start();
            });
        }
        @JavascriptInterface
        public void point() {
            v_wb001.post(()->{
                SharedPreferences settings=getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
                SharedPreferences.Editor ed=settings.edit();
                ed.putString("xno63","0");
                ed.apply();
            });
        }
        @JavascriptInterface
        public void managegee() {
            v_wb001.post(()->{
                SharedPreferences settings=getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
                SharedPreferences.Editor ed=settings.edit();
                ed.putString("xno7","0");
                ed.apply();
            });
        }
        @JavascriptInterface
        public void gotosms() {
            Intent it = new Intent(Myfare_new_myinfo.this,Myfare_pushmsg.class);
            it.putExtra("msgc_no","1");
            startActivityForResult(it,999);

        }

        @JavascriptInterface
        public void getaccandtype() {
            v_wb001.post(()->{
                Log.e("","javascript:{account='"+custid+"';logintype='"+logintype+"';findlist();}");
                v_wb001.loadUrl("javascript:{account='"+custid+"';logintype='"+logintype+"';findlist();}");
            });
        }
        @JavascriptInterface
        public void back() {
            Intent intent = new Intent(Myfare_new_myinfo.this,MyfareActivity.class);
            startActivity(intent);
            finish();
        }
        @JavascriptInterface
        public void logout() {
            ShowDialog();
        }
        @JavascriptInterface
        public void change_logout() {
            ShowDialog_1();
        }
        @JavascriptInterface
        public void save_sex(String sex) {
            SharedPreferences settings=getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
            SharedPreferences.Editor ed=settings.edit();
            ed.putString("sex",sex);
            ed.apply();
        }
        @JavascriptInterface
        public void qrCall() {
            Intent i = new Intent(getApplicationContext(), CaptureActivity.class);
            i.putExtra("SCAN_MODE", "QR_CODE_MODE"); //QR Code 直接掃描二維碼
            startActivityForResult(i, QR);
        }
        @JavascriptInterface
        public void copyToClipboard(String copyText) {
                    Log.e("複製資訊",copyText);
                    // Below API 11 the older text clipboard is used; both branches show the same
                    // toast.
                    if(android.os.Build.VERSION.SDK_INT< 11) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(copyText);
                        Toast.makeText(getApplicationContext(), getString(R.string.copy_paste), Toast.LENGTH_SHORT).show();

                    } else {

                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text label", copyText);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getApplicationContext(), getString(R.string.copy_paste), Toast.LENGTH_SHORT).show();
                    }

        }
        @JavascriptInterface
        public void save_email(String email) {
            SharedPreferences settings=getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
            SharedPreferences.Editor ed=settings.edit();
            ed.putString("email",email);
            ed.apply();
        }
        @JavascriptInterface
        public void save_nickname(String nickname) {
            SharedPreferences settings=getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
            SharedPreferences.Editor ed=settings.edit();
            ed.putString("iname",nickname);
            ed.apply();
        }
        @JavascriptInterface
        public void relogin() {
            FnToolFile.clearSharedPreferences(Myfare_new_myinfo.this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    v_wb001.loadUrl("javascript:{ localStorage.clear(); }");
                    WebStorage.getInstance().deleteAllData();
                }
            });
            Intent it = new Intent(Myfare_new_myinfo.this, Myfare_startup_webview.class);
            startActivity(it);
            finish();
        }
        @JavascriptInterface
        public void picCall() {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = saveFileName();
            if (photoFile != null) {
                // From API 24 on, a file URI passed to another app throws, so the file is shared
                // through the app's FileProvider authority instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    Context context = getApplicationContext();
                    String authority = getPackageName() + ".fileprovider";
                    photoUri = FileProvider.getUriForFile(context, authority, photoFile);
                } else {
                    // The camera writes the file that onActivityResult reads.
                    photoUri = Uri.fromFile(photoFile);
                }
                // Lets the camera app write into the URI it was given.
                it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                it.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                startActivityForResult(it,CAMERA);
            }
        }
        @JavascriptInterface
        public void charge() {
            Intent it = new Intent(Myfare_new_myinfo.this,Myfare_Electricityfee.class);
            startActivity(it);
        }
        @JavascriptInterface
        public void add_hid(String com_arrays,String com_json) {
            try {
                SharedPreferences settings=getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
                SharedPreferences.Editor ed=settings.edit();
                // optString fills missing keys with "", so the com_array record is saved and
                // applied even when keys are absent; the getString calls below then throw, the
                // household file is skipped and the catch only prints the error.
                JSONObject json_new = new JSONObject(com_json);
                JSONObject json_object = new JSONObject();
                json_object.put("id",json_new.optString("id"));
                json_object.put("comid",json_new.optString("comid"));
                json_object.put("comname",json_new.optString("comname"));
                json_object.put("hid",json_new.optString("hid"));
                json_object.put("iintid",json_new.optString("iintid"));
                json_object.put("iextid",json_new.optString("iextid"));
                json_object.put("iextpasswd",json_new.optString("ipasswd"));
                json_object.put("title",json_new.optString("title"));
                json_object.put("ivalue","");
                json_object.put("ivalue_bought","");
                json_object.put("imoney","");
                json_object.put("vip","");
                // A missing com_array starts from "[]", so the first household added makes a
                // one-element array.
                JSONArray com_array = new JSONArray(settings.getString("com_array","[]"));
                com_array.put(json_object);
                ed.putString("com_array",com_array.toString());
                ed.apply();
                // The file name is built from comname followed by hid, passed through
                // FnCheckFileValid with "_"; the new file copies the main login values and the
                // updated com_array.
                SharedPreferences setting_new = getSharedPreferences(FnToolString.FnCheckFileValid(json_new.getString("comname")+json_new.getString("hid"),"_"), MODE_PRIVATE);
                SharedPreferences.Editor va_new = setting_new.edit();
                va_new.putString("comid", json_new.getString("comid"));
                va_new.putString("iintid",json_new.getString("iintid"));
                va_new.putString("cname",json_new.getString("comname"));
                va_new.putString("hid",json_new.getString("hid"));
                va_new.putString("iextid",json_new.getString("iextid"));
                va_new.putString("iextpasswd", json_new.getString("ipasswd"));
                va_new.putString("username",settings.getString("custid",""));
                va_new.putString("password",settings.getString("custpass",""));
                va_new.putString("custid",settings.getString("custid",""));
                va_new.putString("custpass",settings.getString("custpass",""));
                va_new.putString("com_array",com_array.toString());
                va_new.apply();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void uploadContactData(String arrayJson){
            new Thread(()->{
                contactDao contactDao=resident.getDatabase(Myfare_new_myinfo.this).contactDao();
            try {
                JSONArray array = new JSONArray(arrayJson);
                ArrayList<contactEntity> arrayList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    contactEntity contactEntity = new contactEntity();
                    ArrayList<String> stringArrayList=new ArrayList<>();
                    contactEntity.setName(array.getJSONObject(i).optString("name"));
                    contactEntity.setPhone(array.getJSONObject(i).optString("phone"));
                    // Every element needs an "images" array; a missing one throws, the whole batch
                    // reports ERROR, and nothing is inserted, since insert runs only after the
                    // loop.
                    JSONArray jsonArray = array.getJSONObject(i).getJSONArray("images");
                    for(int j=0;j<jsonArray.length();j++){
                        String data=jsonArray.getString(j).replaceAll("data:image/png;base64,","");
                        stringArrayList.add(data);
                    }
                    contactEntity.setPic(stringArrayList.toString());
                    // A contact already stored with the same name and phone keeps its
                    // identification and note, and its usage grows by 1; a new one starts at 0.
                    List<contactEntity> entity=contactDao.getContact(array.getJSONObject(i).optString("name"),array.getJSONObject(i).optString("phone"));
                    if(entity.size()>0){
                        contactEntity.setUsage(entity.get(0).getUsage()+1);
                        contactEntity.setIdentification(entity.get(0).getIdentification());
                        contactEntity.setNote(entity.get(0).getNote());
                    }else{
                        contactEntity.setUsage(0);
                    }
                    arrayList.add(contactEntity);
                }
                // All contacts are inserted in one call after every element has been parsed.
                contactDao.insert(arrayList);
                runOnUiThread(()->{
                    JSONObject json=new JSONObject();
                    try {
                        json.put("message","OK");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            json.put("message","ERROR");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }finally {
                        v_wb001.loadUrl("javascript:{ uploadContactDataDone("+json+"); }");
                    }
                });
            }catch(Exception e){
                runOnUiThread(()->{
                    e.printStackTrace();
                    JSONObject json=new JSONObject();
                    try {
                        json.put("message","ERROR");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    v_wb001.loadUrl("javascript:{ uploadContactDataDone("+json+"); }");
                });
            }
            }).start();

        }
        @JavascriptInterface
        public void picImgCall() {
            boolean hasPermission = CheckPermission.hasStoragePermission(Myfare_new_myinfo.this);
            if(hasPermission){
                // 以下為調用手機相冊
                if (Build.VERSION.SDK_INT < 19){
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, PHOTO);
                }else{
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO);
                }
            }
        }
        @JavascriptInterface
        public void getSelectContact(){
            Intent intent=new Intent(Myfare_new_myinfo.this, ActivityContactList.class);
            intent.putExtra("select",true);
            intent.putExtra("multiple",true);
            startActivityForResult(intent,40);
        }
        @JavascriptInterface
        public void contactPage(){
            Intent intent=new Intent(Myfare_new_myinfo.this, ActivityContactList.class);
            intent.putExtra("select",false);
            intent.putExtra("multiple",true);
            startActivity(intent);
        }
    }

}
