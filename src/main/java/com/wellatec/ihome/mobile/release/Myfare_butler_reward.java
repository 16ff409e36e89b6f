/*
 * Shows a two-column grid of four reward categories. Each cell is built from a drawable id and a
 * localized title that share the same index in drawable_Image and title. onCreate fills title
 * before calling findviewbyid, which builds the list, adapter and grid. Tapping a cell's icon
 * picks the next screen by matching its title against the same localized strings: the first
 * category opens Myfare_butler_reward_bill with view_type "0", and the other three open
 * Myfare_butler_reward_superlotto with only a title extra. A saved background color, if present,
 * tints the page and the footer toolbar.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import tool.BaseActivity;
import tool.FnToolBar;

public class Myfare_butler_reward extends BaseActivity {
    private ImageView back;
    /**
     * Index i pairs with title[i], and this array's length sets how many cells are built, so both
     * arrays must keep the same length and order.
     */
    private int[] drawable_Image = {R.drawable.invoice,
            R.drawable.power_invoice,
            R.drawable.big_lottery_invoice,
            R.drawable.invoice_539};
    /**
     * Filled in onCreate because getString needs the activity's resources; it is null before that,
     * so findviewbyid must not run earlier.
     */
    private String[] title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the background_color key is read from this preferences file.
        SharedPreferences mSharedPreferences = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        setContentView(R.layout.main_life);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.ring_menu_11));
        // Must come before findviewbyid, which reads title[i] for each of the four cells.
        title = new String[]{
                getString(R.string.invoice),
                getString(R.string.Power_invoice),
                getString(R.string.Big_Lottery_invoice),
                getString(R.string.invoice_539)};
        findviewbyid();
        // The footer view comes from FnToolBar, and its toolbar child is recolored below along
        // with the page.
        View footer = new FnToolBar().footer(this, (ConstraintLayout) findViewById(R.id.linearlayout), this);
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);
        ConstraintLayout constraintLayout_toolbar = (ConstraintLayout) footer.findViewById(R.id.toolbar);
        // An empty or missing value keeps the layout's own colors; a non-empty value must be text
        // Color.parseColor accepts, such as "#RRGGBB", or it throws and onCreate fails.
        if (!TextUtils.isEmpty(Objects.requireNonNull(mSharedPreferences.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(mSharedPreferences.getString("background_color", "")));
            constraintLayout_toolbar.setBackgroundColor(Color.parseColor(mSharedPreferences.getString("background_color", "")));
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void findviewbyid() {
        // This id comes from a different package's R class, so the view must exist under that id
        // in the inflated layout.
        back = (ImageView) findViewById(com.wellatec.td.mobile.release.R.id.back);
        RecyclerView mRecyclerView = findViewById(R.id.recycle_view);
        // Two spans laid out vertically, so the four items fill two rows of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        List<HashMap<String, String>> mItemList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < drawable_Image.length; i++) {
            HashMap<String, String> mMap = new HashMap<String, String>();
            // The map holds only strings, so the resource id is stored as decimal text and parsed
            // back with Integer.parseInt in onBindViewHolder.
            mMap.put("image", drawable_Image[i] + "");
            mMap.put("title", title[i] + "");
            mItemList.add(mMap);
        }

        mRecyclerView.setLayoutManager(gridLayoutManager);
        MainAdapter mAdapter = new MainAdapter(Myfare_butler_reward.this, mItemList);
        mRecyclerView.setAdapter(mAdapter);
        /*設置分隔線*/
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#FFFFFF")));
        // The divider drawable is white, and a height of 10 is passed to the DividerItemDecoration
        // class, which decides how it is used.
        mDividerItemDecoration.setHeight(10);
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
    }

    /**
     * Binds each map entry to an icon and a caption and routes icon taps; the list is the one
     * built in findviewbyid and is not changed afterwards.
     */
    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<HashMap<String, String>> itemList;
        private Context context;

        MainAdapter(Context context, List<HashMap<String, String>> itemList) {
            this.context = context;
            this.itemList = itemList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.life_itemview, viewGroup, false);
            return new BodyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((BodyViewHolder) holder).image_icon.setImageResource(Integer.parseInt(itemList.get(position).get("image")));
            ((BodyViewHolder) holder).text_title.setText(itemList.get(position).get("title"));
            ((BodyViewHolder) holder).image_icon.setOnClickListener(new View.OnClickListener() {
                // One Intent is kept per bound listener, so a second tap on the same icon sets the
                // same class and extras again before restarting.
                Intent i = new Intent();

                @Override
                public void onClick(View view) {
                    // Routing compares the shown title with getString results, not the position,
                    // so both sides stay in step when a string resource changes; reordering the
                    // arrays keeps each title going to its own screen.
                    if (TextUtils.equals(getString(R.string.invoice), itemList.get(position).get("title"))) {
                        i.setClass(Myfare_butler_reward.this, Myfare_butler_reward_bill.class);
                        i.putExtra("title", getString(R.string.invoice));
                        i.putExtra("view_type", "0");
                    } else if (TextUtils.equals(getString(R.string.Power_invoice), itemList.get(position).get("title"))) {
                        i.setClass(Myfare_butler_reward.this, Myfare_butler_reward_superlotto.class);
                        i.putExtra("title", getString(R.string.Power_invoice));
                    } else if (TextUtils.equals(getString(R.string.Big_Lottery_invoice), itemList.get(position).get("title"))) {
                        i.setClass(Myfare_butler_reward.this, Myfare_butler_reward_superlotto.class);
                        i.putExtra("title", getString(R.string.Big_Lottery_invoice));
                    } else if (TextUtils.equals(getString(R.string.invoice_539), itemList.get(position).get("title"))) {
                        i.setClass(Myfare_butler_reward.this, Myfare_butler_reward_superlotto.class);
                        i.putExtra("title", getString(R.string.invoice_539));
                    }
                    // Each of the four titles matches exactly one branch above, so the Intent
                    // always has a target class here.
                    startActivity(i);

                }
            });
        }

        @Override
        public int getItemCount() {
            // Equals drawable_Image.length, four cells.
            return itemList.size();
        }

        class BodyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_icon;
            TextView text_title;

            BodyViewHolder(View itemView) {
                super(itemView);
                image_icon = itemView.findViewById(R.id.image_icon);
                text_title = itemView.findViewById(R.id.text_title);
            }
        }
    }

}
