/*
 * Lets the user pick one of several households listed in the stored com_array, and switches the
 * app's main MYFARE_MOBILE preferences to that household. onCreate first shows any quake or
 * visitor alert left pending in MyFirebaseMessagingService's static fields. It then loads the
 * company image on a worker thread and starts a userinfoThread whose result comes back through
 * Member_list. Member_list, and the preference listener when refresh_multiple_hid changes, parse
 * com_array into sorted rows for a new RecyclerViewAdapter. Each household keeps its own
 * preference file, named from its community name plus hid. A tap copies MYFARE_MOBILE into the
 * current household's file, loads the chosen household's file back into MYFARE_MOBILE, and starts
 * MyfareActivity.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javabeans.userinfo;

import org.json.JSONArray;
import org.json.JSONException;

import tool.FnToolString;
import tool.UIUtil;
import tool.quake_dialog;
import tool.userinfoThread;

import utils.LanguageUtil;

/**
 * Implementing AsyncTaskMemResult<userinfo> is what lets onCreate hand this activity to
 * userinfoThread as its result receiver, so Member_list is the entry point for the first list
 * build.
 */
public class changeFamily extends Activity implements AsyncTaskMemResult<userinfo> {
    /**
     * Rows for the list, one map per household, keyed by name, iintid, comid, hid, count, cname,
     * iextid, iextpasswd and sp_name. Each rebuild replaces this with a new list rather than
     * clearing it, so the adapter still holding the old list keeps working if parsing fails
     * partway.
     */
    private ArrayList<HashMap<String,String>> mList = new ArrayList<>();
    /**
     * Stays true until the first successful rebuild adds the divider, and is then cleared for the
     * life of the activity. Member_list and the preference listener share it, so the divider is
     * added once and not stacked on every rebuild.
     */
    private Boolean recycler_divid = true;
    /**
     * The MYFARE_MOBILE preference file. It is assigned in onCreate, which runs before onResume
     * registers the listener on it, so onResume and onPause never see it null.
     */
    private SharedPreferences settings;
    private TextView title;
    /**
     * Because this field has the same name as the RecyclerView type, an expression such as
     * RecyclerView.setAdapter(...) in this class refers to the field. Java resolves an ambiguous
     * simple name to a variable before a type.
     */
    private RecyclerView RecyclerView;
    private TextView textView78;
    /**
     * Target of the company image, or of the multiplehidicon drawable when no image or token is
     * stored.
     */
    private ImageView imageView32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order: bind views, show pending push alerts, fill the title, load the
        // image in the background, colour the header, and start the userinfo request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_family);
        // Must run before any view is used below, since title, textView78 and imageView32 are all
        // null until bound.
        findviewbyid();
        // A quake message received by MyFirebaseMessagingService is held in its static fields
        // until some screen shows it. The dialog cannot be dismissed with back or an outside tap.
        if (MyFirebaseMessagingService.quake_dialog_show) {
            quake_dialog quake_dialog = new quake_dialog(this, R.style.AppCompatAlertDialogStyle, MyFirebaseMessagingService.quake_msg);
            quake_dialog.setCancelable(false);
            quake_dialog.show();
            // Clearing the flag and message after showing means the next activity to open does not
            // show the same alert again.
            MyFirebaseMessagingService.quake_dialog_show = false;
            MyFirebaseMessagingService.quake_msg = "";
        }
        // Pending visitor notification stored statically by MyFirebaseMessagingService, shown here
        // and then cleared like the quake alert.
        if (MyFirebaseMessagingService.visitor_dialog_show) {
            // The builder uses the top activity from ActivityUtils rather than this, so the dialog
            // attaches to whichever activity is in front when it is built.
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.getTopActivity(), R.style.AppCompatAlertDialogStyle);
            builder.setTitle(MyFirebaseMessagingService.visitor_title);
            builder.setMessage(MyFirebaseMessagingService.visitor_msg);
            // The go-to button appears only when multiple_hid is false. When it is true, the
            // dialog offers only the confirm button, which just closes it.
            if (!MyFirebaseMessagingService.multiple_hid) {
                builder.setPositiveButton(getString(R.string.前往), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ActivityUtils.getTopActivity(), VisitorListRecord.class);
                        // VisitorListRecord receives type "fcm" and the notification's theid, read
                        // at tap time from the static field.
                        intent.putExtra("type","fcm");
                        intent.putExtra("theid",MyFirebaseMessagingService.theid);
                        ActivityUtils.getTopActivity().startActivity(intent);
                    }
                });
            }
            // The empty listener means the confirm button only dismisses the dialog.
            builder.setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                }
            });
            builder.show();
            // All four visitor fields are reset, so multiple_hid starts false for the next
            // notification.
            MyFirebaseMessagingService.visitor_dialog_show = false;
            MyFirebaseMessagingService.multiple_hid = false;
            MyFirebaseMessagingService.visitor_title = "";
            MyFirebaseMessagingService.visitor_msg = "";
        }
        // The same preference name is read in attachBaseContext and in the adapter's click
        // handler, which all work on this one file.
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

        // Title is the stored iname, a space, then the welcome_choose_comid string. With no iname
        // stored, it starts with a single space.
        title.setText(settings.getString("iname", "").concat(" ").concat(getString(R.string.welcome_choose_comid)));
        // The database reads run off the main thread; only the Glide calls are posted back with
        // runOnUiThread, because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every stored token is read, but only the first is used for the Authorization
                    // header.
                    final List<authorizationTokenEntity> access = resident.getDatabase(changeFamily.this)
                            .getAuthorizationToken()
                            .getAll();
                    // Looks up the personal image row for the current hid, iintid and comid from
                    // settings, each defaulting to "" when absent.
                    final List<personalImageEntity> data = resident.getDatabase(changeFamily.this)
                            .personalImageDao()
                            .getData(settings.getString("hid", ""), settings.getString("iintid", ""), settings.getString("comid", ""));
                    // A remote image is used only when there is at least one image row with a
                    // non-null company_image_white and at least one token. Any other case falls to
                    // the local icon.
                    if (data.size() != 0 && data.get(0).getCompany_image_white() != null && access.size() != 0) {
                        runOnUiThread(new Runnable() {//用來更新圖物件
                            @Override
                            public void run() {
                                // The image URL needs the access token as an Authorization header,
                                // so it is wrapped in a GlideUrl with LazyHeaders instead of
                                // loading the plain string.
                                GlideUrl glideUrl = new GlideUrl(data.get(0).getCompany_image_white(), new LazyHeaders.Builder()
                                        .addHeader("Authorization", access.get(0).getAccess_token())
                                        .build());
                                // The decode size is half the screen width by a fifth of its
                                // height. For example, on a 1080 by 1920 screen the image is sized
                                // to 540 by 384. A failed load shows multiplehidicon, and
                                // DiskCacheStrategy.RESOURCE caches only the decoded result.
                                Glide.with(changeFamily.this)
                                        .load(glideUrl)
                                        .apply(new RequestOptions().override(UIUtil.getScreenWidth(changeFamily.this) / 2, UIUtil.getScreenHeight(changeFamily.this) / 5).placeholder(R.drawable.progress_animation).error(R.drawable.multiplehidicon).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(imageView32);
                            }
                        });
                    } else {
                        // Without an image row, image URL or token, the local multiplehidicon
                        // drawable is shown with the same placeholder and error settings.
                        runOnUiThread(new Runnable() {//用來更新圖物件
                            @Override
                            public void run() {
                                Glide.with(changeFamily.this)
                                        .load(R.drawable.multiplehidicon)
                                        .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.multiplehidicon).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(imageView32);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure in the database reads is only logged, and imageView32 keeps
                    // whatever the layout gave it.
                    e.printStackTrace();
                }
            }
        }).start();
        // The header colour changes only when background_color is non-empty. The stored value must
        // be in a form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, because nothing
        // here catches its exception.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            textView78.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        // The userinfoThread is built on its own thread, and this activity is then set as its
        // connectionTestResult, the AsyncTaskMemResult that receives the userinfo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                userinfoThread ut = new userinfoThread(getApplicationContext(), false, null, "");
                ut.connectionTestResult = changeFamily.this;
            }
        }).start();
    }

    @Override
    public void Member_list(userinfo result) {
        try {
            // The rows are built in a new list, so the list the adapter shows is untouched when
            // the rebuild fails.
            mList = new ArrayList<>();
            // Saves the current household's MYFARE_MOBILE values to its own file first, so its
            // state survives before any other household can be chosen from the list.
            copyMOBILE();
            // An empty or malformed com_array throws JSONException here, which ends the method
            // with the adapter untouched. A later entry missing any of the fields read below also
            // throws.
            JSONArray article4 = new JSONArray(settings.getString("com_array",""));
            // Each com_array entry must carry comname, hid, iintid, comid, iextid and iextpasswd
            // as JSON values; JSONObject.getString throws for a missing key.
            for (int i = 0; i < article4.length(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                // The shown label is comname, a space, then hid. For example, comname "Park" and
                // hid "12" become "Park 12".
                item.put("name", article4.getJSONObject(i).getString("comname").concat(" ").concat(article4.getJSONObject(i).getString("hid")));
                item.put("iintid",article4.getJSONObject(i).getString("iintid"));
                item.put("comid",article4.getJSONObject(i).getString("comid"));
                item.put("hid",article4.getJSONObject(i).getString("hid"));
                // The unread badge number comes from FnOperationUnread on the household's
                // preference file name, built the same way as sp_name below.
                item.put("count",String.valueOf(FnToolString.FnOperationUnread(this,FnToolString.FnCheckFileValid(article4.getJSONObject(i).getString("comname").concat(article4.getJSONObject(i).getString("hid")),"_"))));
                item.put("cname",article4.getJSONObject(i).getString("comname"));
                item.put("iextid",article4.getJSONObject(i).getString("iextid"));
                item.put("iextpasswd",article4.getJSONObject(i).getString("iextpasswd"));
                // File name of the household's own preferences: comname joined directly to hid,
                // then passed through FnCheckFileValid with "_". The click handler opens this file
                // to restore the household's values.
                item.put("sp_name", FnToolString.FnCheckFileValid(article4.getJSONObject(i).getString("comname").concat(article4.getJSONObject(i).getString("hid")),"_"));
                mList.add(item);
            }
            // Rows are ordered by comid as strings, then by hid length, then by hid as strings.
            // Comparing length first puts hid "9" before "10" within one comid, where a plain
            // string compare would put "10" first.
            Collections.sort(mList, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> map, HashMap<String, String> map2) {
                    int flag = 0;
                    try {
                        flag = map.get("comid").compareTo(map2.get("comid"));
                        if (flag == 0) {
                            flag = Integer.compare(map.get("hid").length(), map2.get("hid").length());
                        }
                        if (flag == 0) {
                            flag = map.get("hid").compareTo(map2.get("hid"));
                        }
                    } catch (NullPointerException e) {
                        // A null field would leave flag at its value so far, 0 or the comid
                        // result, so the comparator would not throw.
                        e.printStackTrace();
                    }

                    return flag;
                }
            });
            // A new LinearLayoutManager and adapter are set on every rebuild; the adapter gets the
            // freshly built list and never sees the list it replaces.
            RecyclerView.setLayoutManager(new LinearLayoutManager(this));
            RecyclerView.setAdapter(new RecyclerViewAdapter(this, mList));
            // Without this flag, each call would add one more divider decoration, and the lines
            // would thicken with every rebuild.
            if (recycler_divid) {
                DividerItemDecoration divider = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#EFEFEF")));
                // The divider is 2 pixels high, in the #EFEFEF colour set just above, with
                // orientation 1 passed to DividerItemDecoration.
                divider.setHeight(2);
                RecyclerView.addItemDecoration(divider);
                recycler_divid = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Saves the current MYFARE_MOBILE settings into the preference file of the current household
    private void copyMOBILE() {
        // MYFARE_MOBILE is opened afresh here rather than through settings; within a process both
        // names give the same SharedPreferences object.
        SharedPreferences sp_source = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        // The destination name is cname joined to hid; cname falls back to "unknown" when absent.
        // For example, cname "Park" and hid "12" give "Park12" before FnCheckFileValid. This only
        // matches a row's sp_name when the stored cname equals that row's comname.
        String sp_name = sp_source.getString("cname","unknown").concat(sp_source.getString("hid",""));
        SharedPreferences sp_destination = getSharedPreferences(FnToolString.FnCheckFileValid(sp_name,"_"), Context.MODE_PRIVATE);
        // Every key below is copied with its own default, so a key missing from MYFARE_MOBILE is
        // written into the household file as that default, not left out.
        SharedPreferences.Editor editor = sp_destination.edit();
        editor.putString("customer_id",sp_source.getString("customer_id",""));
        editor.putString("real_username",sp_source.getString("real_username",""));
        editor.putString("uident",sp_source.getString("uident",""));
        editor.putString("username",sp_source.getString("username",""));
        editor.putString("password",sp_source.getString("password",""));
        // A missing first is stored as "1", and first_parking and ShareNews below as "0"; every
        // other missing string becomes "".
        editor.putString("first",sp_source.getString("first","1"));
        editor.putString("show_title",sp_source.getString("show_title",""));
        editor.putString("cname",sp_source.getString("cname",""));
        editor.putString("hid",sp_source.getString("hid",""));
        editor.putString("iintid",sp_source.getString("iintid",""));
        editor.putString("dis_operate",sp_source.getString("dis_operate",""));
        editor.putString("dis_operate2",sp_source.getString("dis_operate2",""));
        editor.putString("dis_operate3",sp_source.getString("dis_operate3",""));
        editor.putString("tempstate",sp_source.getString("tempstate",""));
        editor.putString("iname",sp_source.getString("iname",""));
        editor.putString("mobilepic",sp_source.getString("mobilepic",""));
        editor.putString("lasttime",sp_source.getString("lasttime",""));
        editor.putString("chkcount",sp_source.getString("chkcount",""));
        editor.putString("custid",sp_source.getString("custid",""));
        editor.putString("custpass",sp_source.getString("custpass",""));
        editor.putString("iextid",sp_source.getString("iextid",""));
        editor.putString("iextpasswd",sp_source.getString("iextpasswd",""));
        editor.putString("xno1",sp_source.getString("xno1",""));
        editor.putString("xno3",sp_source.getString("xno3",""));
        editor.putString("xno6",sp_source.getString("xno6",""));
        editor.putString("xno7",sp_source.getString("xno7",""));
        editor.putString("xno8",sp_source.getString("xno8",""));
        editor.putString("xno21",sp_source.getString("xno21",""));
        editor.putString("xno22",sp_source.getString("xno22",""));
        editor.putString("xno41",sp_source.getString("xno41",""));
        editor.putString("xno42",sp_source.getString("xno42",""));
        editor.putString("xno51",sp_source.getString("xno51",""));
        editor.putString("xno52",sp_source.getString("xno52",""));
        editor.putString("xno53",sp_source.getString("xno53",""));
        editor.putString("xno54",sp_source.getString("xno54",""));
        editor.putString("xno55",sp_source.getString("xno55",""));
        editor.putString("xno56",sp_source.getString("xno56",""));
        editor.putString("xno57",sp_source.getString("xno57",""));
        editor.putString("xno43",sp_source.getString("xno43",""));
        editor.putString("xno59",sp_source.getString("xno59",""));
        editor.putString("xno60",sp_source.getString("xno60",""));
        editor.putString("xno61",sp_source.getString("xno61",""));
        editor.putString("xno62",sp_source.getString("xno62",""));
        editor.putString("xno63",sp_source.getString("xno63",""));
        editor.putString("xno64",sp_source.getString("xno64",""));
        editor.putString("xno65",sp_source.getString("xno65",""));
        // xnoSharePub is copied here; the click handler's copy list does not include it.
        editor.putString("xnoActinfo",sp_source.getString("xnoActinfo",""));
        editor.putString("xnoActmy",sp_source.getString("xnoActmy",""));
        editor.putString("xnoActvideo",sp_source.getString("xnoActvideo",""));
        editor.putString("xnoParking",sp_source.getString("xnoParking",""));
        editor.putString("xnoSharePub",sp_source.getString("xnoSharePub",""));
        editor.putString("xnoShareNews",sp_source.getString("xnoShareNews",""));
        editor.putString("actinfo",sp_source.getString("actinfo",""));
        editor.putString("actmy",sp_source.getString("actmy",""));
        editor.putString("library",sp_source.getString("library",""));
        editor.putString("xno1t",sp_source.getString("xno1t",""));
        editor.putString("xno3t",sp_source.getString("xno3t",""));
        editor.putString("xno6t",sp_source.getString("xno6t",""));
        editor.putString("xno7t",sp_source.getString("xno7t",""));
        editor.putString("xno8t",sp_source.getString("xno8t",""));
        editor.putString("xno21t",sp_source.getString("xno21t",""));
        editor.putString("xno22t",sp_source.getString("xno22t",""));
        editor.putString("xno41t",sp_source.getString("xno41t",""));
        editor.putString("xno42t",sp_source.getString("xno42t",""));
        editor.putString("xno51t",sp_source.getString("xno51t",""));
        editor.putString("xno52t",sp_source.getString("xno52t",""));
        editor.putString("xno53t",sp_source.getString("xno53t",""));
        editor.putString("xno54t",sp_source.getString("xno54t",""));
        editor.putString("xno55t",sp_source.getString("xno55t",""));
        editor.putString("xno56t",sp_source.getString("xno56t",""));
        editor.putString("xno57t",sp_source.getString("xno57t",""));
        editor.putString("xno59t",sp_source.getString("xno59t",""));
        editor.putString("xno60t",sp_source.getString("xno60t",""));
        editor.putString("xno61t",sp_source.getString("xno61t",""));
        editor.putString("xno62t",sp_source.getString("xno62t",""));
        editor.putString("xno63t",sp_source.getString("xno63t",""));
        editor.putString("xno64t",sp_source.getString("xno64t",""));
        editor.putString("xno65t",sp_source.getString("xno65t",""));
        editor.putString("alreadyreadMail",sp_source.getString("alreadyreadMail",""));
        editor.putString("unreaditem",sp_source.getString("unreaditem",""));
        editor.putString("unreadzeny",sp_source.getString("unreadzeny",""));
        editor.putString("count_wait_mail",sp_source.getString("count_wait_mail",""));
        editor.putString("xno6_group",sp_source.getString("xno6_group",""));
        editor.putString("visit",sp_source.getString("visit",""));
        editor.putString("visit_arrive",sp_source.getString("visit_arrive",""));
        // Non-string values keep their types: float_ball, gpsServiceUrgent and gpsService are
        // booleans, and language_type and frequency are ints defaulting to 0.
        editor.putBoolean("float_ball",sp_source.getBoolean("float_ball",false));
        editor.putInt("language_type",sp_source.getInt("language_type",0));
        editor.putString("committee_title",sp_source.getString("committee_title",""));
        editor.putString("committee_name",sp_source.getString("committee_name",""));
        editor.putString("committee_email",sp_source.getString("committee_email",""));
        editor.putString("fcm_push_set",sp_source.getString("fcm_push_set",""));
        editor.putString("theID",sp_source.getString("theID",""));
        editor.putString("rsc",sp_source.getString("rsc",""));
        editor.putString("activity_actinfo",sp_source.getString("activity_actinfo",""));
        editor.putString("activity_actmy",sp_source.getString("activity_actmy",""));
        editor.putString("library_ob",sp_source.getString("library_ob",""));
        editor.putString("company_culture_actinfo",sp_source.getString("company_culture_actinfo",""));
        editor.putString("company_culture_actmy",sp_source.getString("company_culture_actmy",""));
        editor.putString("first_parking",sp_source.getString("first_parking","0"));
        editor.putString("ShareNews",sp_source.getString("ShareNews","0"));
        editor.putString("eventID",sp_source.getString("eventID",""));
        editor.putString("gps_uuid",sp_source.getString("gps_uuid",""));
        editor.putInt("frequency",sp_source.getInt("frequency",0));
        editor.putBoolean("gpsServiceUrgent",sp_source.getBoolean("gpsServiceUrgent",false));
        editor.putBoolean("gpsService",sp_source.getBoolean("gpsService",false));
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so a later read of this file in the same process already sees these values.
        editor.apply();
    }

    /**
     * Binds the four views used by the activity; the layout set in onCreate must define all four
     * ids.
     */
    private void findviewbyid() {
        title = findViewById(R.id.title);
        RecyclerView = findViewById(R.id.list_view);
        textView78 = findViewById(R.id.textView78);
        imageView32 = findViewById(R.id.imageView32);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener only receives changes while the activity is in front; a
        // refresh_multiple_hid change made while paused does not rebuild the list.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the listener is never registered twice.
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }

    /**
     * The listener is kept in a field because SharedPreferences keeps only a weak reference to
     * registered listeners. An anonymous listener passed straight to register could be collected
     * and stop firing.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            try {
                // Only a change to refresh_multiple_hid triggers a rebuild; the writes made by the
                // click handler use other keys and pass through.
                if (TextUtils.equals(key, "refresh_multiple_hid")) {
                    // This repeats Member_list's rebuild but skips copyMOBILE. Any exception,
                    // including a bad com_array, is caught and leaves the shown list as it was.
                    mList = new ArrayList<>();
                    JSONArray article4 = new JSONArray(settings.getString("com_array",""));
                    for (int i = 0; i < article4.length(); i++) {
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("name", article4.getJSONObject(i).getString("comname").concat(" ").concat(article4.getJSONObject(i).getString("hid")));
                        item.put("iintid",article4.getJSONObject(i).getString("iintid"));
                        item.put("comid",article4.getJSONObject(i).getString("comid"));
                        item.put("hid",article4.getJSONObject(i).getString("hid"));
                        item.put("count",String.valueOf(FnToolString.FnOperationUnread(changeFamily.this,FnToolString.FnCheckFileValid(article4.getJSONObject(i).getString("comname").concat(article4.getJSONObject(i).getString("hid")),"_"))));
                        item.put("cname",article4.getJSONObject(i).getString("comname"));
                        item.put("iextid",article4.getJSONObject(i).getString("iextid"));
                        item.put("iextpasswd",article4.getJSONObject(i).getString("iextpasswd"));
                        item.put("sp_name", FnToolString.FnCheckFileValid(article4.getJSONObject(i).getString("comname").concat(article4.getJSONObject(i).getString("hid")),"_"));
                        mList.add(item);
                    }
                    Collections.sort(mList, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> map, HashMap<String, String> map2) {
                            int flag = 0;
                            try {
                                flag = map.get("comid").compareTo(map2.get("comid"));
                                if (flag == 0) {
                                    flag = Integer.compare(map.get("hid").length(), map2.get("hid").length());
                                }
                                if (flag == 0) {
                                    flag = map.get("hid").compareTo(map2.get("hid"));
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            return flag;
                        }
                    });
                    RecyclerView.setLayoutManager(new LinearLayoutManager(changeFamily.this));
                    RecyclerView.setAdapter(new RecyclerViewAdapter(changeFamily.this, mList));
                    // Shares recycler_divid with Member_list, so whichever rebuild succeeds first
                    // adds the single divider.
                    if (recycler_divid) {
                        DividerItemDecoration divider = new DividerItemDecoration(changeFamily.this, 1, new ColorDrawable(Color.parseColor("#EFEFEF")));
                        divider.setHeight(2);
                        RecyclerView.addItemDecoration(divider);
                        recycler_divid = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's locale follows MYFARE_MOBILE's language_type: 0, also the default when
        // unset, gives "zh-hant", and any other value gives "en". The file is read from newBase
        // because the activity's own context is not ready yet.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, newBase.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).getInt("language_type", 0) == 0 ? "zh-hant" : "en"));
    }

    // 建立 RecyclerView 的 Adapter
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list handed in at construction. Each rebuild makes a new adapter with a new list, so
         * this one is never changed after the adapter is built.
         */
        private ArrayList<HashMap<String, String>> itemList;
        /**
         * Stored from the constructor; the methods shown use the outer activity or the parent view
         * for contexts instead.
         */
        private Context context;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> itemList) {
            this.context = context;
            this.itemList = itemList;
        }

        /**
         * Every row uses the same layout, so one view type, 0, is enough, and the view-type
         * argument of onCreateViewHolder is ignored.
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int m) {
            // attachToRoot is false because the RecyclerView attaches the row view itself;
            // inflating with true would add it to the parent twice.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_list, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                // The row index comes from getAdapterPosition, and the click listener below
                // captures it for that row.
                final int m  = holder.getAdapterPosition();
                    ItemViewHolder a = (ItemViewHolder)holder;
                    try {
                        a.hid_name.setTextSize(16);
                        a.hid_name.setText(itemList.get(m).get("name"));
                        // The badge shows only for a count above zero. For example, "3" shows the
                        // button with text 3, while "0" hides it and clears its text. A count that
                        // is not an integer is caught and logged, leaving the row partly bound.
                        if (Integer.parseInt(itemList.get(m).get("count")) > 0) {
                            a.imageView1.setVisibility(View.VISIBLE);
                            a.imageView1.setText(itemList.get(m).get("count"));
                        } else {
                            a.imageView1.setVisibility(View.GONE);
                            a.imageView1.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A tap switches households in two stages: save the current MYFARE_MOBILE into
                    // the current household's file, then load the tapped household's file into
                    // MYFARE_MOBILE.
                    a.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            // This first stage repeats copyMOBILE inline, with its own destination
                            // name from MYFARE_MOBILE's cname and hid.
                            SharedPreferences sp_source = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                            String sp_name = sp_source.getString("cname","unknown").concat(sp_source.getString("hid",""));
                            SharedPreferences sp_destination = getSharedPreferences(FnToolString.FnCheckFileValid(sp_name,"_"), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp_destination.edit();
                            editor.putString("customer_id",sp_source.getString("customer_id",""));
                            editor.putString("real_username",sp_source.getString("real_username",""));
                            editor.putString("uident",sp_source.getString("uident",""));
                            editor.putString("username",sp_source.getString("username",""));
                            editor.putString("password",sp_source.getString("password",""));
                            editor.putString("first",sp_source.getString("first","1"));
                            editor.putString("show_title",sp_source.getString("show_title",""));
                            editor.putString("cname",sp_source.getString("cname",""));
                            editor.putString("hid",sp_source.getString("hid",""));
                            editor.putString("iintid",sp_source.getString("iintid",""));
                            editor.putString("dis_operate",sp_source.getString("dis_operate",""));
                            editor.putString("dis_operate2",sp_source.getString("dis_operate2",""));
                            editor.putString("dis_operate3",sp_source.getString("dis_operate3",""));
                            editor.putString("tempstate",sp_source.getString("tempstate",""));
                            editor.putString("iname",sp_source.getString("iname",""));
                            editor.putString("mobilepic",sp_source.getString("mobilepic",""));
                            editor.putString("lasttime",sp_source.getString("lasttime",""));
                            editor.putString("chkcount",sp_source.getString("chkcount",""));
                            // Besides copyMOBILE's keys, comurl and usertype are saved here, along
                            // with the xnoActinfot, xnoActmyt and xnoActvideot keys below.
                            editor.putString("comurl",sp_source.getString("comurl",""));
                            editor.putString("custid",sp_source.getString("custid",""));
                            editor.putString("custpass",sp_source.getString("custpass",""));
                            editor.putString("usertype",sp_source.getString("usertype",""));
                            editor.putString("iextid",sp_source.getString("iextid",""));
                            editor.putString("iextpasswd",sp_source.getString("iextpasswd",""));
                            editor.putString("xno1",sp_source.getString("xno1",""));
                            editor.putString("xno3",sp_source.getString("xno3",""));
                            editor.putString("xno6",sp_source.getString("xno6",""));
                            editor.putString("xno7",sp_source.getString("xno7",""));
                            editor.putString("xno8",sp_source.getString("xno8",""));
                            editor.putString("xno21",sp_source.getString("xno21",""));
                            editor.putString("xno22",sp_source.getString("xno22",""));
                            editor.putString("xno41",sp_source.getString("xno41",""));
                            editor.putString("xno42",sp_source.getString("xno42",""));
                            editor.putString("xno51",sp_source.getString("xno51",""));
                            editor.putString("xno52",sp_source.getString("xno52",""));
                            editor.putString("xno53",sp_source.getString("xno53",""));
                            editor.putString("xno54",sp_source.getString("xno54",""));
                            editor.putString("xno55",sp_source.getString("xno55",""));
                            editor.putString("xno56",sp_source.getString("xno56",""));
                            editor.putString("xno57",sp_source.getString("xno57",""));
                            editor.putString("xno43",sp_source.getString("xno43",""));
                            editor.putString("xno59",sp_source.getString("xno59",""));
                            editor.putString("xno60",sp_source.getString("xno60",""));
                            editor.putString("xno61",sp_source.getString("xno61",""));
                            editor.putString("xno62",sp_source.getString("xno62",""));
                            editor.putString("xno63",sp_source.getString("xno63",""));
                            editor.putString("xno64",sp_source.getString("xno64",""));
                            editor.putString("xno65",sp_source.getString("xno65",""));
                            editor.putString("xnoActinfo",sp_source.getString("xnoActinfo",""));
                            editor.putString("xnoActmy",sp_source.getString("xnoActmy",""));
                            editor.putString("xnoActvideo",sp_source.getString("xnoActvideo",""));
                            editor.putString("xnoParking",sp_source.getString("xnoParking",""));
                            editor.putString("xnoShareNews",sp_source.getString("xnoShareNews",""));
                            editor.putString("actinfo",sp_source.getString("actinfo",""));
                            editor.putString("actmy",sp_source.getString("actmy",""));
                            editor.putString("library",sp_source.getString("library",""));
                            editor.putString("xno1t",sp_source.getString("xno1t",""));
                            editor.putString("xno3t",sp_source.getString("xno3t",""));
                            editor.putString("xno6t",sp_source.getString("xno6t",""));
                            editor.putString("xno7t",sp_source.getString("xno7t",""));
                            editor.putString("xno8t",sp_source.getString("xno8t",""));
                            editor.putString("xno21t",sp_source.getString("xno21t",""));
                            editor.putString("xno22t",sp_source.getString("xno22t",""));
                            editor.putString("xno41t",sp_source.getString("xno41t",""));
                            editor.putString("xno42t",sp_source.getString("xno42t",""));
                            editor.putString("xno51t",sp_source.getString("xno51t",""));
                            editor.putString("xno52t",sp_source.getString("xno52t",""));
                            editor.putString("xno53t",sp_source.getString("xno53t",""));
                            editor.putString("xno54t",sp_source.getString("xno54t",""));
                            editor.putString("xno55t",sp_source.getString("xno55t",""));
                            editor.putString("xno56t",sp_source.getString("xno56t",""));
                            editor.putString("xno57t",sp_source.getString("xno57t",""));
                            editor.putString("xno59t",sp_source.getString("xno59t",""));
                            editor.putString("xno60t",sp_source.getString("xno60t",""));
                            editor.putString("xno61t",sp_source.getString("xno61t",""));
                            editor.putString("xno62t",sp_source.getString("xno62t",""));
                            editor.putString("xno63t",sp_source.getString("xno63t",""));
                            editor.putString("xno64t",sp_source.getString("xno64t",""));
                            editor.putString("xno65t",sp_source.getString("xno65t",""));
                            editor.putString("xnoActinfot",sp_source.getString("xnoActinfot",""));
                            editor.putString("xnoActmyt",sp_source.getString("xnoActmyt",""));
                            editor.putString("xnoActvideot",sp_source.getString("xnoActvideot",""));
                            editor.putString("alreadyreadMail",sp_source.getString("alreadyreadMail",""));
                            editor.putString("unreaditem",sp_source.getString("unreaditem",""));
                            editor.putString("unreadzeny",sp_source.getString("unreadzeny",""));
                            editor.putString("count_wait_mail",sp_source.getString("count_wait_mail",""));
                            editor.putString("xno6_group",sp_source.getString("xno6_group",""));
                            editor.putString("visit",sp_source.getString("visit",""));
                            editor.putString("visit_arrive",sp_source.getString("visit_arrive",""));
                            editor.putBoolean("float_ball",sp_source.getBoolean("float_ball",false));
                            editor.putInt("language_type",sp_source.getInt("language_type",0));
                            editor.putString("committee_title",sp_source.getString("committee_title",""));
                            editor.putString("committee_name",sp_source.getString("committee_name",""));
                            editor.putString("committee_email",sp_source.getString("committee_email",""));
                            editor.putString("fcm_push_set",sp_source.getString("fcm_push_set",""));
                            editor.putString("theID",sp_source.getString("theID",""));
                            editor.putString("rsc",sp_source.getString("rsc",""));
                            editor.putString("activity_actinfo",sp_source.getString("activity_actinfo",""));
                            editor.putString("activity_actmy",sp_source.getString("activity_actmy",""));
                            editor.putString("library_ob",sp_source.getString("library_ob",""));
                            editor.putString("company_culture_actinfo",sp_source.getString("company_culture_actinfo",""));
                            editor.putString("company_culture_actmy",sp_source.getString("company_culture_actmy",""));
                            editor.putString("first_parking",sp_source.getString("first_parking","0"));
                            editor.putString("ShareNews",sp_source.getString("ShareNews","0"));
                            editor.putString("eventID",sp_source.getString("eventID",""));
                            editor.putString("gps_uuid",sp_source.getString("gps_uuid",""));
                            editor.putInt("frequency",sp_source.getInt("frequency",0));
                            editor.putBoolean("gpsServiceUrgent",sp_source.getBoolean("gpsServiceUrgent",false));
                            editor.putBoolean("gpsService",sp_source.getBoolean("gpsService",false));
                            // The save is applied before the tapped household's file is read. If
                            // the tapped row is the current household, sp_name2 names this same
                            // file, and sp2 sees the values just written, since apply() updates
                            // memory at once.
                            editor.apply();
                            try {
                                // sp_name was built in the list rebuild from comname and hid with
                                // FnCheckFileValid, the same way the save above builds its name,
                                // so a household saved earlier is found again here.
                                String sp_name2 = itemList.get(m).get("sp_name");
                                SharedPreferences sp2 = getSharedPreferences(sp_name2, Context.MODE_PRIVATE);
                                // Mode 0 is Context.MODE_PRIVATE, so this is the same
                                // MYFARE_MOBILE file the rest of the activity uses.
                                SharedPreferences preferences = getSharedPreferences("MYFARE_MOBILE", 0);
                                SharedPreferences.Editor editor2 = preferences.edit();
                                // first is forced to "1" on every switch, whatever the household
                                // file holds.
                                editor2.putString("first", "1");
                                editor2.putString("customer_id", sp2.getString("customer_id", ""));
                                editor2.putString("real_username", sp2.getString("real_username", ""));
                                // uident and iname fall back to the current MYFARE_MOBILE value
                                // when the household file lacks them, as it does the first time a
                                // household is chosen. Most other keys fall back to "0" or "".
                                editor2.putString("uident", sp2.getString("uident", preferences.getString("uident", "")));
                                // cname, hid, iintid, iextid, iextpasswd and comid come from the
                                // tapped row, built from com_array, not from the household file. A
                                // never-saved household still gets its identity.
                                editor2.putString("cname", itemList.get(m).get("cname"));
                                editor2.putString("hid", itemList.get(m).get("hid"));
                                editor2.putString("iintid", itemList.get(m).get("iintid"));
                                // Feature and count keys default to "0" when the household file
                                // lacks them, while the matching text keys ending in t default to
                                // "".
                                editor2.putString("dis_operate", sp2.getString("dis_operate", "0"));
                                editor2.putString("dis_operate2", sp2.getString("dis_operate2", "0"));
                                editor2.putString("dis_operate3", sp2.getString("dis_operate3", "0"));
                                editor2.putString("tempstate", sp2.getString("tempstate", ""));
                                editor2.putString("iname", sp2.getString("iname",preferences.getString("iname","")));
                                // The home greets the household switched to, in login's words.
                                editor2.putString("show_title", (itemList.get(m).get("cname") + " " + getString(R.string.社區) + " " + itemList.get(m).get("hid") + " "
                                        + getString(R.string.的) + " " + sp2.getString("iname", preferences.getString("iname", "")) + getString(R.string.您好) + " !").trim());
                                editor2.putString("mobilepic", sp2.getString("mobilepic", "0"));
                                editor2.putString("lasttime", sp2.getString("lasttime", ""));
                                editor2.putString("chkcount", sp2.getString("chkcount", "0"));
                                editor2.putString("iextid", itemList.get(m).get("iextid"));
                                editor2.putString("iextpasswd", itemList.get(m).get("iextpasswd"));
                                // comid is written only into MYFARE_MOBILE; neither save step
                                // copies it into a household file, so it always comes from
                                // com_array.
                                editor2.putString("comid", itemList.get(m).get("comid"));
                                editor2.putString("xno1", sp2.getString("xno1", "0"));
                                editor2.putString("xno3", sp2.getString("xno3", "0"));
                                editor2.putString("xno6", sp2.getString("xno6", "0"));
                                editor2.putString("xno7", sp2.getString("xno7", "0"));
                                editor2.putString("xno8", sp2.getString("xno8", "0"));
                                editor2.putString("xno21", sp2.getString("xno21", "0"));
                                editor2.putString("xno22", sp2.getString("xno22", "0"));
                                editor2.putString("xno41", sp2.getString("xno41", "0"));
                                editor2.putString("xno42", sp2.getString("xno42", "0"));
                                editor2.putString("xno51", sp2.getString("xno51", "0"));
                                editor2.putString("xno52", sp2.getString("xno52", "0"));
                                editor2.putString("xno53", sp2.getString("xno53", "0"));
                                editor2.putString("xno54", sp2.getString("xno54", "0"));
                                editor2.putString("xno55", sp2.getString("xno55", "0"));
                                editor2.putString("xno56", sp2.getString("xno56", "0"));
                                editor2.putString("xno57", sp2.getString("xno57", "0"));
                                editor2.putString("xno43", sp2.getString("xno43", "0"));
                                editor2.putString("xno59", sp2.getString("xno59", "0"));
                                editor2.putString("xno60", sp2.getString("xno60", "0"));
                                editor2.putString("xno61", sp2.getString("xno61", "0"));
                                editor2.putString("xno62", sp2.getString("xno62", "0"));
                                editor2.putString("xno63", sp2.getString("xno63", "0"));
                                editor2.putString("xno64", sp2.getString("xno64", "0"));
                                editor2.putString("xno65", sp2.getString("xno65", "0"));
                                editor2.putString("xnoActinfo", sp2.getString("xnoActinfo", "0"));
                                editor2.putString("xnoActmy", sp2.getString("xnoActmy", "0"));
                                editor2.putString("xnoActvideo", sp2.getString("xnoActvideo", "0"));
                                editor2.putString("xnoParking", sp2.getString("xnoParking", "0"));
                                editor2.putString("xnoShareNews", sp2.getString("xnoShareNews", "0"));
                                editor2.putString("actinfo", sp2.getString("actinfo", "0"));
                                editor2.putString("actmy", sp2.getString("actmy", "0"));
                                editor2.putString("library", sp2.getString("library", "0"));
                                editor2.putString("xno1t", sp2.getString("xno1t", ""));
                                editor2.putString("xno3t", sp2.getString("xno3t", ""));
                                editor2.putString("xno6t", sp2.getString("xno6t", ""));
                                editor2.putString("xno7t", sp2.getString("xno7t", ""));
                                editor2.putString("xno8t", sp2.getString("xno8t", ""));
                                editor2.putString("xno21t", sp2.getString("xno21t", ""));
                                editor2.putString("xno22t", sp2.getString("xno22t", ""));
                                editor2.putString("xno41t", sp2.getString("xno41t", ""));
                                editor2.putString("xno42t", sp2.getString("xno42t", ""));
                                editor2.putString("xno51t", sp2.getString("xno51t", ""));
                                editor2.putString("xno52t", sp2.getString("xno52t", ""));
                                editor2.putString("xno53t", sp2.getString("xno53t", ""));
                                editor2.putString("xno54t", sp2.getString("xno54t", ""));
                                editor2.putString("xno55t", sp2.getString("xno55t", ""));
                                editor2.putString("xno56t", sp2.getString("xno56t", ""));
                                editor2.putString("xno57t", sp2.getString("xno57t", ""));
                                editor2.putString("xno59t", sp2.getString("xno59t", ""));
                                editor2.putString("xno60t", sp2.getString("xno60t", ""));
                                editor2.putString("xno61t", sp2.getString("xno61t", ""));
                                editor2.putString("xno62t", sp2.getString("xno62t", ""));
                                editor2.putString("xno63t", sp2.getString("xno63t", ""));
                                editor2.putString("xno64t", sp2.getString("xno64t", ""));
                                editor2.putString("xno65t", sp2.getString("xno65t", ""));
                                editor2.putString("xnoActinfot", sp2.getString("xnoActinfot", ""));
                                editor2.putString("xnoActmyt", sp2.getString("xnoActmyt", ""));
                                editor2.putString("xnoActvideot", sp2.getString("xnoActvideot", ""));
                                editor2.putString("alreadyreadMail", sp2.getString("alreadyreadMail", "0"));
                                editor2.putString("unreaditem", sp2.getString("unreaditem", "0"));
                                editor2.putString("unreadzeny", sp2.getString("unreadzeny", "0"));
                                editor2.putString("count_wait_mail", sp2.getString("count_wait_mail", "0"));
                                editor2.putString("xno6_group", sp2.getString("xno6_group",""));
                                editor2.putString("visit", sp2.getString("visit",""));
                                editor2.putString("visit_arrive", sp2.getString("visit_arrive",""));
                                editor2.putBoolean("float_ball",sp2.getBoolean("float_ball",false));
                                editor2.putInt("language_type",sp2.getInt("language_type",0));
                                editor2.putString("committee_title",sp2.getString("committee_title",""));
                                editor2.putString("committee_name",sp2.getString("committee_name",""));
                                editor2.putString("committee_email",sp2.getString("committee_email",""));
                                editor2.putString("fcm_push_set",sp2.getString("fcm_push_set",""));
                                editor2.putString("theID",sp2.getString("theID",""));
                                editor2.putString("rsc",sp2.getString("rsc",""));
                                editor2.putString("activity_actinfo",sp2.getString("activity_actinfo",""));
                                editor2.putString("activity_actmy",sp2.getString("activity_actmy",""));
                                editor2.putString("library_ob",sp2.getString("library_ob",""));
                                editor2.putString("company_culture_actinfo",sp2.getString("company_culture_actinfo",""));
                                editor2.putString("company_culture_actmy",sp2.getString("company_culture_actmy",""));
                                editor2.putString("first_parking",sp2.getString("first_parking","0"));
                                editor2.putString("ShareNews",sp2.getString("ShareNews","0"));
                                editor2.putString("eventID",sp2.getString("eventID",""));
                                editor2.putString("gps_uuid",sp2.getString("gps_uuid",""));
                                editor2.putInt("frequency",sp2.getInt("frequency",0));
                                editor2.putBoolean("gpsServiceUrgent",sp2.getBoolean("gpsServiceUrgent",false));
                                editor2.putBoolean("gpsService",sp2.getBoolean("gpsService",false));
                                // The main screen opens with MYFARE_MOBILE already switched in
                                // memory, and this list screen is closed so back does not return
                                // to it.
                                editor2.apply();
                                Intent intent = new Intent(changeFamily.this,MyfareActivity.class);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                // A failure anywhere in the second stage is only logged; the
                                // screen stays open, the save already done stands, and
                                // MYFARE_MOBILE is not changed because editor2 is never applied.
                                e.printStackTrace();
                            }
                        }
                    });
            } catch (Exception e) {
                // Catches failures in binding the row, such as a failed cast of the holder, and
                // logs them.
                e.printStackTrace();
            }
        }

        /**
         * Holds the row views from the change_list layout, looked up once per inflated row.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView67;
            /**
             * Shows the row label, the comname and hid text, set to 16 in onBindViewHolder.
             */
            TextView hid_name;
            /**
             * A Button used as the unread-count badge, found by the id button.
             */
            Button imageView1;

            ItemViewHolder(View view) {
                super(view);
                textView67 = (TextView) view.findViewById(R.id.textView67);
                hid_name = (TextView)view.findViewById(R.id.hid_name);
                imageView1 = (Button)view.findViewById(R.id.button);
            }
        }

        @Override
        public int getItemCount() {
            // The row count is the size of the list given at construction, 0 when com_array held
            // no entries.
            return itemList.size();
        }
    }
}
