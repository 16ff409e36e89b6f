/*
 * A bottom sheet that shows the pictures and times of one mail item, reading a MailPicBean from
 * the "data" argument. onCreateView fills the header with the type label and extcode and reverses
 * both lists, and onStart attaches the adapter and sets the height. Both the peek height and the
 * view height are 90% of the screen, so the sheet opens almost fully.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.RecyclerViewAdapterMailPic;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Collections;

import javabeans.MailPicBean;

import tool.UIUtil;

public class BottomSheetMailPic extends BottomSheetDialogFragment {
    private final String TAG = "BottomSheetMailPic";

    ArrayList<String> timeArray, picArray;

    /**
     * Instance method returning a new fragment with no arguments; the caller must set a bundle
     * with "data" before showing it, because onCreateView reads it.
     */
    public BottomSheetMailPic newInstance (){
        BottomSheetMailPic fragment = new BottomSheetMailPic();

        return fragment;
    }

    @Override
    public Dialog onCreateDialog( @Nullable Bundle savedInstanceState ) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Waits for show, when the design_bottom_sheet frame exists, before its behavior can be
        // fetched and given the peek height.
        dialog.setOnShowListener(dialogInterface -> {
            final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            final FrameLayout frameLayout = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
            bottomSheetBehavior.setPeekHeight( (int) (UIUtil.getScreenHeight(requireContext())*0.9));
        });

        return dialog;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogCircle);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.bottom_sheet_mail_pic, container, false);

        // Fails with an exception if arguments are missing or "data" is not a MailPicBean.
        MailPicBean data = (MailPicBean) getArguments().getSerializable("data");
        String type = getTypeName(data.getpTypeName());

        // The view id comes from the com.wellatec.td.mobile.release R class.
        RecyclerView recyclerView = view.findViewById(com.wellatec.td.mobile.release.R.id.recyclerview);
        TextView textExtcode = view.findViewById(R.id.textExtcode2);
        // For type "1" and extcode "A12" the header reads "(" plus the 信函 string plus ") A12"; an
        // unknown type gives an empty label, so the text starts with a space.
        textExtcode.setText(type+" "+data.getExtcode());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration( requireContext(), LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#FFFFFF")) );
        // The white 20 px divider is added here, once per created view, not in onStart.
        dividerItemDecoration.setHeight(20);
        recyclerView.addItemDecoration(dividerItemDecoration);

        timeArray = data.getTime();
        picArray = data.getPic();

        // 逆排序圖片及時間陣列
        Collections.reverse(timeArray);
        Collections.reverse(picArray);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is built here from the lists prepared in onCreateView, so onCreateView must
        // already have run.
        RecyclerView recyclerView = getView().findViewById(com.wellatec.td.mobile.release.R.id.recyclerview);
        recyclerView.setAdapter(new RecyclerViewAdapterMailPic(requireContext(), timeArray, picArray));
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        // Sets the height on the view as well as the peek height, so the sheet content fills 90%
        // of the screen.
        layoutParams.height = (int) (UIUtil.getScreenHeight(requireContext())*0.9);
        getView().setLayoutParams(layoutParams);
    }

    /**
     * Maps a type code to a bracketed label from string resources; codes outside 1–6, 100 and 101
     * give "", and a null code throws in the switch.
     */
    private String getTypeName(String type) {
        StringBuilder data = new StringBuilder();
        switch (type) {
            case "1": // 一般信函
                data.append("(").append(getString(R.string.信函)).append(")");
                break;
            case "2": // 印刷品
                data.append("(").append(getString(R.string.印刷品)).append(")");
                break;
            case "3": // 小包
                data.append("(").append(getString(R.string.小包)).append(")");
                break;
            case "4": // 包裹
                data.append("(").append(getString(R.string.包裹)).append(")");
                break;
            case "5": // 掛號
                data.append("(").append(getString(R.string.掛號)).append(")");
                break;
            case "6": // 衣物
                data.append("(").append(getString(R.string.衣物)).append(")");
                break;
            case "100": // 物品
                data.append("(").append(getString(R.string.物品)).append(")");
                break;
            case "101": // 現金
                data.append("(").append(getString(R.string.現金)).append(")");
                break;
        }

        return data.toString();
    }
}
