/*
 * Shows one contact read from the local database by the name and phone in the start intent, with
 * its text fields and up to three Base64 photos. loadData queries on a worker thread and fills the
 * views on the UI thread. It also remembers the name and phone it loaded, so the two delete
 * buttons remove that row. The edit button opens ActivityContactAdd for the loaded contact with
 * request code 2. When that returns OK, the returned name and phone are loaded again, since an
 * edit may change them.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.sqlite.dao.contactDao;
import com.wellatec.sqlite.entity.contactEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tool.BaseActivity;

public class ActivityContactInfo extends BaseActivity {
    TextView textName,textCellphone,textNumberID,textNote;
    ImageView imageView95,imageView96,imageView99;

    SharedPreferences settings;
    /**
     * Empty until the first query finishes, so the edit button does nothing before then; only the
     * first row is shown.
     */
    List<contactEntity> data = new ArrayList<>();
    /** The name and phone of the contact shown; an edit may change them. */
    String shownName, shownPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        findId();
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", ""))))
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));

        findViewById(R.id.back2).setOnClickListener(v -> ActivityContactInfo.this.finish());

        // Passes both name and phone, which ActivityContactAdd needs together to open in edit
        // mode.
        findViewById(R.id.textContactEdit).setOnClickListener(v->{
            if(data.size() > 0){
                Intent intent = new Intent(this, ActivityContactAdd.class);
                intent.putExtra("name", data.get(0).getName());
                intent.putExtra("phone", data.get(0).getPhone());
                startActivityForResult(intent, 2);
            }
        });

        // The start intent must carry extras, and both values together form the lookup key.
        loadData(getIntent().getExtras().getString("name"), getIntent().getExtras().getString("phone"));

        findViewById(R.id.textView208).setOnClickListener(view -> new AlertDialog.Builder(ActivityContactInfo.this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.systemmessage))
                .setMessage("確認要刪除該筆聯絡人資料?")
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                    // Create Database Object
                    contactDao DB = resident.getDatabase(ActivityContactInfo.this).contactDao();
                    // The delete runs on a worker thread while the activity finishes at once
                    // without waiting. shownName and shownPhone hold the key of the latest load,
                    // including one made after an edit.
                    new Thread(()->{
                        DB.delete(shownName, shownPhone);
                    }).start();
                    ActivityContactInfo.this.finish();
                })
                .setNeutralButton(getString(R.string.Cancel), (dialog, which) -> { })
                .show());
        findViewById(R.id.imgDelete).setOnClickListener(v -> new AlertDialog.Builder(ActivityContactInfo.this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.systemmessage))
                .setMessage("確認要刪除該筆聯絡人資料?")
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                    // Create Database Object
                    contactDao DB = resident.getDatabase(ActivityContactInfo.this).contactDao();
                    new Thread(()->{
                        DB.delete(shownName, shownPhone);
                    }).start();
                    ActivityContactInfo.this.finish();
                })
                .setNeutralButton(getString(R.string.Cancel), (dialog, which) -> { })
                .show());
    }

    /**
     * The key is recorded before the query, so delete uses it even when no row is found.
     */
    private void loadData(String name,String phone){
        shownName = name;
        shownPhone = phone;
        new Thread(() -> {
            // Create Database Object
            contactDao DB = resident.getDatabase(this).contactDao();

            data = DB.getContact(name, phone);

            runOnUiThread(() -> {
                if(data.size() > 0){
                    textName.setText(data.get(0).getName());
                    textCellphone.setText(data.get(0).getPhone());
                    textNumberID.setText(data.get(0).getIdentification());
                    textNote.setText(data.get(0).getNote());
                    // Splits only on commas, so the value "[AAA, BBB]" written by
                    // ActivityContactAdd gives "[AAA" and " BBB". Index i selects the view, and
                    // entries past the third are skipped.
                    String[] pics = data.get(0).getPic().split(",");
                    // All three views are reset first, so a slot with no picture after a reload
                    // does not keep the previous image.
                    refreshPic(imageView95);
                    refreshPic(imageView96);
                    refreshPic(imageView99);
                    for(int i=0;i<pics.length;i++){
                        if(!TextUtils.isEmpty(pics[i])){
                            ImageView imageView = null;
                            switch (i){
                                case 0:
                                    imageView = imageView95;
                                    break;
                                case 1:
                                    imageView = imageView96;
                                    break;
                                case 2:
                                    imageView = imageView99;
                                    break;
                            }
                            // Null only when the index is past the third picture.
                            if(imageView != null){
                                Glide.with(ActivityContactInfo.this)
                                        .load(Base64.decode(pics[i] , Base64.DEFAULT))
                                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8))
                                                .placeholder(R.drawable.progress_animation)
                                                .error(R.drawable.image_no_data)
                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(imageView);
                            }
                        }
                    }
                }
            });
        }).start();
    }

    //findviewID
    private void findId(){
        textName = findViewById(com.wellatec.td.mobile.release.R.id.textName);
        textCellphone = findViewById(R.id.textCellphone);
        textNumberID = findViewById(R.id.textNumberID);
        textNote = findViewById(com.wellatec.td.mobile.release.R.id.textNote);
        imageView95 = findViewById(R.id.imageView95);
        imageView96 = findViewById(R.id.imageView96);
        imageView99 = findViewById(R.id.imageView99);
    }

    /**
     * Shows the no-data drawable with the same crop and rounded corners as a real photo.
     */
    private void refreshPic(ImageView imageView){
        Glide.with(ActivityContactInfo.this)
                .load(R.drawable.image_no_data)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8))
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.image_no_data)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(imageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 is the code the edit button uses. The returned intent is read only on RESULT_OK, where
        // ActivityContactAdd always puts both name and phone.
        if(requestCode == 2){
            if(resultCode == RESULT_OK){
                loadData(data.getStringExtra("name"), data.getStringExtra("phone"));
            }
        }
    }
}
