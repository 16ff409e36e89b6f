/*
 * Lets a resident edit their personal settings: nickname, email, sex and real name, package and
 * visitor privacy switches, a header colour, a round self image and a sideways strip of building
 * images. On creation the screen sends a get_privacy request through Callhttpback and fills the
 * privacy controls when the reply arrives, keeping the raw values in getPrivacy. Building images
 * load from a local dao on a worker thread. Save writes local preferences, may upload or delete
 * the self image, sends the profile PATCH with Retrofit, and only after that reply runs
 * finishSave. finishSave compares the privacy controls with getPrivacy and posts update-privacy
 * only when something differs.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.adapter.PersonPaletteAdapter;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;
import com.wellatec.utils.CommonDialogFragment;
import com.wellatec.utils.DialogFragmentHelper;
import com.wellatec.utils.IDialogResultListener;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javabeans.account_info;
import javabeans.deletePersonImage;
import javabeans.upload_self_image;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import tool.BaseDialogActivity;
import tool.CheckPermission;
import tool.CircleTransform;
import tool.FnToolCamera;
import tool.FnToolDialog;
import tool.FnToolFile;
import tool.FnToolImage;
import tool.FnToolString;

/**
 * Implements ColorPickerDialogListener so the custom colour dialog reports through onColorSelected
 * and onDialogDismissed. Its fields are shared by many callbacks across the screen, above all
 * color, cameraUri2, select_picture_2, default_self, error_message, error_log and getPrivacy, and
 * these decide what a save sends.
 */
public class MyfarePersonPalette extends BaseDialogActivity implements ColorPickerDialogListener {

    ImageView back, green, pick, purple, brown, light_green, blue, custome_image, icon, self_image, color_select;
    TextView save, realname, textView36, textView86, textView17;
    NiceSpinner day, type, multiple_language, sex;
    EditText edit_email, nickname;
    Switch switch1, switch2, switch3;
    // 儲存訊息

    StringBuilder error_message = new StringBuilder();
    /**
     * Hex colour chosen in this session. It stays empty until a swatch or the picker sets it. Save
     * stores it only when it is not empty, and checkSave compares it with the stored
     * background_color.
     */
    String color = "";
    /**
     * Request codes for startActivityForResult, and onActivityResult switches on them. The two
     * ending in _SELF feed the round self image and the save upload. The other two feed the
     * building image strip and are stored through add_picture.
     */
    final int REQUEST_CAPTURE_IMAGE = 100;
    final int REQUEST_CAPTURE_IMAGE_SELF = 101;
    final int SELECT_IMAGE = 102;
    final int SELECT_IMAGE_SELF = 103;
    /**
     * Opened in onCreate on the preferences file MYFARE_MOBILE. Almost every method reads comid,
     * iintid, custid or hid from it, so it must be assigned before any of them run.
     */
    private SharedPreferences settings;

    // resident function 參數
    private String tempIname = "", custid = "", custpass = "";

    // volley 元件
    private Htmlcallback mResultCallback = null;
    /**
     * Progress spinner shown only while the self image upload runs. Both upload callbacks dismiss
     * it, and each checks it for null first.
     */
    private KProgressHUD hud;
    /**
     * Built in onCreate around mResultCallback, so initVolleyCallback has to run before it. Each
     * request carries a type string, such as get_privacy or update-privacy, and notifySuccess
     * switches on that string.
     */
    private Callhttpback mVolleyService;

    //  user 隱私資料
    private HashMap<String, String> getPrivacy = new HashMap<>();
    /**
     * Set true when the user picks the default self image from either menu. Save then clears
     * background_self and calls deleteImage. A successful camera shot or gallery pick for the self
     * image resets it to false.
     */
    private Boolean default_self = false;
    //  儲存錯誤訊息的字串
    private StringBuilder error_log = new StringBuilder();
    /**
     * Building image paths or URLs shown by the adapter. When loaded from the database, index 0
     * holds an empty placeholder and real images start at index 1. That is why add_picture and
     * delete_image number keys from 1 and the first background comes from index 1.
     */
    private List<String> itemList1 = new ArrayList<>();
    /**
     * CameraFile1 is the capture target for building images and CameraFile2 the one for the self
     * image. PhotoFile1 is the local file behind a gallery pick for the self image. The upload
     * sends PhotoFile1 when select_picture_2 is set, and CameraFile2 otherwise.
     */
    private File CameraFile1 = null, CameraFile2 = null, PhotoFile1 = null;
    /**
     * URIs given to the camera as EXTRA_OUTPUT. A non-null cameraUri2 at save time counts as a
     * pending self image shot. A cancelled shot resets it to null in onActivityResult.
     */
    private Uri cameraUri1 = null, cameraUri2 = null;
    private RecyclerView recyclerView2;
    /**
     * Gallery URI for the self image; non-null means a picked image is waiting to upload. Each
     * self image result branch in onActivityResult clears the other source, so the upload picks
     * the latest choice.
     */
    private Uri select_picture_2 = null;
    /**
     * Assigned on the loader thread in onCreate. add_picture and delete_image both call it later,
     * so they depend on that thread having run first.
     */
    private personalImageDao personalImageDao;
    private PersonPaletteAdapter PersonPaletteAdapter;
    private ProgressDialog mProgressDialog;
    LinearLayout linearLayout7;
    TextView text_feature_set, text_feature_set_;

    /**
     * Sets up the screen in a fixed order. The callback and service come first, because the
     * get_privacy request goes out before any view is bound; its reply arrives later and fills
     * switch1, switch2, day, type and realname. Then views are bound, edit dialogs and listeners
     * are installed, rows are hidden by the MyfareApp feature flags, and stored preferences fill
     * the remaining fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_customized_palette);
        // Must precede the next line, because Callhttpback receives mResultCallback, which stays
        // null until initVolleyCallback assigns it.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, MyfarePersonPalette.this);
        // Mode 0 is MODE_PRIVATE. This file is the same store that the save handler, checkSave and
        // the callbacks reopen by name.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        // Requests the current privacy settings for the comid, iintid and custid held in
        // preferences. The reply is handled in the get_privacy case of notifySuccess, which also
        // fills getPrivacy for the later comparison on save.
        mVolleyService.getDataVolley("get_privacy", "https://api.ihome.example/icmc/api/getinfomation/get-privacy?comid=" + settings.getString("comid", "") + "&iintid=" + settings.getString("iintid", "") + "&custid=" + settings.getString("custid", ""));

        linearLayout7 = findViewById(R.id.linearLayout7);
        back = findViewById(com.wellatec.td.mobile.release.R.id.back);
        save = findViewById(R.id.save);
        nickname = findViewById(R.id.nickname);
        textView17 = findViewById(R.id.textView17);
        realname = findViewById(R.id.realname);
        self_image = findViewById(R.id.self_image);
        icon = findViewById(R.id.icon);
        green = findViewById(R.id.green);
        pick = findViewById(R.id.pick);
        purple = findViewById(R.id.purple);
        brown = findViewById(R.id.brown);
        light_green = findViewById(R.id.light_green);
        blue = findViewById(R.id.blue);
        color_select = findViewById(R.id.color_select);
        custome_image = findViewById(R.id.custome_image);
        switch1 = findViewById(R.id.switch1);
        switch2 = findViewById(R.id.switch2);
        switch3 = findViewById(R.id.switch3);
        day = findViewById(R.id.day);
        type = findViewById(R.id.type);
        textView36 = findViewById(R.id.textView36);
        textView86 = findViewById(R.id.textView86);
        multiple_language = findViewById(R.id.multiple_language);
        edit_email = findViewById(R.id.edit_email);
        sex = findViewById(R.id.sex);
        text_feature_set = findViewById(R.id.text_feature_set);
        text_feature_set_ = findViewById(R.id.text_feature_set_);
        recyclerView2 = findViewById(R.id.recyclerView2);

        // The nickname is edited through a dialog that shows the stored iname as the original
        // value. Confirming only changes the field. The server and preferences see the new value
        // only after save and a successful PATCH.
        nickname.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this);
            final EditText edittext = new EditText(MyfarePersonPalette.this);
            builder.setView(edittext);
            builder.setTitle("請輸入暱稱");
            builder.setMessage("原始\n" + settings.getString("iname", ""));
            builder.setPositiveButton("修改", (dialogInterface, i) -> nickname.setText(edittext.getText().toString()));

            builder.setNegativeButton("取消", (dialog, which) -> {
            });

            builder.create();
            builder.show();
        });

        // 修改 email
        edit_email.setOnClickListener(v -> {
            // Same pattern as the nickname dialog, but it shows the stored email. The new address
            // is sent only on save, and it is written to preferences only when the PATCH reports
            // success.
            AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this);
            final EditText edittext = new EditText(MyfarePersonPalette.this);
            builder.setView(edittext);
            builder.setTitle("修改Email");
            builder.setMessage("原始\n" + settings.getString("email", ""));
            builder.setPositiveButton("修改", (dialogInterface, i) -> edit_email.setText(edittext.getText().toString()));

            builder.setNegativeButton("取消", (dialog, which) -> {
            });

            builder.create().show();
        });

        if (TextUtils.equals("ihome_res", "tao_res")) {
            TextView hid_title = findViewById(R.id.hid_title);
            TextView textView108 = findViewById(R.id.textView108);
            TextView textView109 = findViewById(R.id.textView109);
            TextView textView110 = findViewById(R.id.textView110);
            TextView textView111 = findViewById(R.id.textView111);
            TextView textView112 = findViewById(R.id.textView112);

            //  切換戶別名稱
            hid_title.setText(new StringBuffer(settings.getString("hid", ""))
                    .append(" ").append(getString(R.string.monarch_resident))
                    .append("   ").append(settings.getString("iname", "")));
            if (TextUtils.isEmpty(hid_title.getText().toString()))
                textView108.setVisibility(View.GONE);

            green.setVisibility(View.INVISIBLE);
            pick.setVisibility(View.INVISIBLE);
            purple.setVisibility(View.INVISIBLE);
            brown.setVisibility(View.INVISIBLE);
            light_green.setVisibility(View.INVISIBLE);
            blue.setVisibility(View.INVISIBLE);
            color_select.setVisibility(View.INVISIBLE);

            textView109.setVisibility(View.VISIBLE);
            textView110.setVisibility(View.VISIBLE);
            textView111.setVisibility(View.VISIBLE);
            textView112.setVisibility(View.VISIBLE);

            textView109.setOnClickListener(change_color);
            textView110.setOnClickListener(change_color);
            textView111.setOnClickListener(change_color);
            textView112.setOnClickListener(change_color);
        }

        // When multiple_language is off, the language spinner and its labels are hidden. Save
        // still writes the spinner's index to language_type, which is whatever the stored value
        // selected on creation.
        if (!MyfareApp.multiple_language) {
            findViewById(R.id.textView21).setVisibility(View.GONE);
            findViewById(R.id.textView142).setVisibility(View.GONE);
            findViewById(R.id.textView6).setVisibility(View.GONE);
            findViewById(com.wellatec.td.mobile.release.R.id.textView101).setVisibility(View.GONE);
            findViewById(R.id.textView150).setVisibility(View.GONE);
            findViewById(R.id.multiple_language).setVisibility(View.GONE);
        }

        // textView14 is hidden when either this flag or fcm_set is off. It therefore stays visible
        // only when both push message time setting and FCM setting are enabled.
        if (!MyfareApp.pushmsg_time_set) {
            findViewById(R.id.textView14).setVisibility(View.GONE);
            findViewById(R.id.text_feature_set).setVisibility(View.GONE);
            findViewById(R.id.textView27).setVisibility(View.GONE);
            findViewById(R.id.imageView3).setVisibility(View.GONE);
        }

        if (!MyfareApp.fcm_set) {
            findViewById(R.id.textView14).setVisibility(View.GONE);
            findViewById(R.id.text_feature_set_).setVisibility(View.GONE);
            findViewById(R.id.textView28).setVisibility(View.GONE);
            findViewById(R.id.imageView4).setVisibility(View.GONE);
        }

        // Runs the dao query on a worker thread. Every view change is posted back through
        // runOnUiThread, because views may only be touched on the main thread.
        try {
            // 圖片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Kept in the field so add_picture and delete_image can reuse the dao
                        // without opening the database again.
                        personalImageDao = resident.getDatabase(MyfarePersonPalette.this).personalImageDao();
                        // Rows are keyed by hid, iintid and comid from preferences. Only the first
                        // returned row is read.
                        List<personalImageEntity> list = personalImageDao.getData(settings.getString("hid", ""), settings.getString("iintid", ""), settings.getString("comid", ""));
                        // With no row, the image area shows a loading drawable. No adapter is
                        // attached in this case, and itemList1 stays empty.
                        if (list.size() == 0) {
                            //  沒有圖片
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    custome_image.setBackgroundResource(R.drawable.loading_pujen);
                                }
                            });
                        } else {
                            // Continues only if at least one of the two image columns holds JSON.
                            // A row where neither parses leaves the strip without an adapter.
                            if (FnToolString.isJSON(list.get(0).getBuilding_image_inners()) || FnToolString.isJSON(list.get(0).getOrigin_building_image_inners())) {
                                //  有圖片
                                itemList1.add("");
                                boolean next = false;
                                // Values from building_image_inners are taken first. next records
                                // whether that object had at least one key.
                                if (FnToolString.isJSON(list.get(0).getBuilding_image_inners())) {
                                    JSONObject jsonObject = new JSONObject(list.get(0).getBuilding_image_inners());
                                    Iterator x = jsonObject.keys();
                                    next = x.hasNext();
                                    while (x.hasNext()) {
                                        String key = (String) x.next();
                                        itemList1.add(jsonObject.getString(key));
                                    }
                                }

                                if (FnToolString.isJSON(list.get(0).getOrigin_building_image_inners())) {
                                    JSONObject jsonObject = new JSONObject(list.get(0).getOrigin_building_image_inners());
                                    // The origin column is only a fallback: its values are added
                                    // only when the first column is not JSON or is an empty
                                    // object. Example: inners {} and origin {inner_1: a} give ["",
                                    // a]; inners {inner_1: b} gives ["", b] whatever origin holds.
                                    if (!next) {
                                        Iterator x = jsonObject.keys();
                                        while (x.hasNext()) {
                                            String key = (String) x.next();
                                            itemList1.add(jsonObject.getString(key));
                                        }
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A one-row horizontal grid, so the images scroll sideways
                                        // in a single line.
                                        GridLayoutManager gm = new GridLayoutManager(MyfarePersonPalette.this, 1, RecyclerView.HORIZONTAL, false);
                                        recyclerView2.setLayoutManager(gm);
                                        PersonPaletteAdapter = new PersonPaletteAdapter(MyfarePersonPalette.this, itemList1);
                                        recyclerView2.setAdapter(PersonPaletteAdapter);
                                        // With at least one real image, the first one (index 1)
                                        // becomes the large background and the default background
                                        // drawable is removed.
                                        if (itemList1.size() > 1) {
                                            custome_image.setBackground(null);
                                            setBackground(itemList1.get(1));
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Package day and handling start disabled and grey. The switch1 listener enables them and
        // darkens their text when package notifications are turned on, including when the
        // get_privacy reply checks switch1.
        type.setEnabled(false);
        day.setEnabled(false);
        // switch3 mirrors the stored float_ball flag, default false. checkSave compares it with
        // that flag to detect an unsaved change.
        switch3.setChecked(settings.getBoolean("float_ball", false));

        textView36.setTextColor(Color.parseColor("#BFBFBF"));
        textView86.setTextColor(Color.parseColor("#BFBFBF"));
        day.setTextColor(Color.parseColor("#BFBFBF"));
        type.setTextColor(Color.parseColor("#BFBFBF"));

        //day
        List<String> DataSource = new LinkedList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
        // Day choices 1 to 7. The selected index plus one is what gets sent and compared, so index
        // 0 stands for day 1.
        day.attachDataSource(DataSource);

        //type
        List<String> DataSource2 = new LinkedList<>(Arrays.asList(getString(R.string.return_back), getString(R.string.hid_receive)));
        // Two handling choices. Save sends the raw index, 0 or 1, as handle, matching how
        // get_privacy maps handle 0 to index 0.
        type.attachDataSource(DataSource2);

        //multiple_language
        List<String> DataSource3 = new LinkedList<>(Arrays.asList(getString(R.string.chinese_tradition), getString(R.string.english)));
        multiple_language.attachDataSource(DataSource3);
        // language_type holds the spinner index directly, default 0, and save writes the index
        // back unchanged.
        multiple_language.setSelectedIndex(settings.getInt("language_type", 0));

        //  sex
        List<String> DataSource4 = new LinkedList<>(Arrays.asList(getString(R.string.男), getString(R.string.女)));
        sex.attachDataSource(DataSource4);
        // Stored sex 1 selects index 0; any other value, including 2, selects index 1. Save maps
        // back the other way: index 0 sends 1 and index 1 sends 2.
        sex.setSelectedIndex(TextUtils.equals(settings.getString("sex", "1"), "1") ? 0 : 1);

        //  nick name & custid
        edit_email.setText(settings.getString("email", ""));
        nickname.setText(settings.getString("iname", ""));
        // custid fills the path of the profile PATCH sent on save.
        custid = settings.getString("custid", "");
        custpass = settings.getString("custpass", "");

        // A stored background colour is painted on the header. The value must be a string that
        // Color.parseColor accepts, such as #70A610.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", ""))))
            linearLayout7.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));

        // background_self names a file in the app data directory. It is shown, cropped round, only
        // if that file still exists.
        if (!settings.getString("background_self", "").equals("")) {
            if (FnToolFile.FnGetFileExists(FnToolFile.FnGetAppDataDirectory(this) + "/" + settings.getString("background_self", ""))) {
                self_image.setBackground(null);
                Picasso.get().load(new File(FnToolFile.FnGetAppDataDirectory(this) + "/" + settings.getString("background_self", ""))).transform(new CircleTransform(true)).into(self_image);
            }
        }

        // Save flow: after confirmation it writes local preferences, may start the self image
        // upload or the image delete, then sends the profile PATCH. finishSave runs after the
        // PATCH answers, or at once when a field is empty. It then shows the errors, shows
        // success, or sends the privacy update.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentHelper.showConfirmDialog(getSupportFragmentManager(), getString(R.string.confirm_save), new IDialogResultListener<Integer>() {
                            @Override
                            public void onDataResult(Integer result) {
                                // Reset so that only problems from this attempt reach the error
                                // dialog.
                                error_message = new StringBuilder();

                                // This local settings shadows the field, but both point at the
                                // same preferences file.
                                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                                SharedPreferences.Editor editor = settings.edit();

                                // The colour is stored only if one was chosen in this session. An
                                // empty color keeps the previously stored value.
                                if (!TextUtils.isEmpty(color))
                                    editor.putString("background_color", color);

                                // A self image is pending. The old local copy named by
                                // background_self, or default_name when unset, is deleted, the
                                // upload starts, and background_self is cleared so the next start
                                // does not look for the removed file.
                                if (cameraUri2 != null || select_picture_2 != null) {
                                    final File file = new File(FnToolFile.FnGetAppDataDirectory(MyfarePersonPalette.this) + "/" + settings.getString("background_self", "default_name"));
                                    if (file.exists())
                                        file.delete();

                                    // 個人圖片上傳
                                    upload_customer_image();
                                    editor.putString("background_self", "");
                                }


                                // float_ball and language_type are written on every save, before
                                // any server reply arrives.
                                editor.putBoolean("float_ball", switch3.isChecked());
                                editor.putInt("language_type", multiple_language.getSelectedIndex());
                                // apply writes in the background. Later putString calls on the
                                // same editor need another apply, which the default image branch
                                // and the PATCH callback both do.
                                editor.apply();

                                try {
                                    //  原始圖片
                                    if (default_self) {
                                        // Default image chosen: the stored file name is cleared
                                        // and the server is asked to delete the profile image.
                                        // deleteImage reports its outcome only to the log and
                                        // error_log, never to error_message.
                                        editor.putString("background_self", "");
                                        editor.apply();
                                        deleteImage();
                                    }

                                    // The rest of the save runs once the profile PATCH has answered,
                                    // so that its errors are shown.
                                    Runnable finishSave = () -> {
                                    try {
                                    // error_message holds empty-field or PATCH errors. If any
                                    // exist, they are shown with jump_purpose true, so confirming
                                    // keeps the user here, and no privacy request is sent.
                                    if (!TextUtils.isEmpty(error_message)) {

                                        showOneDialog(getString(R.string.person_set) + "\n" + error_message.toString(),true);

                                    } else {
                                        // check becomes true only if all five privacy values equal
                                        // the copies taken from get_privacy. Example: unchanged
                                        // name, switch2 on with stored visitor_status 1, type
                                        // index 0 with stored handle 0, day index 2 with stored
                                        // day 3, and switch1 off with stored status 0 give check
                                        // true and no request.
                                        boolean check = false;
                                        //比對先前的圖面配置是否有修改
                                        if (TextUtils.equals(getPrivacy.get("real_name"), realname.getText().toString())) {
                                            if (TextUtils.equals(getPrivacy.get("visitor_status"), switch2.isChecked() ? "1" : "0")) {
                                                if (TextUtils.equals(getPrivacy.get("package_handle"), type.getSelectedIndex() == 0 ? "0" : "1")) {
                                                    if (TextUtils.equals(getPrivacy.get("package_day"), (day.getSelectedIndex() + 1) + "")) {
                                                        if (TextUtils.equals(getPrivacy.get("package_status"), switch1.isChecked() ? "1" : "0")) {
                                                            // Nothing changed and no upload is pending: show
                                                            // success, which returns to MyfareActivity. With an
                                                            // upload pending, the upload callback shows its own
                                                            // result instead.
                                                            if (cameraUri2 == null && select_picture_2 == null) {
                                                                showOneDialog(getString(R.string.person_set) + getString(R.string.set_finish),false);
                                                            }
                                                            check = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Any difference sends the whole privacy object, not only
                                        // the changed fields.
                                        if (!check) {
                                            //  有被修改過要修改內容
                                            JSONObject json = new JSONObject();
                                            json.put("comid", settings.getString("comid", ""));
                                            json.put("iintid", settings.getString("iintid", ""));
                                            json.put("custid", settings.getString("custid", ""));
                                            json.put("name", realname.getText().toString());
                                            // use_privacy is 1 when either package or visitor
                                            // notifications are on, and 0 only when both are off.
                                            json.put("use_privacy", switch1.isChecked() || switch2.isChecked() ? "1" : "0");

                                            JSONObject setting = new JSONObject();

                                            JSONObject package_ = new JSONObject();
                                            package_.put("day", (day.getSelectedIndex() + 1) + "");
                                            // The handle is the raw spinner index, 0 or 1, the
                                            // inverse of the mapping in the get_privacy case.
                                            package_.put("handle", type.getSelectedIndex() + "");
                                            package_.put("status", switch1.isChecked() ? "1" : "0");
                                            setting.put("package", package_);

                                            JSONObject visitor = new JSONObject();
                                            visitor.put("status", switch2.isChecked() ? "1" : "0");

                                            setting.put("visitor", visitor);
                                            json.put("setting", setting);
                                            // The reply arrives in the update-privacy case of
                                            // notifySuccess. That case shows success only when no
                                            // self image upload is pending, and otherwise writes
                                            // failures to error_log.
                                            mVolleyService.postDataVolley("update-privacy", "https://api.ihome.example/icmc/api/getinfomation/update-privacy", json);
                                        }
                                    }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    };

                                    // The PATCH is sent only when both nickname and email are
                                    // non-empty. Otherwise the empty-field messages are added and
                                    // finishSave runs straight away, so it shows them.
                                    if (!TextUtils.isEmpty(nickname.getText().toString()) && !TextUtils.isEmpty(edit_email.getText().toString())) {
                                        // enqueue already runs the call asynchronously and
                                        // delivers the callback on the main thread; this thread
                                        // only builds the Retrofit instance and the call.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Retrofit retrofit = new Retrofit.Builder()
                                                        .baseUrl("https://api.ihome.example")
                                                        .addConverterFactory(GsonConverterFactory.create()).build();

                                                GistService service = retrofit.create(GistService.class);
                                                // Gson writes this object as the PATCH body, using
                                                // the field names nickname, email and sex.
                                                Gist gist = new Gist();
                                                gist.setNickname(nickname.getText().toString());
                                                gist.setEmail(edit_email.getText().toString());
                                                // Sex is sent as 1 for index 0 and 2 for index 1,
                                                // the same mapping used when filling the spinner.
                                                gist.setSex(sex.getSelectedIndex() == 0 ? "1" : "2");

                                                // The stored access token goes in the Authorization
                                                // header, and custid fills the path segment.
                                                Call<account_info> call = service.updateGist(MyfareApp.access_token, custid, gist);
                                                call.enqueue(new Callback<account_info>() {
                                                    @Override
                                                    public void onResponse(Call<account_info> call, Response<account_info> response) {
                                                        // An error reply carries its errors in the error body.
                                                        account_info resource = response.isSuccessful() ? response.body()
                                                                : new Gson().fromJson(response.errorBody().charStream(), account_info.class);

                                                        // Local email, sex and nickname are updated only on
                                                        // an HTTP success whose result is success. The
                                                        // editor is the one created at the start of the save
                                                        // handler.
                                                        if (response.isSuccessful() && TextUtils.equals(resource.getResult(), "success")) {
                                                            editor.putString("email", edit_email.getText().toString());
                                                            editor.putString("sex", sex.getSelectedIndex() == 0 ? "1" : "2");
                                                            editor.putString("iname", nickname.getText().toString());
                                                            editor.apply();
                                                        } else {
                                                            // Each non-empty error list in the reply adds one
                                                            // fixed message. Several can stack, for example a
                                                            // bad email and a bad nickname together.
                                                            if (resource.getErrors().getEmail().size() > 0)
                                                                error_message.append("信箱格式錯誤");

                                                            if (resource.getErrors().getSex().size() > 0)
                                                                error_message.append("性別資料錯誤");


                                                            if (resource.getErrors().getNickname().size() > 0)
                                                                error_message.append("暱稱長度錯誤");
                                                        }
                                                        // finishSave runs after every reply, success or
                                                        // error, so the error dialog or the privacy step
                                                        // always follows the PATCH answer.
                                                        finishSave.run();
                                                    }

                                                    @Override
                                                    public void onFailure(Call<account_info> call, Throwable t) {
                                                        // A network failure adds no message, so finishSave
                                                        // goes on to the privacy comparison.
                                                        finishSave.run();
                                                    }
                                                });
                                            }
                                        }).start();
                                    } else {
                                        if (TextUtils.isEmpty(nickname.getText().toString()))
                                            error_message.append("暱稱不得為空");
                                        if (TextUtils.isEmpty(edit_email.getText().toString()))
                                            error_message.append("信箱不得為空");
                                        finishSave.run();
                                    }

                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }

                            }
                        },
                        false, new CommonDialogFragment.OnDialogCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });

        // The real name label opens the two-step realName dialog. The new name stays local until
        // save finds it differs from the get_privacy copy.
        textView17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });

        // Back goes through checkSave, which may ask before leaving when the colour or the float
        // ball setting is unsaved.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSave();
            }
        });

        custome_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Menu for the self image offering camera, gallery or default image. Versions before
        // Lollipop get a plain list dialog and later ones the four-button dialog, and both set the
        // same fields.
        self_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this);
                    builder.setItems(new CharSequence[]
                                    {getString(R.string.camera), getString(R.string.room_pic), getString(R.string.default_set), getString(R.string.repair_cancel)},
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0://  相機
                                            try {
                                                // The camera needs both camera and storage
                                                // permission. If either is missing, only an
                                                // explanation dialog appears, and its button does
                                                // nothing further.
                                                if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this) && CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    // The capture target file is created first. If none
                                                    // is returned, no camera intent starts and
                                                    // cameraUri2 keeps its earlier value.
                                                    CameraFile2 = FnToolCamera.Companion.saveFileName(MyfarePersonPalette.this);
                                                    if (CameraFile2 != null) {
                                                        // From Android N a file URI may not be handed to
                                                        // another app, so a FileProvider content URI under
                                                        // the package's fileprovider authority is used
                                                        // instead.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            cameraUri2 = FileProvider.getUriForFile(MyfarePersonPalette.this, getPackageName() + ".fileprovider", CameraFile2);
                                                        } else {
                                                            cameraUri2 = FnToolCamera.Companion.getDestinationUri(MyfarePersonPalette.this);
                                                        }
                                                        // Write permission lets the camera app store the
                                                        // photo into the URI passed as EXTRA_OUTPUT.
                                                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri2);
                                                        startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE_SELF);
                                                    }
                                                } else {
                                                    new android.app.AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle)
                                                            .setTitle(getString(R.string.permission_require))
                                                            .setMessage(getString(R.string.permission_take_picture)) // 向用戶解釋，為什麼要申請權限
                                                            .setCancelable(false)
                                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            }).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                            break;
                                        case 1://  相簿
                                            if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                                // Single image from the gallery. The result can come
                                                // back as ClipData or as plain data, and
                                                // onActivityResult handles both.
                                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                                                startActivityForResult(photoPickerIntent, SELECT_IMAGE_SELF);
                                            } else {
                                                new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle)
                                                        .setTitle(getString(R.string.permission_require))
                                                        .setMessage(getString(R.string.permission_select_picture)) // 向用戶解釋，為什麼要申請權限
                                                        .setCancelable(false)
                                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        }).show();
                                            }
                                            break;
                                        // Default image: set default_self and drop any pending
                                        // source. Save then deletes the server image instead of
                                        // uploading, and the preview shows the placeholder face.
                                        case 2:
                                            //  原始圖片
                                            default_self = true;
                                            select_picture_2 = null;
                                            cameraUri2 = null;
                                            self_image.setImageResource(R.drawable.user_addface_2x);
                                            break;
                                    }
                                }
                            });
                    builder.create().show();
                } else {
                    // four_button_dialog supplies buttons with the ids take_picture, photo, delete
                    // and cancel, looked up below.
                    final Dialog dialog1 = new FnToolDialog().four_button_dialog(MyfarePersonPalette.this, getString(R.string.pls_chose_item));
                    Button take_picture = dialog1.findViewById(R.id.take_picture);
                    Button photo = dialog1.findViewById(R.id.photo);
                    Button delete = dialog1.findViewById(R.id.delete);
                    Button cancel = dialog1.findViewById(R.id.cancel);
                    take_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this) && CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    CameraFile2 = FnToolCamera.Companion.saveFileName(MyfarePersonPalette.this);
                                    if (CameraFile2 != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            cameraUri2 = FileProvider.getUriForFile(MyfarePersonPalette.this, getPackageName() + ".fileprovider", CameraFile2);
                                        } else {
                                            cameraUri2 = FnToolCamera.Companion.getDestinationUri(MyfarePersonPalette.this);
                                        }
                                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri2);
                                        startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE_SELF);
                                    }
                                    // The dialog closes once permission is granted, even when no
                                    // capture file could be created.
                                    dialog1.dismiss();
                                } else {
                                    new android.app.AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle)
                                            .setTitle(getString(R.string.permission_require))
                                            .setMessage(getString(R.string.permission_take_picture)) // 向用戶解釋，為什麼要申請權限
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                                startActivityForResult(photoPickerIntent, SELECT_IMAGE_SELF);
                                dialog1.dismiss();
                            } else {
                                new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle)
                                        .setTitle(getString(R.string.permission_require))
                                        .setMessage(getString(R.string.permission_select_picture)) // 向用戶解釋，為什麼要申請權限
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                            }
                        }
                    });
                    // Same default-image reset as the third item of the older list dialog.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //  原始圖片
                            default_self = true;
                            select_picture_2 = null;
                            cameraUri2 = null;
                            self_image.setImageResource(R.drawable.user_addface_2x);
                            dialog1.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                }
            }
        });

        // Each preset swatch uses change_color, which maps the view id to a fixed hex colour.
        green.setOnClickListener(change_color);
        pick.setOnClickListener(change_color);
        purple.setOnClickListener(change_color);
        brown.setOnClickListener(change_color);
        light_green.setOnClickListener(change_color);
        blue.setOnClickListener(change_color);

        color_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom picker with dialog id 0, whose result arrives in onColorSelected, which
                // acts only on id 0. It starts from the same grey used for enabled labels, and the
                // alpha slider is off.
                ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setDialogId(0).setDialogTitle(R.string.color_pick).setSelectedButtonText(R.string.confirm).setColor(Color.parseColor("#6F706E")).setShowAlphaSlider(false).show(MyfarePersonPalette.this);
            }
        });

        // switch1 gates package day and handling: checked enables both spinners and darkens their
        // text and labels; unchecked disables them and greys them out again.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                type.setEnabled(isChecked);
                day.setEnabled(isChecked);
                textView36.setTextColor(Color.parseColor(isChecked ? "#6F706E" : "#BFBFBF"));
                textView86.setTextColor(Color.parseColor(isChecked ? "#6F706E" : "#BFBFBF"));
                day.setTextColor(Color.parseColor(isChecked ? "#6F706E" : "#BFBFBF"));
                type.setTextColor(Color.parseColor(isChecked ? "#6F706E" : "#BFBFBF"));
            }
        });

        //   explain
        findViewById(R.id.image_descript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy explanation screen; nothing comes back from it.
                Intent i = new Intent(MyfarePersonPalette.this, privacy_descript.class);
                startActivity(i);
            }
        });

        text_feature_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Push message time and FCM settings each live on their own screen, reached from
                // these two labels.
                Intent i = new Intent(MyfarePersonPalette.this, push_msg_set.class);
                startActivity(i);
            }
        });

        text_feature_set_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyfarePersonPalette.this, firebase_push_set.class);
                startActivity(i);
            }
        });
    }

    private interface ApiService {
        @HTTP(method = "DELETE", path = "/laravel-push/api/customers/profile", hasBody = true)
        @FormUrlEncoded
        Call<deletePersonImage> delImage(
                @Field("identity") String identity,
                @Field("iintid") String iintid,
                @Field("custid") String custid
        );
    }

    /**
     * Asks the server to remove this customer's profile image. Success is only logged. A
     * non-success result adds a line to error_log, which showOneDialog displays when its message
     * is error, and other outcomes are only logged.
     */
    private void deleteImage() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.ihome.example")
                .addConverterFactory(GsonConverterFactory.create()).build();

        ApiService service = retrofit.create(ApiService.class);
        Call<deletePersonImage> call = service.delImage("customer", settings.getString("iintid", ""), settings.getString("custid", ""));
        call.enqueue(new Callback<deletePersonImage>() {
            @Override
            public void onResponse(Call<deletePersonImage> call, Response<deletePersonImage> response) {
                // body is null on an HTTP error reply, which is why result is read only after
                // checking both success and null.
                deletePersonImage resource = response.body();

                if (response.isSuccessful() && resource != null) {
                    if (TextUtils.equals(resource.getResult(), "success")) {
                        Log.v("刪除圖片", "成功");
                    } else {
                        Log.v("刪除圖片", "失敗");
                        error_log.append(getString(R.string.default_set) + getString(R.string.失敗)).append("\n");
                    }
                } else
                    Log.v("刪除圖片", "error");
            }

            @Override
            public void onFailure(Call<deletePersonImage> call, Throwable t) {
                Log.v("刪除圖片", "onFailure");
            }
        });
    }

    /**
     * Request body for the profile PATCH. Gson writes its three fields under their own names.
     */
    public class Gist {
        String nickname, email, sex;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    /**
     * Maps the tapped view id to a fixed colour. It stores the colour in color for save and
     * checkSave and paints the header at once. An id not in the list leaves both untouched.
     */
    private View.OnClickListener change_color = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.green) {
                color = "#70A610";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (v.getId() == R.id.pick) {
                color = "#F3245A";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (v.getId() == R.id.purple) {
                color = "#9626A4";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (v.getId() == R.id.brown) {
                color = "#A35E25";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (v.getId() == R.id.light_green) {
                color = "#16BAA1";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (v.getId() == R.id.blue) {
                color = "#0069C5";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (v.getId() == R.id.textView109) {
                color = "#000000";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (v.getId() == R.id.textView110) {
                color = "#C3A067";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (v.getId() == R.id.textView111) {
                color = "#6C833B";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (v.getId() == R.id.textView112) {
                color = "#975A3A";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }
        }
    };

    /**
     * The hardware back key runs the same unsaved-change check as the back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkSave();
        }
        return false;
    }

    /**
     * Warns when color differs from a stored, non-empty background_color, or when switch3 differs
     * from the stored float_ball. Example: stored #70A610 with color #0069C5 asks; stored empty
     * with color #0069C5 leaves at once, and so does color still empty.
     */
    private void checkSave() {
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);

        //  先判斷顏色有沒有更動過
        if ((!settings.getString("background_color", "").equals("") && !settings.getString("background_color", "").equals(color) && !color.equals("")) || switch3.isChecked() != settings.getBoolean("float_ball", false)) {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getString(R.string.person_set))
                    .setMessage(getString(R.string.no_save))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(MyfarePersonPalette.this, MyfareActivity.class);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent(this, MyfareActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Two dialogs: a notice, then an input whose hint is the current real name. An empty entry
     * keeps the text and only copies it into the hint, and any other entry replaces it. Nothing is
     * sent until save compares it with the get_privacy copy.
     */
    private void realName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(getString(R.string.costome_message) + "。");
        builder.setTitle(getString(R.string.message));
        builder.setCancelable(false);

        builder.setPositiveButton
                (getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle);
                        final EditText edittext = new EditText(MyfarePersonPalette.this);
                        edittext.setHint(realname.getText().toString());
                        builder.setMessage(getString(R.string.pls_input_real_name) + "。");
                        builder.setTitle(getString(R.string.real_name));
                        builder.setCancelable(false);
                        builder.setView(edittext);
                        builder.setPositiveButton
                                (getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (edittext.getText().toString().equals("")) {
                                            realname.setHint(realname.getText().toString());
                                        } else {
                                            realname.setText(edittext.getText().toString());
                                        }
                                    }
                                });

                        builder.setNegativeButton(getString(R.string.repair_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                });

        builder.setNegativeButton(getString(R.string.repair_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Builds the one handler for every Callhttpback request on this screen. requestType selects
     * the branch. Any exception while parsing or reading keys is printed and swallowed, so a
     * malformed reply leaves the controls as they were.
     */
    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject json;
                    // Runs on every successful reply, before parsing.
                    cancelProgressDialog();
                    json = new JSONObject(response);

                    switch (requestType) {
                        case "nickname_change":
                            if (json.get("status").equals("OK")) {
                                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("iname", tempIname);
                                editor.apply();
                                showOneDialog(getString(R.string.修改暱稱完成),false);
                            } else {
                                showOneDialog(getString(R.string.修改暱稱失敗),false);
                            }
                            break;
                        case "update-privacy":
                            // The success dialog here appears only when no self image upload is
                            // pending, because the upload callback shows its own result dialog.
                            // A failure is appended to error_log.
                            if (json.getString("status").equals("success")) {
                                if (cameraUri2 == null && select_picture_2 == null)
                                    showOneDialog(getString(R.string.person_set) + getString(R.string.set_finish),false);
                            } else {
                                error_log.append(getString(R.string.edit) + getString(R.string.set_privacy) + getString(R.string.wrong)).append("\n");
                            }
                            break;
                        case "get_privacy":
                            // On success, the package and visitor settings fill the switches and
                            // spinners, and the name fills realname.
                            if (json.get("status").equals("success")) {
                                if (json.getJSONObject("data").getJSONObject("setting") != null) {
                                    JSONObject package_data = json.getJSONObject("data").getJSONObject("setting").getJSONObject("package");
                                    switch1.setChecked(!package_data.getString("status").equals("0"));
                                    // day is 1-based in the reply and 0-based in the spinner: day
                                    // 3 selects index 2. A value that is not a number throws and
                                    // skips the rest of this branch, including the getPrivacy
                                    // copy.
                                    day.setSelectedIndex(Integer.parseInt(package_data.getString("day")) - 1);
                                    // handle 0 selects index 0; any other value selects index 1.
                                    type.setSelectedIndex(package_data.getString("handle").equals("0") ? 0 : 1);

                                    JSONObject visitor_data = json.getJSONObject("data").getJSONObject("setting").getJSONObject("visitor");
                                    switch2.setChecked(!visitor_data.getString("status").equals("0"));
                                    realname.setText(json.getJSONObject("data").getString("name"));

                                    //  儲存原始資料用於比對
                                    getPrivacy.clear();
                                    // Raw strings are kept so save can compare them with values
                                    // rebuilt from the controls. Until this runs the map is empty,
                                    // and any save that reaches the comparison sends
                                    // update-privacy.
                                    getPrivacy.put("package_status", package_data.getString("status"));
                                    getPrivacy.put("package_day", package_data.getString("day"));
                                    getPrivacy.put("package_handle", package_data.getString("handle"));
                                    getPrivacy.put("visitor_status", visitor_data.getString("status"));
                                    getPrivacy.put("real_name", json.getJSONObject("data").getString("name"));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
            }
        };
    }

    /**
     * Called at the start of every successful reply and does nothing while mProgressDialog is
     * null.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Handles four request codes. The two for the building strip preview the image and persist it
     * through add_picture. The two for the self image only preview it and set the fields that the
     * save upload reads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Drops Picasso's cached copy for this URI, so an image saved to the same URI
                    // is not served from memory.
                    Picasso.get().invalidate(cameraUri1);
                    custome_image.setBackground(null);
                    // Glide's disk and memory caches are skipped, so the freshly written capture
                    // file is read rather than an older cached image.
                    Glide.with(getApplicationContext()).load(CameraFile1).apply(new RequestOptions().override(800, 600).
                            centerInside().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(custome_image);

                    // The URI is turned into a local path, and that path is stored in the strip
                    // and the database.
                    add_picture(FnToolCamera.Companion.pathFromInputStreamUri(this, cameraUri1));
                }
                break;

            case SELECT_IMAGE:
                //  local select picture
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery may return the pick as ClipData or only as plain data. Only the
                    // first clip item is used.
                    ClipData cd = data.getClipData();
                    if (cd != null && cd.getItemCount() > 0) {
                        Uri uri = cd.getItemAt(0).getUri();
                        custome_image.setBackground(null);
                        Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(800, 600).
                                centerInside().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(custome_image);
                        add_picture(FnToolCamera.Companion.pathFromInputStreamUri(this, uri));
                    } else {
                        Uri uri = data.getData();
                        custome_image.setBackground(null);
                        Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(800, 600).
                                centerInside().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(custome_image);
                        add_picture(FnToolCamera.Companion.pathFromInputStreamUri(this, uri));
                    }
                }
                break;

            case REQUEST_CAPTURE_IMAGE_SELF:
                //  使用者相機選取圖片
                if (resultCode == MyfarePersonPalette.RESULT_OK) {
                    default_self = false;
                    try {

                        Glide.with(getApplicationContext()).load(CameraFile2).apply(new RequestOptions().override(800, 600).
                                centerInside().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(self_image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    select_picture_2 = null;

                } else {
                    // A cancelled shot leaves nothing to upload.
                    cameraUri2 = null;
                }
                break;

            case SELECT_IMAGE_SELF:
                if (resultCode == Activity.RESULT_OK) {
                    default_self = false;

                    ClipData cd = data.getClipData();

                    if (cd != null && cd.getItemCount() > 0) {

                        Uri uri = cd.getItemAt(0).getUri();

                        // Gallery pick for the self image: it is previewed round, and PhotoFile1
                        // is set to the local path resolved from the URI, so the upload has a File
                        // to send.
                        Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(self_image);
                        cameraUri2 = null;
                        select_picture_2 = uri;
                        PhotoFile1 = new File(FnToolCamera.Companion.pathFromInputStreamUri(this, select_picture_2));
                    } else {
                        Uri uri = data.getData();
                        Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(self_image);
                        cameraUri2 = null;
                        select_picture_2 = uri;
                        PhotoFile1 = new File(FnToolCamera.Companion.pathFromInputStreamUri(this, select_picture_2));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {

        // The picker returns ARGB, and Integer.toHexString drops leading zeros. With 8 digits the
        // first two, the alpha, are cut: 0xFF0069C5 gives ff0069c5, stored as #0069c5. The header
        // is painted from the int directly.
        if (dialogId == 0) {
            this.color = "#" + (Integer.toHexString(color).length() == 8 ? Integer.toHexString(color).substring(2, 8) : Integer.toHexString(color));
            linearLayout7.setBackgroundColor(color);
        }
    }

    //  上傳個人圖像
    private interface upload_file {
        //  上傳個人圖像
        @Multipart
        @POST("/laravel-push/api/customers/profile")
        Call<upload_self_image> uploadMultiImgs(
                @Header("Authorization") String Authorization,
                @PartMap Map<String, RequestBody> map
        );
    }

    //  修改個人資訊
    public interface GistService {
        //  修改個人資訊
        @PATCH("/laravel-push/api/customers/{custid}")
        Call<account_info> updateGist(@Header("Authorization") String Authorization, @Path("custid") String id, @Body Gist gist);
    }

    //  個人圖像
    private void upload_customer_image() {
        // Uploads the self image as multipart, with identity, iintid and custid parts beside the
        // file. The progress spinner stays up until a callback dismisses it. Any exception while
        // building the request is printed and no upload starts.
        try {

            //  載入畫面
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.請稍後))
                    .setDetailsLabel(getString(R.string.資料上傳中) + "...")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(.5f)
                    .show();

            // load retrofit
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Logs whole request and response bodies. The Authorization header is redacted on the
            // next line so the token does not appear in the log.
            logging.level(HttpLoggingInterceptor.Level.BODY);
            // keep the access token out of the log
            logging.redactHeader("Authorization");

            OkHttpClient.Builder client = new OkHttpClient.Builder();
            client.connectTimeout(100, TimeUnit.SECONDS);
            client.readTimeout(100, TimeUnit.SECONDS);
            client.writeTimeout(100, TimeUnit.SECONDS);
            client.addInterceptor(logging);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.ihome.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client.build())
                    .build();

            upload_file service = retrofit.create(upload_file.class);
            Map<String, RequestBody> map = new HashMap<>();
            // Text parts go through toRequestBody, and the identity is always customer, matching
            // the delete request.
            map.put("identity", FnToolString.toRequestBody("customer"));
            map.put("iintid", FnToolString.toRequestBody(settings.getString("iintid", "")));
            map.put("custid", FnToolString.toRequestBody(settings.getString("custid", "")));

            Log.d("TAG", "select_picture_2: " + select_picture_2);
            Log.d("TAG", "PhotoFile1: " + PhotoFile1);
            Log.d("TAG", "CameraFile2: " + CameraFile2);
            // The chosen file is passed through rotateImage and written back to its own path
            // before the upload, so the server gets the processed version. The source is
            // PhotoFile1 when a gallery image is pending, and CameraFile2 otherwise.
            FnToolImage.saveBitmap2file(FnToolImage.rotateImage((select_picture_2 != null ? PhotoFile1 : CameraFile2).getPath(), true), "", (select_picture_2 != null ? PhotoFile1 : CameraFile2).getPath());
            // create RequestBody instance from file
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.parse("image/jpg"),
                            (select_picture_2 != null ? PhotoFile1 : CameraFile2));

            // Retrofit builds the part's Content-Disposition from the map key, so the appended
            // text adds a filename: key profile and file a.jpg give name="profile";
            // filename="a.jpg".
            map.put("profile" + "\"; filename=\"" + (select_picture_2 != null ? PhotoFile1 : CameraFile2).getName(), requestFile);

            Call<upload_self_image> call = service.uploadMultiImgs(MyfareApp.access_token, map);
            call.enqueue(new Callback<upload_self_image>() {
                @Override
                public void onResponse(Call<upload_self_image> call, Response<upload_self_image> response) {

                    try {
                        if (hud != null)
                            hud.dismiss();
                        upload_self_image body = response.body();

                        // A success result shows a dialog that returns to MyfareActivity. Any
                        // other result adds a line to error_log and shows the whole log while
                        // staying on this screen.
                        if (TextUtils.equals(body.getResult(), "success")) {
                            showOneDialog(getString(R.string.上傳圖片) + getString(R.string.成功),false);
                        } else {
                            error_log.append(getString(R.string.上傳圖片) + getString(R.string.wrong)).append("\n");
                            showOneDialog("error",false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<upload_self_image> call, Throwable t) {
                    if (hud != null)
                        hud.dismiss();
                    // A network failure records the same upload error line and shows the
                    // accumulated log.
                    error_log.append(getString(R.string.上傳圖片) + getString(R.string.wrong)).append("\n");
                    showOneDialog("error",false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the picker needs no action; only a confirmed colour changes state.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    //  修改建物圖片
    public void delete_image(final List<String> delete_url, final int index_item) {
        // Removes one building image and rewrites the stored list. delete_url is the adapter list
        // with the placeholder at 0, and removing index_item before index 0 keeps index_item
        // pointing at the right entry. Example: ["", a, b, c] with index 2 becomes [a, c], stored
        // as {inner_1: a, inner_2: c} with count 2.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //  刪除圖片
                    try {
                        JSONObject json = new JSONObject();
                        delete_url.remove(index_item);
                        delete_url.remove(0);

                        // Keys are renumbered from inner_1 upward, so the stored object has no
                        // gaps after a deletion.
                        int j = 1;
                        for (int i = 0; i < delete_url.size(); i++) {
                            json.put("inner_" + j, delete_url.get(i));
                            j = j + 1;
                        }
                        personalImageDao.update_building_image_inners(
                                Objects.requireNonNull(settings.getString("hid", "")),
                                Objects.requireNonNull(settings.getString("iintid", "")),
                                Objects.requireNonNull(settings.getString("comid", "")),
                                delete_url.size(),
                                json.toString()
                        );

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The placeholder goes back at index 0 on the UI thread before the
                                // adapter sees the list again.
                                delete_url.add(0, "");
                                PersonPaletteAdapter.setItem(delete_url);
                                PersonPaletteAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one strip entry into custome_image. Entries containing https: are fetched remotely
     * with the access token as Authorization. Anything else is treated as a local path and served
     * through FileProvider, so the file must lie under a path the provider exposes.
     */
    public void setBackground(String url) {

        if (url.contains("https:")) {
            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Authorization", MyfareApp.access_token)
                    .build());

            Glide.with(MyfarePersonPalette.this).load(glideUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.no_image))
                    .into(custome_image);
        } else {
            // Splits the path into directory and name: /data/x/img.jpg gives the name img.jpg and
            // the directory /data/x.
            String[] split = url.split("/");
            final String fileName = split[split.length - 1];
            final File file = new File(url.replace("/" + fileName, ""), fileName);

            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Glide.with(this).load(uri)
                    .apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().error(R.drawable.no_image))
                    .into(custome_image);
        }
    }

    /**
     * Menu for adding a building image. Results come back under REQUEST_CAPTURE_IMAGE or
     * SELECT_IMAGE and end in add_picture. The newer dialog hides its delete button.
     */
    public void take_picture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this);
            builder.setItems(new CharSequence[]
                            {getString(R.string.camera), getString(R.string.room_pic), getString(R.string.default_set), getString(R.string.repair_cancel)},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0://  相機
                                    try {
                                        if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this) && CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // CameraFile1 and cameraUri1 are kept for
                                            // onActivityResult, which previews the file and stores
                                            // the path resolved from the URI.
                                            CameraFile1 = FnToolCamera.Companion.saveFileName(MyfarePersonPalette.this);
                                            if (CameraFile1 != null) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    cameraUri1 = FileProvider.getUriForFile(MyfarePersonPalette.this, getPackageName() + ".fileprovider", CameraFile1);
                                                } else {
                                                    cameraUri1 = FnToolCamera.Companion.getDestinationUri(MyfarePersonPalette.this);
                                                }
                                                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri1);
                                                startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
                                            }
                                        } else {
                                            new android.app.AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle)
                                                    .setTitle(getString(R.string.permission_require))
                                                    .setMessage(getString(R.string.permission_take_picture)) // 向用戶解釋，為什麼要申請權限
                                                    .setCancelable(false)
                                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    break;
                                case 1://  相簿
                                    if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                                        startActivityForResult(photoPickerIntent, SELECT_IMAGE);
                                    } else {
                                        new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle)
                                                .setTitle(getString(R.string.permission_require))
                                                .setMessage(getString(R.string.permission_select_picture)) // 向用戶解釋，為什麼要申請權限
                                                .setCancelable(false)
                                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }).show();
                                    }
                                    break;
                                case 2:
                                    //  delete
                                    custome_image.setImageResource(R.drawable.top_background);
                                    break;
                            }
                        }
                    });
            builder.create().show();
        } else {
            final Dialog dialog1 = new FnToolDialog().four_button_dialog(MyfarePersonPalette.this, getString(R.string.pls_chose_item));
            Button take_picture = dialog1.findViewById(R.id.take_picture);
            Button photo = dialog1.findViewById(R.id.photo);
            Button delete = dialog1.findViewById(R.id.delete);
            Button cancel = dialog1.findViewById(R.id.cancel);
            delete.setVisibility(View.GONE);
            take_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this) && CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            CameraFile1 = FnToolCamera.Companion.saveFileName(MyfarePersonPalette.this);
                            if (CameraFile1 != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    cameraUri1 = FileProvider.getUriForFile(MyfarePersonPalette.this, getPackageName() + ".fileprovider", CameraFile1);
                                } else {
                                    cameraUri1 = FnToolCamera.Companion.getDestinationUri(MyfarePersonPalette.this);
                                }
                                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri1);
                                startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
                            }
                            dialog1.dismiss();
                        } else {
                            new android.app.AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.permission_require))
                                    .setMessage(getString(R.string.permission_take_picture)) // 向用戶解釋，為什麼要申請權限
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                        startActivityForResult(photoPickerIntent, SELECT_IMAGE);
                        dialog1.dismiss();
                    } else {
                        new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle)
                                .setTitle(getString(R.string.permission_require))
                                .setMessage(getString(R.string.permission_select_picture)) // 向用戶解釋，為什麼要申請權限
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  原始圖片
                    custome_image.setImageResource(R.drawable.loading_pujen);
                    dialog1.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
        }
    }

    // 添加圖片
    private void add_picture(final String img) {
        // Appends the path, then rewrites the whole stored list: keys from inner_1 upward taken
        // from index 1, so the placeholder is skipped, plus a count. Example: ["", a] plus b
        // stores {inner_1: a, inner_2: b} with count 2. The database write runs on its own thread,
        // and the adapter refreshes on the calling thread.
        itemList1.add(img);

        try {
            // The JSON text is built on this thread before the worker starts. The worker writes
            // that text even if itemList1 changes later.
            JSONObject json = new JSONObject();
            for (int j = 1; j < itemList1.size(); j++) {
                json.put("inner_" + j, itemList1.get(j));
            }

            // 新增圖片至資料庫
            new Thread(()
                    -> personalImageDao.update_building_image_inners(
                    Objects.requireNonNull(settings.getString("hid", "")),
                    Objects.requireNonNull(settings.getString("iintid", "")),
                    Objects.requireNonNull(settings.getString("comid", "")),
                    itemList1.size() - 1,
                    json.toString()
            )).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        PersonPaletteAdapter.setItem(itemList1);
        PersonPaletteAdapter.notifyDataSetChanged();
    }

    /**
     * One-button dialog. The message error shows the accumulated error_log instead of that word.
     * Confirming goes to MyfareActivity and finishes this screen, unless the message was error or
     * jump_purpose is true; both keep the user here to correct input.
     */
    private void showOneDialog(String message, Boolean jump_purpose) {
        DialogFragmentHelper.showOneConfirmDialog(getSupportFragmentManager(), TextUtils.equals(message, "error") ? error_log.toString() : message, new IDialogResultListener<Integer>() {
                    @Override
                    public void onDataResult(Integer result) {
                        if (!TextUtils.equals(message, "error") && !jump_purpose) {
                            Intent intent = new Intent(MyfarePersonPalette.this, MyfareActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                },
                false, new CommonDialogFragment.OnDialogCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });
    }
}
