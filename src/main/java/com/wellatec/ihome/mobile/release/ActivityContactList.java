/*
 * Lists the stored contacts, filters them as the user types and, when opened for selection,
 * returns the ticked ones to the caller. Each onResume reads the contacts on a worker thread,
 * copies them into contactEntityCustom rows sorted by usage (highest first) and, on the UI thread,
 * builds a new adapter over that full list in dataCustom. The search watcher copies matching rows
 * from dataCustom into searchData and swaps the adapter's items, while the confirm view reads the
 * rows' select flags back. The intent's extras "select" and "multiple" decide whether the confirm
 * view shows and which list it reads.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterContactList;
import com.wellatec.sqlite.entity.contactEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import tool.BaseActivity;

public class ActivityContactList extends BaseActivity {
    SharedPreferences settings;
    private EditText editSearchContact;
    private RecyclerView recyclerContact;
    private AdapterContactList adapter = null;
    /**
     * Raw rows from the last database read, replaced on the worker thread in onResume.
     */
    private List<contactEntity> data = new ArrayList<>();
    /**
     * Full sorted list the current adapter was built from; it is the source for every search and
     * for the multiple-mode result.
     */
    private List<contactEntityCustom> dataCustom = new ArrayList<>();
    /**
     * One list reused for search results: it is cleared on each non-empty query and refilled, so
     * the adapter holding it sees the new contents.
     */
    private List<contactEntityCustom> searchData = new ArrayList<>();
    private Boolean select = false;
    private Boolean multiple = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        findviewbyid();
        ConstraintLayout constraintLayout = (ConstraintLayout) this.findViewById(R.id.constraintLayout2);
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        this.findViewById(com.wellatec.td.mobile.release.R.id.back).setOnClickListener(v -> finish());
        this.findViewById(R.id.imgContactAdd).setOnClickListener(v -> startActivity(new Intent(this, ActivityContactAdd.class)));
        editSearchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty query puts the full list back instead of filtering.
                if (TextUtils.isEmpty(editSearchContact.getText().toString())) {
                    if (adapter != null) {
                        adapter.setItem(dataCustom);
                    }
                } else {
                    searchData.clear();
                    if (adapter != null) {
                        for (int j = 0; j < dataCustom.size(); j++) {
                            // Matching is a case-sensitive substring test on name or phone; for
                            // example "09" matches phone "0912345678", but "ann" does not match
                            // the name "Ann".
                            if (dataCustom.get(j).getName().indexOf(editSearchContact.getText().toString()) != -1 || dataCustom.get(j).getPhone().indexOf(editSearchContact.getText().toString()) != -1) {
                                Log.d("TAG", "onTextChanged: " + dataCustom.get(j).getPhone());
                                searchData.add(dataCustom.get(j));
                            }
                        }
                        // The filtered rows are sorted again by usage, so the most used matches
                        // stay first.
                        sortData(searchData);
                        adapter.setItem(searchData);
                    }
                }
                // The empty state shows while no adapter exists yet (load not finished or no
                // contacts) and when the filter matched nothing.
                if (adapter == null || adapter.getItem().size() <= 0) {
                    findViewById(R.id.imgNoContact).setVisibility(View.VISIBLE);
                    findViewById(R.id.textNoContact).setVisibility(View.VISIBLE);
                    recyclerContact.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.imgNoContact).setVisibility(View.GONE);
                    findViewById(R.id.textNoContact).setVisibility(View.GONE);
                    recyclerContact.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        select = getIntent().getExtras().getBoolean("select", false);
        multiple = getIntent().getExtras().getBoolean("multiple", false);
        // In select mode the confirm view replaces the add button; otherwise only the add button
        // shows.
        if (select) {
            this.findViewById(R.id.textView205).setVisibility(View.VISIBLE);
            this.findViewById(R.id.imgContactAdd).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.textView205).setVisibility(View.GONE);
            this.findViewById(R.id.imgContactAdd).setVisibility(View.VISIBLE);
        }
        this.findViewById(R.id.textView205).setOnClickListener(v -> {
            if (adapter != null) {
                // The result extra "array" is an ArrayList of maps with keys "name" and "phone",
                // one per ticked entry. RESULT_OK is still returned when nothing is ticked, with
                // an empty list. Multiple mode returns the ticked entries the search hides too;
                // single mode only the one ticked in the list shown.
                ArrayList<HashMap<String, String>> data = new ArrayList<>();
                for (contactEntityCustom entity : multiple ? dataCustom : adapter.getItem()) {
                    if (entity.getSelect()) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("name", entity.getName());
                        hashMap.put("phone", entity.getPhone());
                        data.add(hashMap);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("array", data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Thread(() -> {
            // The database is read off the main thread; the rows are copied into unticked
            // contactEntityCustom items below.
            data = resident.getDatabase(ActivityContactList.this).contactDao().getContact();
            // A new list is filled here and handed to the views on the UI thread, so the list the
            // adapter shows is never changed from this thread.
            List<contactEntityCustom> rows = new ArrayList<>();
            for (contactEntity entity : data) {
                contactEntityCustom item = new contactEntityCustom();
                item.setIdentification(entity.getIdentification());
                item.setName(entity.getName());
                item.setNote(entity.getNote());
                item.setPhone(entity.getPhone());
                item.setPic(entity.getPic());
                item.setUsage(entity.getUsage());
                rows.add(item);
            }
            sortData(rows);
            runOnUiThread(() -> {
                dataCustom = rows;
                // A new adapter is built on every resume from fresh unticked rows, so ticks made
                // before leaving the screen are not kept.
                if (data.size() > 0) {
                    adapter = new AdapterContactList(ActivityContactList.this, dataCustom);
                    recyclerContact.setAdapter(adapter);
                    // The adapter gets the select and multiple modes after it is attached, and
                    // again for each new adapter.
                    adapter.setSelect(select, multiple);
                    findViewById(R.id.imgNoContact).setVisibility(View.GONE);
                    findViewById(R.id.textNoContact).setVisibility(View.GONE);
                    recyclerContact.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.imgNoContact).setVisibility(View.VISIBLE);
                    findViewById(R.id.textNoContact).setVisibility(View.VISIBLE);
                    recyclerContact.setVisibility(View.GONE);
                }
            });
        }).start();
    }

    private void findviewbyid() {
        editSearchContact = (EditText) findViewById(R.id.editSearchContact);
        recyclerContact = (RecyclerView) findViewById(R.id.recyclerContact);
        // Rows are stacked vertically with a divider drawn in "#eeeeee", given a height of 20
        // through setHeight.
        recyclerContact.setLayoutManager(new LinearLayoutManager(ActivityContactList.this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ActivityContactList.this, 1, new ColorDrawable(Color.parseColor("#eeeeee")));
        itemDecoration.setHeight(20);
        recyclerContact.addItemDecoration(itemDecoration);
    }

    /**
     * Sorts in place by usage, highest first: usages 5 and 2 give 2 - 5 = -3, so the row with 5
     * comes first. Rows with equal usage compare as equal.
     */
    private void sortData(List<contactEntityCustom> data) {
        Collections.sort(data, (o1, o2) -> {
            int usage;
            try {
                usage = o2.getUsage() - o1.getUsage();
            } catch (NullPointerException e) {
                e.printStackTrace();
                usage = 0;
            }
            return usage;
        });
    }

    /**
     * One list row, holding the contact fields plus the select flag the adapter sets when a row is
     * ticked. Strings start as "", usage as 0 and select as false.
     */
    public class contactEntityCustom {
        private String name = "";
        private String phone = "";
        private String identification = "";
        private String note = "";
        private String pic = "";
        private int usage = 0;
        private Boolean select = false;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getIdentification() {
            return identification;
        }

        public void setIdentification(String identification) {
            this.identification = identification;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getUsage() {
            return usage;
        }

        public void setUsage(int usage) {
            this.usage = usage;
        }

        public Boolean getSelect() {
            return select;
        }

        public void setSelect(Boolean select) {
            this.select = select;
        }
    }
}
