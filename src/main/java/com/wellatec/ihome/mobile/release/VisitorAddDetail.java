/*
 * Runs the screen that finishes a visitor reservation. It takes the "data" extra from the
 * launching Intent and derives a reservation type code and a list of weekday codes from it. The
 * user then fills in either one visitor in an on-screen form with up to five photos, or several
 * visitors kept as rows in the local database and listed in a RecyclerView. The row list is filled
 * by SQLiteThread reading that database. Visitor types and parking types arrive through Retrofit
 * (getData), and a share-parking flag arrives through the Volley callback. send_api builds one
 * JSON body for either mode and posts it, and notifySuccess then shows the result and may open a
 * parking booking page.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.dao.contactDao;
import com.wellatec.sqlite.entity.addVisitorEntity;
import com.wellatec.sqlite.entity.contactEntity;
import com.wellatec.sqlite.resident;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javabeans.reservation_visitor_data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnSoftwares;
import tool.FnToolImage;
import tool.FnToolTime;

/**
 * The screen holds a lot of mutable state in its fields. Several callbacks read it: the dialog
 * listeners, the Retrofit and Volley callbacks, onActivityResult and a background thread. Its mode
 * comes from add_type, and which photos get sent comes from whether each delete icon is visible.
 */
public class VisitorAddDetail extends BaseActivity {
    Button btn_deputy, btn_before, btn_before_2, btn_all, btn_send, btn_send_2, btn_add_visitor;
    ImageView back, img_del1, img_del2, img_del3, img_del4, img_del5;
    EditText edit_name, edit_cellphone, edit_count, editcarno, editcarmodel, editcarcolor;
    TextView text_visitor_type, text_car_type, text_car_park, text_count;
    ConstraintLayout constraintlayout_2;
    ScrollView scrollview;
    RecyclerView recycler;
    ImageView img_pic1, img_pic2, img_pic3, img_pic4, img_pic5;
    ArrayAdapter<String> arrayAdapter_type, arrayAdapter_car_type, arrayAdapter_car_park;
    SharedPreferences settings;
    Retrofit retrofit;
    /**
     * The parsed "data" extra. Its "type", "start_time", "leave_time" and "i_remark" keys are read
     * in onCreate, and a missing key stops that parsing at that point.
     */
    JSONObject data;
    /**
     * type is the r_type code sent to the server: "0" for "per", "1" for "week" and "2" for
     * anything else. start_time and leave_time are sent as received, except that type "2" sends
     * empty strings for both.
     */
    String type, start_time, leave_time, i_remark;
    /**
     * Weekday codes sent as r_weekdays. For "per" they come from FnToolTime.dateToWeek for each
     * day in the range, for "week" from the checked aweek slots, and otherwise they are the seven
     * codes 1 to 7.
     */
    List<String> week = new ArrayList<>();
    /**
     * Visitor rows for multiple-visitor mode, one map per stored entity. The keys are name,
     * cellphone, park_space, parkid, car_no, car_type, car_color, image1 to image5 and now_index.
     * The RecyclerViewAdapter is handed this same list object, so removing an item here removes it
     * from the adapter.
     */
    ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    KProgressHUD hud;
    /**
     * Callhttpback is built in onCreate with mResultCallback. It receives the reference at
     * construction, so initVolleyCallback has to run first, or the callback it is given would be
     * null.
     */
    Callhttpback mVolleyService;
    Htmlcallback mResultCallback = null;
    /**
     * Lookup tables keyed by display text. visitor_park_value maps a visitor type label to its
     * value, and visitor_car_type_value maps a parking type label to its value. car_park and
     * visitor_car_type_flr map a parking type label to its parkids and its flr values, each joined
     * with "@@".
     */
    HashMap<String, String> visitor_park_value = new HashMap<>(), visitor_car_type_value = new HashMap<>(), visitor_car_type_flr = new HashMap<>(), car_park = new HashMap<>();
    addVisitorDao addVisitorDao;
    /**
     * Mode switch. Index 0 is single-visitor mode, which uses the form, and index 1 is
     * multiple-visitor mode, which uses the stored list. It starts in single mode, and btn_deputy
     * and btn_all each set one flag true and the other false.
     */
    Boolean[] add_type = new Boolean[]{true, false};
    /**
     * Filled by FnSoftwares.FnGetSoftwares. Only the presence of the "share.park" key is checked,
     * when deciding whether to offer parking after a successful send.
     */
    HashMap<String, String> softwaresMap = new HashMap<>();
    /**
     * Set only by the share-parking reply. It stays false until that reply's "data" is "1", and
     * while it is false the parking prompt after a send is not offered.
     */
    Boolean jumpParking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_reservation_one_add);


        // The same DAO is used by every SQLiteThread command. The contact-result thread fetches
        // its own DAO from resident.getDatabase.
        addVisitorDao = resident.getDatabase(this).addVisitorDao();
        FnSoftwares softwares = new FnSoftwares();
        // If FnGetSoftwares is interrupted, the stack trace is printed and softwaresMap stays the
        // empty map it started as. Every "share.park" check then fails.
        try {
            softwaresMap = softwares.FnGetSoftwares(VisitorAddDetail.this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Clears every stored visitor row whenever the screen is created, so the multiple-visitor
        // list never shows rows from an earlier visit. AsyncTask.execute runs tasks one after
        // another on a single background thread by default, so this delete finishes before any
        // later "getAll" or "delete_one" from this screen.
        new SQLiteThread().execute("delete");
        // Must run before multiple_language_UI and before the listeners below are attached, since
        // both dereference the view fields it assigns.
        findviewbyid();
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, VisitorAddDetail.this);

        // All three adapters start empty. The visitor and parking type adapters are filled when
        // the getData response arrives. The park adapter is rebuilt each time text_car_park is
        // tapped.
        arrayAdapter_type = new ArrayAdapter<>(VisitorAddDetail.this, android.R.layout.simple_selectable_list_item);
        arrayAdapter_car_type = new ArrayAdapter<>(VisitorAddDetail.this, android.R.layout.simple_selectable_list_item);
        arrayAdapter_car_park = new ArrayAdapter<>(VisitorAddDetail.this, android.R.layout.simple_selectable_list_item);

        // Settings must be loaded here, because multiple_language_UI, getData and the
        // share-parking request below all read comid, hid or language_type from it.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        multiple_language_UI();

        ConstraintLayout photoLayout = findViewById(R.id.constraintLayout2);
        // An empty or missing "background_color" leaves the layout's own background in place.
        // Otherwise the stored string is handed to Color.parseColor, for example "#336699".
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            photoLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        // Retrofit with a Gson converter, used only by getData through the private ApiService
        // interface. The request paths in ApiService are resolved against this base URL.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Asynchronous. The type and parking adapters are still empty until its callback runs, so
        // a dialog opened before then lists nothing.
        getData();

        Intent intent = getIntent();
        try {
            data = new JSONObject(intent.getStringExtra("data"));
            // First pass at the code. The if/else below assigns the same values again while it
            // also fills week. If "type" is missing, JSONException skips everything after this
            // point, leaving type and the times null.
            type = TextUtils.equals(data.getString("type"), "per") ? "0" : TextUtils.equals(data.getString("type"), "week") ? "1" : "2";
            start_time = data.getString("start_time");
            leave_time = data.getString("leave_time");
            i_remark = data.getString("i_remark");

            // For a "per" reservation, week collects the distinct weekday codes covered from the
            // start date to the leave date, both days included.
            if (TextUtils.equals(data.getString("type"), "per")) {
                type = "0";

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    // Only the text before the first space is parsed, so a "yyyy-MM-dd HH:mm"
                    // value is reduced to its date.
                    Date date_start = simpleDateFormat.parse(start_time.split(" ")[0]);
                    Date date_leave = simpleDateFormat.parse(leave_time.split(" ")[0]);
                    GregorianCalendar gc_start = new GregorianCalendar();
                    GregorianCalendar gc_leave = new GregorianCalendar();
                    gc_start.setTime(date_start);
                    gc_leave.setTime(date_leave);
                    //得到两个日期相差的天数
                    long days = ((gc_leave.getTimeInMillis() - gc_start.getTimeInMillis()) / (1000 * 60 * 60 * 24));
                    Date startdate = gc_start.getTime();
                    week.add(FnToolTime.dateToWeek(simpleDateFormat.format(startdate)));
                    // Advances one day at a time and adds each day's code only if it is not
                    // already present. A three-day span gives four entries, and any span of a week
                    // or more stops growing at seven distinct codes.
                    for (int j = 1; j <= days; j++) {
                        gc_start.add(GregorianCalendar.DAY_OF_YEAR, 1);
                        Date enddate = gc_start.getTime();
                        if (!week.contains(FnToolTime.dateToWeek(simpleDateFormat.format(enddate)))) {
                            week.add(FnToolTime.dateToWeek(simpleDateFormat.format(enddate)));
                        }
                    }
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
            } else if (TextUtils.equals(data.getString("type"), "week")) {
                type = "1";

                // For "week", each checked slot of the aweek extra adds one code. Slot 0 becomes
                // "7" and slot x becomes "x", so {true, true, false, ...} gives ["7", "1"].
                Boolean[] aweek = (Boolean[]) intent.getSerializableExtra("aweek");
                for (int x = 0; x < aweek.length; x++) {
                    if (aweek[x])
                        week.add(String.valueOf((x == 0) ? 7 : x));
                }
            } else {
                type = "2";

                // Any other type sends every code from "1" to "7".
                for (int x = 1; x <= 7; x++) {
                    week.add(String.valueOf(x));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 連絡人
        findViewById(R.id.imgVisitAdd).setOnClickListener(v -> {
            // Opens the contact list for selection, with result code 40. Single mode asks for one
            // contact and multiple mode allows several. The result is handled in onActivityResult
            // case 40.
            Intent intent1 = new Intent(VisitorAddDetail.this, ActivityContactList.class);
            if (add_type[0]) {
                intent1.putExtra("select", true);
                intent1.putExtra("multiple", false);
                startActivityForResult(intent1, 40);
            } else if (add_type[1]) {
                intent1.putExtra("select", true);
                intent1.putExtra("multiple", true);
                startActivityForResult(intent1, 40);
            }
        });

        // Asks whether shared parking is enabled for this community. The reply arrives in
        // notifySuccess under "reservation-visitor-share-parking" and sets jumpParking.
        mVolleyService.getDataVolley("reservation-visitor-share-parking", "https://server.example/icmc/index.php/api/reservation-visitor/share-parking?comid=" + settings.getString("comid", ""));

        // Photo slot 1 uses request code 6, and slots 2 to 5 use their own numbers. Camera results
        // come back with these codes and gallery picks come back with the code plus 10.
        // onActivityResult maps 6 and 16 back to img_pic1.
        img_pic1.setOnClickListener(v -> take_picture(6));
        img_pic2.setOnClickListener(v -> take_picture(2));
        img_pic3.setOnClickListener(v -> take_picture(3));
        img_pic4.setOnClickListener(v -> take_picture(4));
        img_pic5.setOnClickListener(v -> take_picture(5));

        // Clearing a slot restores the placeholder and hides its delete icon. send_api decides
        // which slots to upload from the delete icon's visibility alone, so the two must change
        // together.
        img_del1.setOnClickListener(v -> {
            img_pic1.setImageResource(R.drawable.photo_visitor);
            img_del1.setVisibility(View.GONE);
        });
        img_del2.setOnClickListener(v -> {
            img_pic2.setImageResource(R.drawable.photo_visitor);
            img_del2.setVisibility(View.GONE);
        });
        img_del3.setOnClickListener(v -> {
            img_pic3.setImageResource(R.drawable.photo_visitor);
            img_del3.setVisibility(View.GONE);
        });
        img_del4.setOnClickListener(v -> {
            img_pic4.setImageResource(R.drawable.photo_visitor);
            img_del4.setVisibility(View.GONE);
        });
        img_del5.setOnClickListener(v -> {
            img_pic5.setImageResource(R.drawable.photo_visitor);
            img_del5.setVisibility(View.GONE);
        });

        // Both send buttons share one listener, which reads add_type to choose which data to post.
        btn_send.setOnClickListener(send_api);
        btn_send_2.setOnClickListener(send_api);

        // Switches to single-visitor mode and shows the scroll form. Button colours and
        // backgrounds swap to mark the active mode.
        btn_deputy.setOnClickListener(v -> {
            add_type[0] = true;
            add_type[1] = false;
            btn_deputy.setTextColor(Color.parseColor("#FFFFFF"));
            btn_all.setTextColor(Color.parseColor("#4A4A4A"));
            constraintlayout_2.setVisibility(View.GONE);
            scrollview.setVisibility(View.VISIBLE);
            btn_deputy.setBackgroundResource(R.drawable.rounded_corners_visitor_button);
            btn_all.setBackgroundResource(R.drawable.rounded_corners_visitor_button2);
        });

        // Switches to multiple-visitor mode and shows the stored-visitor list layout instead of
        // the form.
        btn_all.setOnClickListener(v -> {
            add_type[0] = false;
            add_type[1] = true;
            btn_all.setTextColor(Color.parseColor("#FFFFFF"));
            btn_deputy.setTextColor(Color.parseColor("#4A4A4A"));
            scrollview.setVisibility(View.GONE);
            constraintlayout_2.setVisibility(View.VISIBLE);
            btn_all.setBackgroundResource(R.drawable.rounded_corners_visitor_button);
            btn_deputy.setBackgroundResource(R.drawable.rounded_corners_visitor_button2);
        });

        text_visitor_type.setOnClickListener(v -> {
            AlertDialog.Builder abuilder = new AlertDialog.Builder(VisitorAddDetail.this).setCancelable(true);
            // Stores only the display text. send_api turns it back into a value through
            // visitor_park_value.
            abuilder.setAdapter(arrayAdapter_type, (dialog, which) -> text_visitor_type.setText(arrayAdapter_type.getItem(which)));
            abuilder.show();
        });

        text_car_type.setOnClickListener(v -> {
            AlertDialog.Builder abuilder = new AlertDialog.Builder(VisitorAddDetail.this).setCancelable(true);
            // A new parking type clears the chosen parking spot, because the spots on offer depend
            // on the type.
            abuilder.setAdapter(arrayAdapter_car_type, (dialog, which) -> {
                text_car_type.setText(arrayAdapter_car_type.getItem(which));
                text_car_park.setText("");
            });
            abuilder.show();
        });

        text_car_park.setOnClickListener(v -> {
            // Rebuilds the spot choices from car_park for the current type by splitting its
            // "@@"-joined string. "A1@@A2" gives two choices. With no type chosen, or a type with
            // no spots, no dialog opens.
            arrayAdapter_car_park.clear();
            if (!TextUtils.isEmpty(text_car_type.getText().toString()) && car_park.containsKey(text_car_type.getText().toString())) {
                for (int x = 0; x < car_park.get(text_car_type.getText().toString()).split("@@").length; x++) {
                    arrayAdapter_car_park.add(car_park.get(text_car_type.getText().toString()).split("@@")[x]);
                }
            }
            if (arrayAdapter_car_park.getCount() > 0) {
                AlertDialog.Builder abuilder = new AlertDialog.Builder(VisitorAddDetail.this).setCancelable(true);
                abuilder.setAdapter(arrayAdapter_car_park, (dialog, which) -> text_car_park.setText(arrayAdapter_car_park.getItem(which)));
                abuilder.show();
            }
        });

        btn_add_visitor.setOnClickListener(v -> {
            // Opens the per-visitor editor with the parking lookup tables and no "index" extra.
            // Its result code 999 makes onActivityResult reload the list from the database.
            Intent i = new Intent(VisitorAddDetail.this, VisitorAddPerDetail.class);
            i.putExtra("visitor_car_type_value", visitor_car_type_value);
            i.putExtra("visitor_car_type_flr", visitor_car_type_flr);
            i.putExtra("visitor_car_type_flr", visitor_car_type_flr);
            i.putExtra("car_park", car_park);
            startActivityForResult(i, 999);
        });

        back.setOnClickListener(v -> finish());
        btn_before.setOnClickListener(v -> finish());
        btn_before_2.setOnClickListener(v -> finish());
    }

    /**
     * Fetches the visitor types and parking types for this community and household. On a "success"
     * status it fills the type adapters and the four lookup maps, which the dialogs, send_api and
     * the editor screen read.
     */
    private void getData() {
        retrofit
                .create(ApiService.class)
                .get_list(settings.getString("comid", ""), settings.getString("hid", "")).enqueue(new Callback<reservation_visitor_data>() {
            @Override
            public void onResponse(Call<reservation_visitor_data> call, Response<reservation_visitor_data> response) {
                reservation_visitor_data mldata = response.body();
                // A null body, a failed HTTP status or a status other than "success" adds nothing.
                // The visibility step below still runs.
                if (mldata != null && response.isSuccessful()) {
                    if (TextUtils.equals(mldata.getStatus(), "success")) {
                        for (int x = 0; x < mldata.getData().getVisitorType().size(); x++) {
                            arrayAdapter_type.add(mldata.getData().getVisitorType().get(x).getText());
                            visitor_park_value.put(mldata.getData().getVisitorType().get(x).getText(), mldata.getData().getVisitorType().get(x).getValue());
                        }
                        for (int x = 0; x < mldata.getData().getParkingType().size(); x++) {
                            // Null parking type entries are skipped. A type whose items list is
                            // null is still offered, but gets no car_park or flr entry, so its
                            // spot dialog stays empty.
                            if (mldata.getData().getParkingType().get(x) != null) {
                                arrayAdapter_car_type.add(mldata.getData().getParkingType().get(x).getText());
                                visitor_car_type_value.put(mldata.getData().getParkingType().get(x).getText(), mldata.getData().getParkingType().get(x).getValue());
                                StringBuilder stringBuilder = new StringBuilder();
                                StringBuilder stringBuilder2 = new StringBuilder();
                                if (mldata.getData().getParkingType().get(x).getItems() != null) {
                                    for (int y = 0; y < mldata.getData().getParkingType().get(x).getItems().size(); y++) {
                                        stringBuilder.append(mldata.getData().getParkingType().get(x).getItems().get(y).getParkid());
                                        stringBuilder2.append(mldata.getData().getParkingType().get(x).getItems().get(y).getFlr());
                                        // Values are joined with "@@" between items. The maps are
                                        // written only at the last item, so an empty items list
                                        // writes nothing. Items (P1, B1) and (P2, B2) give
                                        // car_park "P1@@P2" and flr "B1@@B2".
                                        if (y != mldata.getData().getParkingType().get(x).getItems().size() - 1) {
                                            stringBuilder.append("@@");
                                            stringBuilder2.append("@@");
                                        } else {
                                            car_park.put(mldata.getData().getParkingType().get(x).getText(), stringBuilder.toString());
                                            visitor_car_type_flr.put(mldata.getData().getParkingType().get(x).getText(), stringBuilder2.toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // With at least one parking type, the parking spot label and field are shown. With
                // none, the parking type label and field are hidden instead.
                if (arrayAdapter_car_type.getCount() > 0) {
                    findViewById(R.id.textView140).setVisibility(View.VISIBLE);
                    text_car_park.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.textView138).setVisibility(View.GONE);
                    text_car_type.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<reservation_visitor_data> call, Throwable t) {
                // A failed call is only logged. The adapters stay empty, the visibility step is
                // skipped, and the type dialogs open with no items.
                Log.v("response onFailure ", " " + t.getMessage());
                Log.v("response onFailure ", " " + t.getCause());
                Log.v("response onFailure ", " " + t.getLocalizedMessage());
            }
        });
    }

    private void findviewbyid() {
        img_pic1 = findViewById(R.id.img_pic1);
        img_pic2 = findViewById(R.id.img_pic2);
        img_pic3 = findViewById(R.id.img_pic3);
        img_pic4 = findViewById(R.id.img_pic4);
        img_pic5 = findViewById(R.id.img_pic5);

        img_del1 = findViewById(R.id.img_del1);
        img_del2 = findViewById(R.id.img_del2);
        img_del3 = findViewById(R.id.img_del3);
        img_del4 = findViewById(R.id.img_del4);
        img_del5 = findViewById(R.id.img_del5);

        // The back button's id is taken from the R class of com.wellatec.td.mobile.release rather
        // than this package's R.
        back = findViewById(com.wellatec.td.mobile.release.R.id.back);
        scrollview = findViewById(R.id.scrollview);
        constraintlayout_2 = findViewById(R.id.constraintlayout_2);
        btn_deputy = findViewById(R.id.btn_one);
        btn_all = findViewById(R.id.btn_week);
        btn_send = findViewById(R.id.btn_send);
        btn_send_2 = findViewById(R.id.btn_send_2);
        btn_before = findViewById(R.id.btn_before);
        btn_before_2 = findViewById(R.id.btn_before_2);
        text_visitor_type = findViewById(R.id.text_type);
        text_car_type = findViewById(R.id.text_car_type);
        text_car_park = findViewById(R.id.text_car_park);
        edit_count = findViewById(R.id.edit_count);
        edit_name = findViewById(R.id.edit_name);
        edit_cellphone = findViewById(R.id.editText3);
        editcarno = findViewById(R.id.editText5);
        editcarmodel = findViewById(R.id.editText6);
        editcarcolor = findViewById(R.id.editText7);
        btn_add_visitor = findViewById(R.id.btn_add_visitor);
        text_count = findViewById(R.id.text_count);
        recycler = findViewById(R.id.recycler);
    }

    /**
     * Offers camera, gallery or cancel for one photo slot. The camera writes to
     * visitor_image<requestcode>.jpg in external storage and returns with requestcode. The gallery
     * returns with requestcode + 10. Choosing cancel (index 2) matches no case, so the dialog just
     * closes.
     */
    private void take_picture(int requestcode) {
        ArrayAdapter<String> abAdapter = new ArrayAdapter<>(VisitorAddDetail.this, android.R.layout.simple_selectable_list_item);//調用的布局
        abAdapter.add(getString(R.string.camera));
        abAdapter.add(getString(R.string.room_pic));
        abAdapter.add(getString(R.string.Cancel));
        AlertDialog.Builder abuilder = new AlertDialog.Builder(VisitorAddDetail.this).setCancelable(true);
        abuilder.setAdapter(abAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera path needs both the camera and storage permissions. The file
                        // written here is read back in onActivityResult by the same name.
                        if (CheckPermission.hasCameraPermission(VisitorAddDetail.this) && CheckPermission.hasStoragePermission(VisitorAddDetail.this)) {
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            File file = new File(Environment.getExternalStorageDirectory(), "visitor_image" + requestcode + ".jpg");
                            // The authority is the package name plus ".fileprovider". It has to
                            // match a FileProvider declared for this app, or getUriForFile throws
                            // IllegalArgumentException.
                            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, requestcode);
                        } else {
                            // Without permission the user only sees a notice. No permission
                            // request is made from here.
                            new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle("權限需求")
                                    .setMessage("需要同意相機權限才可以使用")
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                        }
                        break;
                    case 1:
                        if (CheckPermission.hasStoragePermission(VisitorAddDetail.this)) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, requestcode + 10);
                        } else {
                            new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle("權限需求")
                                    .setMessage("需要儲存的權限")
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                        }
                        break;
                }
            }
        });
        abuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 2 to 6 are camera shots and 12 to 16 are gallery picks, each for one photo
        // slot. Code 40 is the contact picker and 999 is the per-visitor editor.
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (resultCode == RESULT_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    // Rebuilds the same path that take_picture gave to the camera for this request
                    // code.
                    File file = new File(Environment.getExternalStorageDirectory(), "visitor_image" + requestCode + ".jpg");
                    Bitmap bm;

                    try {
                        // Rotates the captured image and saves it again under the name without
                        // ".jpg". If either step throws IOException, the trace is printed and the
                        // preview still loads the original file.
                        bm = FnToolImage.rotateImage(file.getPath(), true);
                        FnToolImage.saveBitmap2file(bm,
                                "visitor_image" + requestCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Each code fills its own slot and reveals its delete icon, which marks the
                    // slot for upload in send_api. Code 6 fills slot 1.
                    switch (requestCode) {
                        case 2:
                            try {
                                Picasso.get().load(file).resize(600, 400).into(img_pic2);
                                img_del2.setVisibility(View.VISIBLE);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            break;
                        case 3:
                            try {
                                Picasso.get().load(file).resize(600, 400).into(img_pic3);
                                img_del3.setVisibility(View.VISIBLE);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            break;
                        case 4:
                            try {
                                Picasso.get().load(file).resize(600, 400).into(img_pic4);
                                img_del4.setVisibility(View.VISIBLE);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            break;
                        case 5:
                            try {
                                Picasso.get().load(file).resize(600, 400).into(img_pic5);
                                img_del5.setVisibility(View.VISIBLE);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            break;
                        case 6:
                            try {
                                Picasso.get().load(file).resize(600, 400).into(img_pic1);
                                img_del1.setVisibility(View.VISIBLE);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            break;
                    }
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                if (resultCode == RESULT_OK) {
                    try {
                        // Resolves the picked image's file path through the MediaStore DATA
                        // column. Any failure, such as a null cursor or a missing column, is
                        // caught below and leaves the slot unchanged. A path that does not exist
                        // shows nothing either.
                        Uri uri = intent.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        String imgDecodableString = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        cursor.close();
                        File file = new File(imgDecodableString);
                        if (file.exists()) {
                            switch (requestCode) {
                                case 12:
                                    // Gallery images are scaled into 600x400 with centerInside,
                                    // and code 12 fills slot 2. Code 16 fills slot 1 because slot
                                    // 1 uses 6 + 10.
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic2);
                                    img_del2.setVisibility(View.VISIBLE);
                                    break;
                                case 13:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic3);
                                    img_del3.setVisibility(View.VISIBLE);
                                    break;
                                case 14:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic4);
                                    img_del4.setVisibility(View.VISIBLE);
                                    break;
                                case 15:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic5);
                                    img_del5.setVisibility(View.VISIBLE);
                                    break;
                                case 16:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic1);
                                    img_del1.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 40:
                if (resultCode == RESULT_OK) {
                    // The contact picker returns a list of maps, each with "name" and "phone". The
                    // database work below runs on a new thread, and view updates are posted back
                    // with runOnUiThread.
                    ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("array");
                    new Thread(() -> {
                        try {
                            contactDao visitor = resident.getDatabase(this).contactDao();
                            addVisitorDao visitorDao = resident.getDatabase(this).addVisitorDao();
                            for (HashMap<String, Object> map : array) {
                                // A contact is looked up by its name and phone together. With no
                                // match, nothing is set or stored for that entry.
                                List<contactEntity> entities = visitor.getContact((String) map.get("name"), (String) map.get("phone"));
                                addVisitorEntity visitorEntity = new addVisitorEntity();
                                if (entities.size() > 0) {
                                    // The stored pic value is a bracketed, comma-separated list of
                                    // Base64 strings. "[a,b]" becomes {"a", "b"}. Only indexes 0
                                    // to 4 map to a photo slot, and empty pieces are skipped.
                                    String[] pics = entities.get(0).getPic().replaceAll("\\[", "").replaceAll("]", "").split(",");
                                    for (int x = 0; x < pics.length; x++) {
                                        if (!TextUtils.isEmpty(pics[x])) {
                                            // Single mode shows the contact's photos directly in
                                            // the form slots. Multiple mode stores the Base64
                                            // strings on the entity instead.
                                            if (add_type[0]) {
                                                ImageView img_pic = null;
                                                ImageView img_del = null;
                                                switch (x) {
                                                    case 0:
                                                        img_pic = img_pic1;
                                                        img_del = img_del1;
                                                        break;
                                                    case 1:
                                                        img_pic = img_pic2;
                                                        img_del = img_del2;
                                                        break;
                                                    case 2:
                                                        img_pic = img_pic3;
                                                        img_del = img_del3;
                                                        break;
                                                    case 3:
                                                        img_pic = img_pic4;
                                                        img_del = img_del4;
                                                        break;
                                                    case 4:
                                                        img_pic = img_pic5;
                                                        img_del = img_del5;
                                                        break;
                                                }
                                                if (img_pic != null && img_del != null) {
                                                    // These final copies are needed because the lambda
                                                    // cannot capture x, img_pic or img_del, which change
                                                    // during the loop.
                                                    final int i = x;
                                                    final ImageView final_img_del = img_del;
                                                    final ImageView final_img_pic = img_pic;
                                                    runOnUiThread(() -> {

                                                        // Making the delete icon visible is what marks the
                                                        // slot for upload in send_api.
                                                        final_img_del.setVisibility(View.VISIBLE);
                                                        Glide
                                                                .with(this)
                                                                .load(Base64.decode(pics[i], Base64.DEFAULT))
                                                                .override(150, 150)
                                                                .apply(new RequestOptions()
                                                                        .transform(new CenterCrop(), new RoundedCorners(8))
                                                                        .placeholder(R.drawable.progress_animation) //當圖片為空白時顯示預設圖片
                                                                        .error(R.drawable.image_no_data) //當圖片下載失敗時顯示錯誤的圖片
                                                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)) //把圖片快取起來
                                                                .into(final_img_pic);
                                                    });

                                                }
                                            } else if (add_type[1]) {
                                                switch (x) {
                                                    case 0:
                                                        visitorEntity.setImage1(pics[x]);
                                                        break;
                                                    case 1:
                                                        visitorEntity.setImage2(pics[x]);
                                                        break;
                                                    case 2:
                                                        visitorEntity.setImage3(pics[x]);
                                                        break;
                                                    case 3:
                                                        visitorEntity.setImage4(pics[x]);
                                                        break;
                                                    case 4:
                                                        visitorEntity.setImage5(pics[x]);
                                                        break;
                                                }
                                            }
                                        }
                                    }

                                    // The new row's id is one more than the largest stored id, so
                                    // rows inserted one after another get 1, 2, 3 and so on. This
                                    // id becomes "now_index", which editing and "delete_one" use
                                    // as the row key.
                                    visitorEntity.setNow_id(visitorDao.getMaxIndex() + 1);
                                    visitorEntity.setCarColor("");
                                    visitorEntity.setCarId("");
                                    visitorEntity.setCarLabel("");
                                    visitorEntity.setParkid("");
                                    visitorEntity.setParkType("");

                                    // In single mode each contact overwrites the name and phone
                                    // fields, so the last one wins. The count field is set to the
                                    // number of contacts returned.
                                    if (add_type[0]) {
                                        runOnUiThread(() -> {
                                            edit_count.setText(String.valueOf(array.size()));
                                            edit_name.setText((String) map.get("name"));
                                            edit_cellphone.setText((String) map.get("phone"));

                                        });

                                    } else if (add_type[1]) {
                                        visitorEntity.setName((String) map.get("name"));
                                        visitorEntity.setCellphone((String) map.get("phone"));
                                        // The row is inserted only in multiple mode. The
                                        // single-mode entity and its photo and car fields are
                                        // discarded.
                                        visitorDao.insert(visitorEntity);
                                    }
                                }
                            }
                            // onPostExecute appends to mList, so mList is cleared before "getAll"
                            // to avoid duplicating rows, on the UI thread that the list's adapter reads on.
                            if (add_type[1]) {
                                runOnUiThread(() -> {
                                    mList.clear();
                                    new SQLiteThread().execute("getAll");
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
                break;
            // Reloads the list after the editor closes, whatever its result code, so edits and
            // additions made there appear.
            case 999:
                mList.clear();
                new SQLiteThread().execute("getAll");
                break;
        }
    }

    /**
     * Builds and posts the reservation. Single mode sends one visitor from the form and its
     * visible photos. Multiple mode sends one visitor per mList row. If the required data is
     * missing, it shows a message listing what to fill in.
     */
    private View.OnClickListener send_api = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JSONArray jsonArray = new JSONArray();
            JSONObject subroot = new JSONObject();
            JSONObject root = new JSONObject();
            try {
                ArrayList<String> images = new ArrayList<>();
                if (add_type[0]) {
                    // A visible delete icon means the slot holds a picked or captured photo. That
                    // slot's bitmap is re-encoded as a JPEG data URI.
                    if (img_del1.getVisibility() == View.VISIBLE) {
                        images.add(getBitmapStrBase64(((BitmapDrawable) img_pic1.getDrawable()).getBitmap()));
                    }
                    if (img_del2.getVisibility() == View.VISIBLE) {
                        images.add(getBitmapStrBase64(((BitmapDrawable) img_pic2.getDrawable()).getBitmap()));
                    }
                    if (img_del3.getVisibility() == View.VISIBLE) {
                        images.add(getBitmapStrBase64(((BitmapDrawable) img_pic3.getDrawable()).getBitmap()));
                    }
                    if (img_del4.getVisibility() == View.VISIBLE) {
                        images.add(getBitmapStrBase64(((BitmapDrawable) img_pic4.getDrawable()).getBitmap()));
                    }
                    if (img_del5.getVisibility() == View.VISIBLE) {
                        images.add(getBitmapStrBase64(((BitmapDrawable) img_pic5.getDrawable()).getBitmap()));
                    }
                    subroot.put("name", edit_name.getText().toString());
                    subroot.put("imgs", new JSONArray(images));
                    subroot.put("cellphone", edit_cellphone.getText().toString());
                    subroot.put("carColor", editcarcolor.getText().toString());
                    subroot.put("carLabel", editcarmodel.getText().toString());
                    subroot.put("carId", editcarno.getText().toString());
                    // The parking type value is looked up from the chosen label, and "xx" is sent
                    // when no label is chosen or the label has no value.
                    subroot.put("parkType", TextUtils.isEmpty(visitor_car_type_value.get(text_car_type.getText().toString())) ? "xx" : visitor_car_type_value.get(text_car_type.getText().toString()));
                    subroot.put("parkid", text_car_park.getText().toString());
                    jsonArray.put(subroot);
                } else if (add_type[1]) {
                    for (int x = 0; x < mList.size(); x++) {
                        JSONObject subroot2 = new JSONObject();
                        // images is reused for every row, so it is cleared first to keep one
                        // visitor's photos out of the next.
                        images.clear();
                        if (!TextUtils.isEmpty(mList.get(x).get("image1")))
                            images.add("data:image/jpeg;base64," + mList.get(x).get("image1"));
                        if (!TextUtils.isEmpty(mList.get(x).get("image2")))
                            images.add("data:image/jpeg;base64," + mList.get(x).get("image2"));
                        if (!TextUtils.isEmpty(mList.get(x).get("image3")))
                            images.add("data:image/jpeg;base64," + mList.get(x).get("image3"));
                        if (!TextUtils.isEmpty(mList.get(x).get("image4")))
                            images.add("data:image/jpeg;base64," + mList.get(x).get("image4"));
                        if (!TextUtils.isEmpty(mList.get(x).get("image5")))
                            images.add("data:image/jpeg;base64," + mList.get(x).get("image5"));
                        subroot2.put("name", mList.get(x).get("name"));
                        subroot2.put("imgs", new JSONArray(images));
                        subroot2.put("cellphone", mList.get(x).get("cellphone"));
                        subroot2.put("carColor", mList.get(x).get("car_color"));
                        subroot2.put("carLabel", mList.get(x).get("car_type"));
                        subroot2.put("carId", mList.get(x).get("car_no"));
                        // park_space holds the entity's parkType, and an empty value is sent as
                        // "xx", the same as in single mode.
                        subroot2.put("parkType", TextUtils.isEmpty(mList.get(x).get("park_space")) ? "xx" : mList.get(x).get("park_space"));
                        subroot2.put("parkid", mList.get(x).get("parkid"));
                        jsonArray.put(subroot2);
                    }
                }
                // && binds tighter than ||. The test is (phone, count and name all filled in
                // single mode) or (multiple mode with at least one row). Multiple mode with two
                // rows posts even when the form fields are empty.
                if (!TextUtils.isEmpty(edit_cellphone.getText().toString())
                        && add_type[0]
                        && !TextUtils.isEmpty(edit_count.getText().toString())
                        && !TextUtils.isEmpty(edit_name.getText().toString())
                        || add_type[1]
                        && jsonArray.length() > 0) {
                    // 顯示 KProgressHUD
                    hud = KProgressHUD.create(VisitorAddDetail.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel(getString(R.string.請稍後))
                            .setDetailsLabel(getString(R.string.資料上傳中) + "...")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    root.put("enable_face", "false");
                    root.put("comid", settings.getString("comid", ""));
                    root.put("iintid", settings.getString("iintid", ""));
                    root.put("hid", settings.getString("hid", ""));
                    root.put("custid", settings.getString("custid", ""));
                    root.put("i_name", settings.getString("iname", ""));
                    root.put("i_remarks", i_remark);
                    // With no visitor type chosen, the first loaded type is used; with none loaded,
                    // no type is sent.
                    root.put("v_type", visitor_park_value.get((TextUtils.isEmpty(text_visitor_type.getText().toString())) ? (arrayAdapter_type.isEmpty() ? null : arrayAdapter_type.getItem(0)) : text_visitor_type.getText().toString()));
                    // r_type is the code from onCreate, and the datetimes go out empty for type
                    // "2" because that type covers every weekday.
                    root.put("r_type", type);
                    root.put("r_s_datetime", TextUtils.equals(type, "2") ? "" : start_time);
                    root.put("r_e_datetime", TextUtils.equals(type, "2") ? "" : leave_time);
                    // The weekday codes collected in onCreate are sent as a JSON array, for
                    // example ["7","1"].
                    root.put("r_weekdays", new JSONArray(week));
                    // Multiple mode always sends "1" as v_num. Single mode sends whatever was
                    // typed in the count field.
                    root.put("v_num", add_type[1] ? "1" : edit_count.getText().toString());
                    //subroot 全部一起上傳
                    root.put("visitors", jsonArray);
                    System.out.println("連結api " + root.toString());
                    // The reply comes back in notifySuccess or notifyError under
                    // "reservation-visitor", and both dismiss the progress HUD.
                    mVolleyService.postDataVolleyJSON("reservation-visitor", "https://server.example/icmc/api/reservation-visitor/add", root, "");
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Again && binds tighter than ||. The count-and-name message is added when
                    // single mode has no count, or whenever the name is empty, in either mode.
                    if (add_type[0] && TextUtils.isEmpty(edit_count.getText().toString()) || TextUtils.isEmpty(edit_name.getText().toString())) {
                        //請輸入訪客人數與訪客姓名
                        stringBuilder.append(getString(R.string.請輸入訪客人數與訪客姓名));
                    }
                    // Exactly one of the two further messages is added: the phone notice when the
                    // phone is empty, otherwise the general add-visitor notice.
                    if (TextUtils.isEmpty(edit_cellphone.getText().toString())) {
                        if (!TextUtils.isEmpty(stringBuilder.toString()))
                            stringBuilder.append("\n");
                        stringBuilder.append("請填寫訪客手機");
                    } else {
                        if (!TextUtils.isEmpty(stringBuilder.toString()))
                            stringBuilder.append("\n");
                        stringBuilder.append(getString(R.string.請新增訪客資訊));
                    }
                    new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.systemmessage))
                            .setMessage(stringBuilder).setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Compresses the bitmap to JPEG at quality 70 and encodes it with NO_WRAP, so the Base64 text
     * has no line breaks. It is returned with a "data:image/jpeg;base64," prefix.
     */
    private String getBitmapStrBase64(Bitmap bitmap) {
        String strBase64 = "data:image/jpeg;base64,";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] byteArray = baos.toByteArray();
        strBase64 += Base64.encodeToString(byteArray, Base64.NO_WRAP);//最後傳送的Base64字串
        return strBase64;
    }

    /**
     * Builds the Volley result handler. It must run before Callhttpback is constructed in
     * onCreate, which takes mResultCallback as an argument.
     */
    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                if (TextUtils.equals(requestType, "reservation-visitor")) {
                    // The progress HUD is dismissed on an answer; notifyError dismisses it too.
                    if (hud != null) {
                        hud.dismiss();
                    }
                    System.out.println(response);
                    try {
                        final JSONObject jsonObj = new JSONObject(response);
                        if (TextUtils.equals(jsonObj.getString("status"), "success")) {
                            // The plain completion dialog is shown unless all four hold: single
                            // mode, a "per" reservation, a "share.park" entry and jumpParking
                            // true. Only then is the parking prompt offered.
                            if (!add_type[0] || !TextUtils.equals(type, "0") || !softwaresMap.containsKey("share.park") || !jumpParking) {
                                new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                                        .setTitle(getString(R.string.systemmessage))
                                        .setMessage(getString(R.string.新增完成))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.confirm), (dialog, id) -> {
                                            // Confirming opens the reservation record list and
                                            // closes this screen.
                                            Intent intent1 = new Intent(VisitorAddDetail.this, VisitorListRecord.class);
                                            startActivity(intent1);
                                            finish();
                                        }).show();
                            } else {
                                new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                                        .setTitle(getString(R.string.systemmessage))
                                        .setMessage(getString(R.string.新增完成) + "\n是否新增停車預約?")
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Opens the parking web page on the culture screen,
                                                // passing the visitor's name, phone, car number and
                                                // times as extras.
                                                Intent intent = new Intent();
                                                intent.setClass(VisitorAddDetail.this, culture.class);
                                                String name = edit_name.getText().toString(), cellphone = edit_cellphone.getText().toString(), carNo = editcarno.getText().toString();
                                                intent.putExtra("name", edit_name.getText().toString());
                                                intent.putExtra("cellphone", edit_cellphone.getText().toString());
                                                intent.putExtra("carNo", editcarno.getText().toString());
                                                intent.putExtra("start_time", start_time);
                                                intent.putExtra("leave_time", leave_time);
                                                // The first_parking setting defaults to "0", which
                                                // routes to the contract page and then stores "1".
                                                // Every later parking prompt goes straight to the
                                                // addParking page.
                                                if (TextUtils.equals(settings.getString("first_parking", "0"), "0")) {
                                                    if (add_type[0] && TextUtils.equals(type, "0") && softwaresMap.containsKey("share.park")) {
                                                        // The visitor and time values are concatenated into
                                                        // the page query string as typed.
                                                        intent.putExtra("type", "/contract.html?first_parking=1&name=" + name + "&cellphone=" + cellphone + "&carNo=" + carNo + "&start_time=" + start_time + "&leave_time=" + leave_time);
                                                    } else {
                                                        intent.putExtra("type", "/contract.html?first_parking=1");
                                                    }
                                                    SharedPreferences.Editor edit = settings.edit();
                                                    edit.putString("first_parking", "1");
                                                    edit.apply();
                                                } else {
                                                    if (add_type[0] && TextUtils.equals(type, "0") && softwaresMap.containsKey("share.park")) {
                                                        intent.putExtra("type", "/addParking.html?name=" + name + "&cellphone=" + cellphone + "&carNo=" + carNo + "&start_time=" + start_time + "&leave_time=" + leave_time);
                                                    } else {
                                                        intent.putExtra("type", "/addParking.html");
                                                    }
                                                }
                                                // Also closes the VisitorAdd screen, so going back
                                                // from the parking page does not return to it.
                                                ActivityUtils.finishActivity(VisitorAdd.class);
                                                intent.putExtra("parking", true);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }).setNegativeButton(getString(R.string.取消), (dialogInterface, i) -> {
                                    Intent intent1 = new Intent(VisitorAddDetail.this, VisitorListRecord.class);
                                    startActivity(intent1);
                                    finish();
                                }).show();
                            }
                        } else {
                            // Any status other than "success" shows the add-error notice, and the
                            // screen stays open for another try.
                            new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.systemmessage))
                                    .setMessage(getString(R.string.新增錯誤))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(requestType, "reservation-visitor-share-parking")) {
                    try {
                        JSONObject data = new JSONObject(response);
                        // Only "0" and "1" change the flag. Any other value, or a missing "data"
                        // key, leaves jumpParking as it was.
                        if (TextUtils.equals(data.optString("data"), "0")) {
                            jumpParking = false;
                        } else if (TextUtils.equals(data.optString("data"), "1")) {
                            jumpParking = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Every failed request is logged. Only the reservation post clears the HUD and
                // shows an error, so a failed share-parking request leaves jumpParking false.
                System.out.println("notifyError11 = " + error.networkResponse);
                System.out.println("notifyError11 = " + error.getMessage());
                System.out.println("notifyError11 = " + error.getCause());
                if (TextUtils.equals(requestType, "reservation-visitor")) {
                    if (hud != null) {
                        hud.dismiss();
                    }
                    new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.systemmessage))
                            .setMessage(getString(R.string.新增錯誤))
                            .setPositiveButton(getString(R.string.confirm), null).show();
                }
            }
        };
    }

    /**
     * Sizes the two mode buttons for the stored language. language_type 1 widens both to the
     * dp_120 dimension and sets 14sp text. Any other value uses dp_60 and keeps the text size from
     * the layout.
     */
    private void multiple_language_UI() {
        ViewGroup.LayoutParams layoutParams_1 = btn_deputy.getLayoutParams();
        ViewGroup.LayoutParams layoutParams_2 = btn_all.getLayoutParams();
        if (settings.getInt("language_type", 0) == 1) {
            layoutParams_1.width = (int) getResources().getDimension(R.dimen.dp_120);
            layoutParams_2.width = (int) getResources().getDimension(R.dimen.dp_120);
            btn_deputy.setTextSize(14f);
            btn_all.setTextSize(14f);
        } else {
            layoutParams_1.width = (int) getResources().getDimension(R.dimen.dp_60);
            layoutParams_2.width = (int) getResources().getDimension(R.dimen.dp_60);
        }
        btn_deputy.setLayoutParams(layoutParams_1);
        btn_all.setLayoutParams(layoutParams_2);
    }

    /**
     * Shows one line per stored visitor, with a running number, the name, an edit icon and a
     * delete icon. Edits and deletes go through the database by the row's now_index.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This is the same object as mList, passed in by onPostExecute, so a removal from mList
         * changes what this adapter shows.
         */
        private ArrayList<HashMap<String, String>> a1List;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> a1List) {
            this.a1List = a1List;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_visitor_add_list_item, parent, false);
            return new ItemViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The position is read from the holder when binding, and the click lambdas below keep
            // that value.
            final int List_position = holder.getAdapterPosition();
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Numbering starts at 1, so the first row shows the visitor label followed by 1.
            itemViewHolder.text_num.setText(new StringBuilder().append(getString(R.string.訪客)).append(String.valueOf(List_position + 1)));
            itemViewHolder.text_name.setText(a1List.get(List_position).get("name"));

            itemViewHolder.img_edit.setOnClickListener(v -> {
                Intent intent = new Intent(VisitorAddDetail.this, VisitorAddPerDetail.class);
                intent.putExtra("visitor_car_type_value", visitor_car_type_value);
                intent.putExtra("visitor_car_type_flr", visitor_car_type_flr);
                intent.putExtra("visitor_car_type_flr", visitor_car_type_flr);
                intent.putExtra("car_park", car_park);
                // The editor receives the row's now_index as an int "index", and reloading on
                // result 999 refreshes the list.
                intent.putExtra("index", Integer.parseInt(a1List.get(List_position).get("now_index")));
                startActivityForResult(intent, 999);
            });

            itemViewHolder.img_delete.setOnClickListener(v -> {
                // Deletes the row by now_index in the background and removes it from the list at
                // once, with the count label.
                new SQLiteThread().execute("delete_one", a1List.get(List_position).get("now_index"));
                // Removing from mList removes from a1List too, since they are one list.
                // notifyDataSetChanged rebinds every row, which renumbers them and refreshes the
                // positions the click lambdas keep.
                mList.remove(List_position);
                notifyDataSetChanged();
                text_count.setText(String.valueOf(mList.size()));
            });

            itemViewHolder.itemView.setOnClickListener(v -> {

            });
        }

        @Override
        public int getItemCount() {
            return a1List.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_num, text_name;
            ImageView img_delete, img_edit;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                text_num = itemView.findViewById(R.id.text_num);
                text_name = itemView.findViewById(R.id.text_name);
                img_delete = itemView.findViewById(R.id.img_delete);
                img_edit = itemView.findViewById(R.id.img_edit);
            }
        }
    }

    /**
     * Runs one database command on the AsyncTask background thread, chosen by its first argument.
     * "delete" clears every row, "delete_one" removes the row whose id is in the second argument,
     * and "getAll" returns every row. Any other command does nothing and returns null.
     */
    private class SQLiteThread extends AsyncTask<String, Integer, List<addVisitorEntity>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<addVisitorEntity> doInBackground(String... strings) {
            switch (strings[0]) {
                case "delete":
                    addVisitorDao.deleteAll();
                    break;
                case "delete_one":
                    // strings[1] must be a decimal now_index string, or parseInt throws
                    // NumberFormatException on the background thread.
                    addVisitorDao.delete(Integer.parseInt(strings[1]));
                    break;
                case "getAll":
                    return addVisitorDao.getAll();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<addVisitorEntity> a1List) {
            // Only "getAll" returns a list, so the delete commands end here without touching the
            // UI.
            if (a1List != null) {
                try {
                    // Rows are appended to mList, not replacing it, so every caller clears mList
                    // first. Each entity's fields are copied under the keys that send_api and the
                    // adapter read.
                    for (int x = 0; x < a1List.size(); x++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", a1List.get(x).getName());
                        map.put("cellphone", a1List.get(x).getCellphone());
                        map.put("park_space", a1List.get(x).getParkType());
                        map.put("parkid", a1List.get(x).getParkid());
                        map.put("car_no", a1List.get(x).getCarId());
                        map.put("car_type", a1List.get(x).getCarLabel());
                        map.put("car_color", a1List.get(x).getCarColor());
                        map.put("image1", a1List.get(x).getImage1());
                        map.put("image2", a1List.get(x).getImage2());
                        map.put("image3", a1List.get(x).getImage3());
                        map.put("image4", a1List.get(x).getImage4());
                        map.put("image5", a1List.get(x).getImage5());
                        map.put("now_index", String.valueOf(a1List.get(x).getNow_id()));
                        mList.add(map);
                    }
                    // The count label shows the number of rows now in mList, for example "3" after
                    // three contacts are added.
                    text_count.setText(String.valueOf(mList.size()));

                    // A new layout manager and adapter are set on every load, both wrapping the
                    // same mList.
                    recycler.setLayoutManager(new LinearLayoutManager(VisitorAddDetail.this));
                    recycler.setAdapter(new RecyclerViewAdapter(VisitorAddDetail.this, mList));
                    DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(VisitorAddDetail.this, 1, new ColorDrawable(Color.parseColor("#000000")));
                    mDividerItemDecoration.setHeight(1);
                    // The divider is added only when the list has no decoration yet, so repeated
                    // loads do not stack dividers.
                    if (recycler.getItemDecorationCount() == 0) recycler.addItemDecoration(mDividerItemDecoration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Retrofit interface for the type-list request. comid and hid from settings are sent as query
     * parameters, and the path is resolved against the base URL set in onCreate.
     */
    private interface ApiService {
        @GET("/icmc/api/reservation-visitor/data")
        Call<reservation_visitor_data> get_list(@Query("comid") String comid, @Query("hid") String hid);
    }
}
