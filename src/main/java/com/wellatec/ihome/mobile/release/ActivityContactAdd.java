/*
 * Lets the user create a contact or edit an existing one, with a name, phone, ID number, note and
 * up to three photos kept in the local database through contactDao. When started with both "name"
 * and "phone" extras, it loads the matching row on a worker thread and fills the form, decoding
 * the stored Base64 pictures into the three image slots. Each slot is filled from the gallery or
 * the camera through a bottom sheet. Tapping a slot sets selectPic and selectPhoto, which become
 * the request codes that onActivityResult maps back to that slot. Saving checks the form,
 * re-encodes the slot images, replaces any old row and returns the name and phone as the activity
 * result.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.sqlite.dao.contactDao;
import com.wellatec.sqlite.entity.contactEntity;
import com.wellatec.sqlite.resident;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tool.AlertDailogTool;
import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolCamera;
import tool.FnToolImage;

public class ActivityContactAdd extends BaseActivity {
    private EditText editContactName,editCellphone,editIdNumber,editContactNote;
    private ImageView imageView101,imageView102,imageView103,imgDel1,imgDel2,imgDel3;
    /**
     * Read only for the "background_color" entry that tints the layout.
     */
    private SharedPreferences settings;

    /**
     * Content URI handed to the camera as EXTRA_OUTPUT; it points at cameraFile on API 24 and
     * later.
     */
    private Uri photoUri = null;
    /**
     * A non-null slot counts as holding a picture, both for the photo check and for saving. Saving
     * reads the ImageView, not this file, so the value only marks the slot as filled. The delete
     * buttons set it back to null.
     */
    private File photoFile1 = null,photoFile2 = null,photoFile3 = null;
    /**
     * selectPic holds the camera request code of the last tapped slot (4, 2, 3 for slots 1 to 3),
     * and selectPhoto holds the gallery code (5, 6, 7). Both stay 0 until a slot is tapped.
     */
    private int selectPic = 0,selectPhoto = 0;
    /** The file the camera writes; it fills its slot only when the shot is taken. */
    private File cameraFile = null;

    /**
     * Rows matching the start extras, filled on a worker thread; only the first row is used, both
     * to fill the form and as the row to replace on save.
     */
    private List<contactEntity> data = new ArrayList<>();
    /**
     * True when the form was opened for an existing contact, so saving removes the old row before
     * inserting.
     */
    private Boolean editData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        findviewbyid();
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
        // A stored colour must be a string Color.parseColor accepts, such as "#RRGGBB"; an empty
        // value keeps the layout's own background.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", ""))))
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // Both keys are needed for edit mode; with only one, the form opens empty as a new
            // contact.
            if (intent.getExtras().containsKey("name") && intent.getExtras().containsKey("phone")) {
                editData = true;

                // Load contact data from database
                new Thread(() -> {
                    // The lookup runs off the main thread, and the views are filled only inside
                    // runOnUiThread once it returns.
                    data = resident.getDatabase(ActivityContactAdd.this).contactDao()
                            .getContact(getIntent().getExtras().getString("name"), getIntent().getExtras().getString("phone"));

                    runOnUiThread(() -> {
                        if (data.size() > 0) {
                            editContactName.setText(data.get(0).getName());
                            editCellphone.setText(data.get(0).getPhone());
                            editIdNumber.setText(data.get(0).getIdentification());
                            editContactNote.setText(data.get(0).getNote());

                            // The stored value is the ArrayList.toString form written on save,
                            // e.g. "[AAA, BBB]". Stripping the brackets and splitting on commas
                            // gives "AAA" and " BBB", and index i picks the slot. Entries past the
                            // third are ignored because the switch stops at case 2. "[]" leaves
                            // one empty entry, which isEmpty skips.
                            String[] pics = data.get(0).getPic().replaceAll("\\[", "").replaceAll("]", "").split(",");

                            for (int i = 0; i < pics.length; i++) {
                                if (!TextUtils.isEmpty(pics[i])) {
                                    switch (i) {
                                        case 0:
                                            Glide.with(ActivityContactAdd.this)
                                                    .load(Base64.decode(pics[i], Base64.DEFAULT))
                                                    .override(150, 150)
                                                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8))
                                                            .placeholder(R.drawable.progress_animation)
                                                            .error(R.drawable.image_no_data)
                                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                                    .into(imageView101);
                                            imgDel1.setVisibility(View.VISIBLE);
                                            // The empty File only marks the slot as filled so that
                                            // saving re-encodes the image shown; no file is read
                                            // from it.
                                            photoFile1 = new File("");
                                            break;
                                        case 1:
                                            Glide.with(ActivityContactAdd.this)
                                                    .load(Base64.decode(pics[i], Base64.DEFAULT))
                                                    .override(150, 150)
                                                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8))
                                                            .placeholder(R.drawable.progress_animation)
                                                            .error(R.drawable.image_no_data)
                                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                                    .into(imageView102);
                                            imgDel2.setVisibility(View.VISIBLE);
                                            photoFile2 = new File("");
                                            break;
                                        case 2:
                                            Glide.with(ActivityContactAdd.this)
                                                    .load(Base64.decode(pics[i], Base64.DEFAULT))
                                                    .override(150, 150)
                                                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8))
                                                            .placeholder(R.drawable.progress_animation)
                                                            .error(R.drawable.image_no_data)
                                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                                    .into(imageView103);
                                            imgDel3.setVisibility(View.VISIBLE);
                                            photoFile3 = new File("");
                                            break;
                                    }
                                }
                            }
                        }
                    });
                }).start();
            }
        }

        findViewById(R.id.textContactCancel).setOnClickListener(v -> ActivityContactAdd.this.finish());

        // Collects one message per missing field, joined by newlines, and saves only if none were
        // added.
        findViewById(R.id.textContactFinish).setOnClickListener(v->{
            StringBuilder sb = new StringBuilder();
            if(TextUtils.isEmpty(editContactName.getText().toString()))
                sb.append("請輸入姓名");
            if(TextUtils.isEmpty(editCellphone.getText().toString())){
                if(!TextUtils.isEmpty(sb.toString()))
                    sb.append("\n");
                sb.append("請輸入手機號碼");
            }
            // At least one of the three slots must hold a picture.
            if(photoFile1 == null && photoFile2 == null && photoFile3 == null){
                if(!TextUtils.isEmpty(sb.toString()))
                    sb.append("\n");
                sb.append("請選擇照片");
            }
            if(!TextUtils.isEmpty(sb)){
                new AlertDailogTool().AlertDailogTool(this, getString(R.string.system_message),sb.toString());
            }else {
                // The database write runs on a worker thread; the result and finish happen back on
                // the UI thread.
                new Thread(() -> {
                    // Create Database Object
                    contactDao DB = resident.getDatabase(ActivityContactAdd.this).contactDao();
                    contactEntity contactTmp = new contactEntity();
                    contactTmp.setName(editContactName.getText().toString());
                    contactTmp.setPhone(editCellphone.getText().toString());
                    contactTmp.setIdentification(editIdNumber.getText().toString());
                    contactTmp.setNote(editContactNote.getText().toString());

                    // Create contact pics bin data
                    ArrayList<String> pics = new ArrayList<String>();
                    // Each filled slot is captured from its ImageView as drawn, and the captures
                    // are added in slot order with the argument 90. An empty middle slot shifts
                    // later pictures down: with slots 1 and 3 filled, the list has two entries,
                    // and they reload into slots 1 and 2.
                    if(photoFile1 != null){
                        pics.add(FnToolImage.getBitmapStrBase64(ConvertUtils.view2Bitmap(imageView101), 90));
                    }
                    if(photoFile2 != null){
                        pics.add(FnToolImage.getBitmapStrBase64(ConvertUtils.view2Bitmap(imageView102), 90));
                    }
                    if(photoFile3 != null){
                        pics.add(FnToolImage.getBitmapStrBase64(ConvertUtils.view2Bitmap(imageView103), 90));
                    }
                    // Stored as "[a, b]", the format the load step strips and splits.
                    contactTmp.setPic(pics.toString());

                    // New contacts start with usage 1, and an edit carries the old row's usage
                    // over.
                    contactTmp.setUsage(1);
                    if(editData){
                        if(data.size() > 0){
                            contactTmp.setUsage(data.get(0).getUsage());
                            // The old row is removed by its stored name and phone before the
                            // insert, so a changed name or phone replaces the contact instead of
                            // adding a second one.
                            DB.delete(data.get(0).getName(), data.get(0).getPhone());
                        }
                    }
                    DB.insert(contactTmp);
                    // Returns the possibly changed name and phone so the caller can reload the
                    // contact under its new key.
                    runOnUiThread(()->{
                        Intent intent1 = new Intent();
                        intent1.putExtra("name", editContactName.getText().toString());
                        intent1.putExtra("phone", editCellphone.getText().toString());
                        setResult(RESULT_OK,intent1);
                        ActivityContactAdd.this.finish();
                    });
                }).start();
            }
        });

        // Each slot sets both codes, so whichever source is picked, onActivityResult knows the
        // slot. Slot 1 uses camera code 4 and gallery code 5.
        imageView101.setOnClickListener(v->{
            selectPic = 4;
            selectPhoto = 5;
            BottomSheet();
        });
        imageView102.setOnClickListener(v->{
            selectPic = 2;
            selectPhoto = 6;
            BottomSheet();
        });
        imageView103.setOnClickListener(v->{
            selectPic = 3;
            selectPhoto = 7;
            BottomSheet();
        });
        // Clearing the slot also removes it from the photo check and from what is saved.
        imgDel1.setOnClickListener(v->{
            photoFile1 = null;
            imageView101.setImageResource(R.drawable.contact_default_pic);
            imgDel1.setVisibility(View.GONE);
        });
        imgDel2.setOnClickListener(v->{
            photoFile2 = null;
            imageView102.setImageResource(R.drawable.contact_default_pic);
            imgDel2.setVisibility(View.GONE);
        });
        imgDel3.setOnClickListener(v->{
            photoFile3 = null;
            imageView103.setImageResource(R.drawable.contact_default_pic);
            imgDel3.setVisibility(View.GONE);
        });
        // Opens the gallery picker with the current slot's gallery code. The BottomSheet call
        // afterwards collapses the sheet, because it is expanded while these buttons are in view.
        // Without storage permission, only an information dialog is shown.
        findViewById(R.id.photo).setOnClickListener(v -> {
            if (CheckPermission.hasStoragePermission(this)) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                startActivityForResult(pickIntent, selectPhoto);
            } else {
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.permission_require))
                        .setMessage(getString(R.string.permission_select_picture))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {

                        })
                        .show();
            }
            BottomSheet();
        });
        // Starts the camera for the current slot's camera code, then collapses the sheet.
        findViewById(R.id.camera).setOnClickListener(v->{
            openCamera(selectPic);
            BottomSheet();
        });
        findViewById(R.id.textCancel).setOnClickListener(v->{
            BottomSheet();
        });
    }

    //bottom sheet
    private void BottomSheet(){
        // Toggles the sheet. When expanded, it collapses and hides the textBg overlay. Otherwise
        // it expands and shows the overlay, and tapping the overlay collapses it again.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.ll_bottom_sheet));
        if (bottomSheetBehavior. getState() == BottomSheetBehavior. STATE_EXPANDED) {
            bottomSheetBehavior. setState(BottomSheetBehavior. STATE_COLLAPSED);
            findViewById(R.id.textBg).setVisibility(View.GONE);
        } else {
            bottomSheetBehavior. setState(BottomSheetBehavior. STATE_EXPANDED);
            findViewById(R.id.textBg).setVisibility(View.VISIBLE);
            // Set on every expand, replacing the earlier listener.
            findViewById(R.id.textBg).setOnClickListener(v->{
                bottomSheetBehavior. setState(BottomSheetBehavior. STATE_COLLAPSED);
                findViewById(R.id.textBg).setVisibility(View.GONE);
            });
        }
    }

    //開啟相機
    private void openCamera(int selectPic) {
        // Both camera and storage permission are required; otherwise only a dialog explains why.
        if (CheckPermission.hasCameraPermission(this) && CheckPermission.hasStoragePermission(this)) {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The target file is kept until the camera returns; the camera branch of
            // onActivityResult puts it in the slot of its request code.
            File outputUri = FnToolCamera.Companion.saveFileName(this);
            cameraFile = outputUri;
            // If no target file could be made, the camera is not started.
            if (outputUri != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", outputUri);
                } else {
                    photoUri = FnToolCamera.Companion.getDestinationUri(this);
                }
                // Lets the camera app write the picture into the URI it is given.
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The request code is the slot's camera code, e.g. 4 for slot 1.
                startActivityForResult(cameraIntent, selectPic);
            }

        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.permission_require))
                    .setMessage(getString(R.string.permission_take_picture))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {

                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 5 to 7 come from the gallery picker. Every other code is treated as a camera
        // result.
        if (requestCode == 5 || requestCode == 6 || requestCode == 7) {
            // A cancelled picker returns no intent, and the slot stays as it was.
            if (data == null) {
                return;
            }
            File file;
            // A single pick arrives through getData. When clip data holds items, only the first
            // one is used.
            if (data.getClipData() == null || data.getClipData().getItemCount() <= 0) {
                Uri selectedimage = data.getData();
                // The picked URI is resolved to a file path. The file is both loaded into the view
                // and kept as the slot marker.
                String path = FnToolCamera.Companion.pathFromInputStreamUri(ActivityContactAdd.this ,selectedimage);
                file = new File(path);
            } else {
                Uri uri = data.getClipData().getItemAt(0).getUri();
                String path = FnToolCamera.Companion.pathFromInputStreamUri(ActivityContactAdd.this ,uri);
                file = new File(path);
            }
            switch (requestCode) {
                case 5:
                    Glide.with(this).load(file).apply(new RequestOptions().centerCrop()).into(imageView101);
                    imgDel1.setVisibility(View.VISIBLE);
                    photoFile1 = file;
                    break;
                case 6:
                    Glide.with(this).load(file).apply(new RequestOptions().centerCrop()).into(imageView102);
                    imgDel2.setVisibility(View.VISIBLE);
                    photoFile2 = file;
                    break;
                case 7:
                    Glide.with(this).load(file).apply(new RequestOptions().centerCrop()).into(imageView103);
                    imgDel3.setVisibility(View.VISIBLE);
                    photoFile3 = file;
                    break;
            }
        } else {
            // A camera given EXTRA_OUTPUT may return no intent, so the file chosen in openCamera
            // is used instead.
            File file = cameraFile;
            // A cancelled capture leaves the slot and its view as they were.
            if (resultCode == RESULT_OK && file != null) {
                // Camera codes 4, 2 and 3 fill slots 1, 2 and 3; any other code is ignored.
                switch (requestCode) {
                    case 2:
                        Glide.with(this).load(file).apply(new RequestOptions().centerCrop()).into(imageView102);
                        imgDel2.setVisibility(View.VISIBLE);
                        photoFile2 = file;
                        break;
                    case 3:
                        Glide.with(this).load(file).apply(new RequestOptions().centerCrop()).into(imageView103);
                        imgDel3.setVisibility(View.VISIBLE);
                        photoFile3 = file;
                        break;
                    case 4:
                        Glide.with(this).load(file).apply(new RequestOptions().centerCrop()).into(imageView101);
                        imgDel1.setVisibility(View.VISIBLE);
                        photoFile1 = file;
                        break;
                }
            }
        }
    }

    //Findviewbyid
    private void findviewbyid(){
        imageView101 = findViewById(R.id.imageView101);
        imageView102 = findViewById(R.id.imageView102);
        imageView103 = findViewById(R.id.imageView103);
        editContactName = findViewById(R.id.editContactName);
        editCellphone = findViewById(R.id.editCellphone);
        editIdNumber = findViewById(R.id.editIdNumber);
        editContactNote = findViewById(R.id.editContactNote);
        imgDel1 = findViewById(R.id.imgDel1);
        imgDel2 = findViewById(R.id.imgDel2);
        imgDel3 = findViewById(R.id.imgDel3);
    }
}
