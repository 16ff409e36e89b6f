/*
 * Lets the user pick a type from a spinner and an optional date range, then returns the choices to
 * the caller with RESULT_OK. The spinner lists "全部" first, followed by the "type" strings from the
 * launching intent. The date fields keep an unpadded year-month-day string while the labels show
 * the month through FnStringAddZero. Search returns only when no date is set or the helper accepts
 * the range; otherwise it warns and stays open.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import tool.BaseActivity;
import tool.FnToolString;
import tool.FnToolTime;

public class ActivityNewsFilter extends BaseActivity {
    ImageView back;
    NiceSpinner spinnerType;
    TextView textStartDate, textEndDate, textSearch;

    /**
     * An empty string means that date has not been picked.
     */
    String startDate = "", endDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter);
        findviewbyid();
        // Index 0 is always "全部", so a selected index maps straight into this list. The intent
        // must carry a "type" string list for addAll.
        List<String> dataset = new LinkedList<>(Arrays.asList("全部"));
        dataset.addAll(getIntent().getStringArrayListExtra("type"));
        spinnerType.attachDataSource(dataset);

        back.setOnClickListener(view -> finish());
        textStartDate.setOnClickListener(view -> {
            // Each picker opens at today's date.
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // 获取当前年份
            int mMonth = c.get(Calendar.MONTH);// 获取当前月份
            int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, (view1, year, month, dayOfMonth) -> {
                // The picker's month is 0-based, hence the +1. Picker month 2 and day 5 store as
                // year-3-5 in startDate, while the label passes the month through FnStringAddZero.
                String date = "" + year + "-" + FnToolString.FnStringAddZero(String.valueOf(month + 1))
                        + "-" + dayOfMonth;
                startDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                textStartDate.setText(date);
            }, mYear, mMonth, mDay);
            datePickerDialog.show();

        });
        textEndDate.setOnClickListener(view -> {
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // 获取当前年份
            int mMonth = c.get(Calendar.MONTH);// 获取当前月份
            int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, (view12, year, month, dayOfMonth) -> {
                String date = year + "-" + FnToolString.FnStringAddZero(String.valueOf(month + 1))
                        + "-" + dayOfMonth;
                endDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                textEndDate.setText(date);
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });
        textSearch.setOnClickListener(view -> {
            // Returns when both dates are empty, or when FnToolTime.isDate2Bigger accepts
            // startDate against endDate. The type sent back is the selected list entry, "全部" for
            // index 0.
            if ((startDate.isEmpty() && endDate.isEmpty()) || FnToolTime.isDate2Bigger(startDate, endDate)) {
                Intent data = new Intent();
                data.putExtra("startDate", startDate);
                data.putExtra("endDate", endDate);
                data.putExtra("type", dataset.get(spinnerType.getSelectedIndex()));
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                // Anything else shows the ordering warning and keeps the filter open with its
                // current choices.
                AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.system_message))
                        .setMessage(getString(R.string.起始日期不得大於結束日期))
                        .setPositiveButton(getString(R.string.confirm), null)
                        .show();
            }
        });
    }

    /**
     * The back button id comes from the R class of another package.
     */
    private void findviewbyid() {
        back = (ImageView) findViewById(com.wellatec.td.mobile.release.R.id.back);
        spinnerType = (NiceSpinner) findViewById(R.id.spinnerType);
        textStartDate = (TextView) findViewById(R.id.textStartDate);
        textEndDate = findViewById(R.id.textEndDate);
        textSearch = findViewById(R.id.textSearch);
    }
}
