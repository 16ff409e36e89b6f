/*
 * A bottom sheet that previews waiting mail items from a JSON array string passed in the "data"
 * argument. onCreateView converts each array element into a getPackageDataBean.Msg with Gson and
 * adds it to data. onStart then sets up the list with a thin black divider and the
 * ReyclerViewAdapterMailWaitPreview adapter, and makes the sheet 90% of the screen height, with
 * the peek height matching that in onCreateDialog.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.ReyclerViewAdapterMailWaitPreview;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

import javabeans.getPackageDataBean;

import org.json.JSONArray;
import org.json.JSONException;

import tool.UIUtil;

public class BottomSheetMailPreview extends BottomSheetDialogFragment {
    private final String TAG = "BottomSheetMailPic";

    /**
     * Filled in onCreateView and read by the adapter that onStart creates.
     */
    private ArrayList<getPackageDataBean.Msg> data = new ArrayList<>();

    /**
     * Returns a fresh fragment without arguments; the caller must add a "data" string before it is
     * shown.
     */
    public BottomSheetMailPreview newInstance (){
        BottomSheetMailPreview fragment = new BottomSheetMailPreview();

        return fragment;
    }

    @Override
    public Dialog onCreateDialog( @Nullable Bundle savedInstanceState ) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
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
        View view = inflater.inflate(R.layout.bottom_sheet_mail_preview, container, false);

        try {
            // A malformed array, or a non-object element, ends parsing in the catch, leaving only
            // the items added before the failure.
            JSONArray jsonArray = new JSONArray(getArguments().getString("data"));
            for( int i=0 ; i<jsonArray.length() ; i++ ){
                Gson gson = new Gson();
                getPackageDataBean.Msg d = gson.fromJson(jsonArray.getJSONObject(i).toString(), getPackageDataBean.Msg.class);
                data.add(d);
            }
        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Layout manager and adapter are set on each onStart, and the adapter sees the list as
        // parsed so far.
        RecyclerView recyclerView = getView().findViewById(com.wellatec.td.mobile.release.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // A 2 px black divider separates the rows, added once though onStart runs at every return.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration( requireContext(), LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#000000")) );
        dividerItemDecoration.setHeight(2);
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(new ReyclerViewAdapterMailWaitPreview(requireContext(), data));
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        // The view height matches the peek height from onCreateDialog, so the sheet opens at 90%
        // of the screen.
        layoutParams.height = (int) (UIUtil.getScreenHeight(requireContext())*0.9);
        getView().setLayoutParams(layoutParams);
    }
}
