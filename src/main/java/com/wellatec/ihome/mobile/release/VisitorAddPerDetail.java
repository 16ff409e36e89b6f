/*
 * Edits one visitor row through addVisitorDao. With an index of 0 or more, the row with that
 * now_id is loaded into the form and overwritten on save; otherwise a new row gets the next
 * now_id. Car type and park are picked from dialogs fed by the two maps in the Intent, and the
 * chosen type's value is kept in parkType for saving. Database reads and writes run on worker
 * threads and the form is touched only on the UI thread; after a save the screen returns RESULT_OK
 * and closes.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.entity.addVisitorEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tool.BaseActivity;

/**
 * Adds one visitor to the list of a reservation, or edits the visitor "index" (its now_id): name, cellphone, car
 * type (from "visitor_car_type_value"), park id (from "car_park"), car colour, label and number.
 */
public class VisitorAddPerDetail extends BaseActivity {
    /**
     * carTypeValue maps a shown car type to its stored park type value; carPark maps the same
     * shown type to its park ids joined by "@@".
     */
    private HashMap<String, String> carTypeValue, carPark;
    /**
     * Stays empty when no type is chosen and none is loaded, and is saved that way.
     */
    private String parkType = "";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_add_per_detail);
        carTypeValue = (HashMap<String, String>) getIntent().getSerializableExtra("visitor_car_type_value");
        carPark = (HashMap<String, String>) getIntent().getSerializableExtra("car_park");
        // -1 when no index is given, which means a new visitor.
        int index = getIntent().getIntExtra("index", -1);
        addVisitorDao dao = resident.getDatabase(this).addVisitorDao();
        findViewById(com.wellatec.td.mobile.release.R.id.back).setOnClickListener(v -> finish());

        TextView carType = findViewById(R.id.text_car_type), park = findViewById(R.id.text_car_park);
        carType.setOnClickListener(v -> choose(new ArrayList<>(carTypeValue.keySet()), text -> {
            carType.setText(text);
            parkType = carTypeValue.get(text);
            // A park list belongs to one type, so choosing a new type clears the park chosen for
            // the old one.
            park.setText("");
        }));
        park.setOnClickListener(v -> {
            // Keyed by the shown type text, so nothing opens until a type is set; for "A@@B" the
            // dialog offers A and B.
            String spaces = carPark.get(carType.getText().toString());
            if (spaces != null) choose(List.of(spaces.split("@@")), park::setText);
        });

        if (index >= 0) {
            new Thread(() -> {
                // Expects a row with that now_id; get(0) throws on an empty result.
                addVisitorEntity v = dao.getSelect(index).get(0);
                runOnUiThread(() -> {
                    set(R.id.edit_name, v.getName());
                    set(R.id.edit_cellphone, v.getCellphone());
                    set(R.id.edit_car_color, v.getCarColor());
                    set(R.id.edit_car_label, v.getCarLabel());
                    set(R.id.edit_car_id, v.getCarId());
                    park.setText(v.getParkid());
                    parkType = v.getParkType();
                    // Finds the shown type from the stored value. If several types share that
                    // value, the last one in the map's iteration order is shown; with no match the
                    // type text stays as it was.
                    for (String type : carTypeValue.keySet()) if (type != null && carTypeValue.get(type).equals(parkType)) carType.setText(type);
                });
            }).start();
        }

        findViewById(R.id.btn_save).setOnClickListener(v -> {
            String name = get(R.id.edit_name), cellphone = get(R.id.edit_cellphone), carColor = get(R.id.edit_car_color),
                    carLabel = get(R.id.edit_car_label), carId = get(R.id.edit_car_id), parkid = park.getText().toString();
            // Name and phone are checked as step 1's single mode checks them; nothing is saved until both are given.
            StringBuilder missing = new StringBuilder();
            if (TextUtils.isEmpty(name)) missing.append(getString(R.string.請輸入訪客人數與訪客姓名));
            // When name and phone are both empty, the two messages are joined by a line break;
            // when only one is missing, its message appears alone.
            if (TextUtils.isEmpty(cellphone)) missing.append(missing.length() > 0 ? "\n" : "").append("請填寫訪客手機");
            if (missing.length() > 0) {
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.systemmessage))
                        .setMessage(missing).setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), null).show();
                return;
            }
            new Thread(() -> {
                if (index >= 0) {
                    // The row is read again at save time so that its five images, which this form
                    // does not edit, are written back unchanged.
                    addVisitorEntity old = dao.getSelect(index).get(0);
                    dao.updateData(index, name, cellphone, parkType, carColor, parkid, carLabel, carId,
                            old.getImage1(), old.getImage2(), old.getImage3(), old.getImage4(), old.getImage5());
                } else {
                    addVisitorEntity visitor = new addVisitorEntity();
                    // The new now_id is one above the highest stored, e.g. 4 when the highest is
                    // 3.
                    visitor.setNow_id(dao.getMaxIndex() + 1);
                    visitor.setName(name);
                    visitor.setCellphone(cellphone);
                    visitor.setParkType(parkType);
                    visitor.setCarColor(carColor);
                    visitor.setParkid(parkid);
                    visitor.setCarLabel(carLabel);
                    visitor.setCarId(carId);
                    dao.insert(visitor);
                }
                // The result and finish wait until the write is done, so the row is stored before
                // the caller gets RESULT_OK.
                runOnUiThread(() -> {
                    setResult(RESULT_OK);
                    finish();
                });
            }).start();
        });
    }

    private interface Choice {
        void chosen(String text);
    }

    private void choose(List<String> items, Choice choice) {
        // The array feeds the dialog and also maps the tapped index back to its text.
        String[] texts = items.toArray(new String[0]);
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setItems(texts, (dialog, which) -> choice.chosen(texts[which]))
                .show();
    }

    private String get(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void set(int id, String text) {
        ((EditText) findViewById(id)).setText(text);
    }
}
