/*
 * Shows a list of door and lock devices grouped under type header rows, keeping headers and
 * devices together in one shared list of string maps. A row is a header when its map has a
 * "header" key, and getItemViewType, onCreateViewHolder and onBindViewHolder all branch on that.
 * setType prepends header rows, and setItem adds or removes one device row, adds or drops its
 * header, then re-sorts the list. Tapping a device row calls openDoor on the hosting
 * AccessControlListActivity, and compare reports whether any row has a given Bluetooth UID.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.AccessControlListActivity;
import com.wellatec.td.mobile.release.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdapterAccessControl extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored by reference, so changes made here also show up in the caller's
     * list and in what getData returns.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Filled by setType with a copy of the type list it is given.
     */
    private List<HashMap<String, String>> type =new ArrayList<>();
    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }
    public AdapterAccessControl(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Prepends one header row per map entry, each at index 0, so they end up in reverse order:
     * [{A=113}, {B=114}] leaves B's header first, then A's. Nothing is sorted here.
     */
    public void setType(List<HashMap<String, String>> type) { // each map: type name -> device_type

        this.type.clear();
        this.type.addAll(type);

        for(HashMap<String, String> hashMap : type){
            for(String key : hashMap.keySet()) {
                String device_type = hashMap.get(key);

                // Every key except header, device_type and device_type_name is "", so a header
                // equals, by HashMap equality, any header that setItem builds later for the same
                // name and type.
                HashMap<String, String> headr = new HashMap<>();
                headr.put("header", key);
                headr.put("person_order_id", "");
                headr.put("company_id", "");
                headr.put("comid", "");
                headr.put("person_id", "");
                headr.put("device_id", "");
                headr.put("device_name", "");
                headr.put("device_number", "");
                headr.put("device_type", device_type);
                headr.put("device_type_name", key);
                headr.put("bluetooth_uid", "");
                headr.put("start_date", "");
                headr.put("end_date", "");
                headr.put("created_at", "");
                headr.put("updated_at", "");
                this.data.add(0,headr);
            }
        }
    }

    /**
     * When delete is false the item is added, otherwise it is removed. delete must be non-null,
     * since unboxing a null Boolean throws before anything is changed.
     */
    public void setItem(HashMap<String, String> item,Boolean delete){

        // With a null list nothing is changed, but the view is still refreshed at the end.
        if(data!=null){

            if(!delete){
                // Appended at the end; the sort below moves it next to its type.
                data.add(item);
                // iterate over a copy, headers are inserted into data inside the loop
                for(HashMap<String, String> device :new ArrayList<>(data)){

                    HashMap<String, String> headr = new HashMap<>();
                    headr.put("header", device.get("device_type_name"));
                    headr.put("person_order_id", "");
                    headr.put("company_id", "");
                    headr.put("comid", "");
                    headr.put("person_id", "");
                    headr.put("device_id", "");
                    headr.put("device_name", "");
                    headr.put("device_number", "");
                    headr.put("device_type", device.get("device_type"));
                    headr.put("device_type_name", device.get("device_type_name"));
                    headr.put("bluetooth_uid", "");
                    headr.put("start_date", "");
                    headr.put("end_date", "");
                    headr.put("created_at", "");
                    headr.put("updated_at", "");

                    // Only device rows produce headers. contains compares all 15 keys, so a header
                    // already made by setType or an earlier call for the same name and type is not
                    // added twice.
                    if(!device.containsKey("header")){
                        if(!data.contains(headr)){
                            data.add(0,headr);
                        }
                    }
                }

            }
            else {

                // Removes the first row equal to item, compared by map content.
                data.remove(item);

                String device_type_name=item.get("device_type_name");
                boolean is_delete_header=true; // 要不要删除头部
                // The header is kept while at least one other non-header row still has the same
                // device_type_name.
                for(HashMap<String, String> device :data){
                    if(TextUtils.equals(device.get("device_type_name"),device_type_name)
                            && !device.containsKey("header")) {
                        is_delete_header=false;
                    }
                }
                if(is_delete_header){
                    HashMap<String, String> headr = new HashMap<>();
                    headr.put("header", device_type_name);
                    headr.put("person_order_id", "");
                    headr.put("company_id", "");
                    headr.put("comid", "");
                    headr.put("person_id", "");
                    headr.put("device_id", "");
                    headr.put("device_name", "");
                    headr.put("device_number", "");
                    headr.put("device_type", item.get("device_type"));
                    headr.put("device_type_name", device_type_name);
                    headr.put("bluetooth_uid", "");
                    headr.put("start_date", "");
                    headr.put("end_date", "");
                    headr.put("created_at", "");
                    headr.put("updated_at", "");
                    // This matches only a header whose device_type equals the removed item's,
                    // because all fields take part in map equality.
                    this.data.remove(headr);
                }
            }
            //依照device_type排序
            Collections.sort(this.data, (o1, o2) -> {

                // Rows sort descending by device_type compared as strings, so "114" comes before
                // "113". Ties compare the lengths of device_type_name as numbers, shorter first.
                // Collections.sort is stable, so a header inserted at index 0 stays ahead of
                // devices with the same type and name length.
                int compareValue = 0;
                // If either row lacks device_type or device_type_name, the NullPointerException is
                // caught and compareValue stays 0, so the two rows count as equal.
                try {
                    compareValue = o2.get("device_type").compareTo(o1.get("device_type"));
                    if (compareValue == 0) {
                        compareValue = Integer.compare(o1.get("device_type_name").length(), o2.get("device_type_name").length());
                    }
                } catch (NullPointerException e) {e.printStackTrace();}
                return compareValue;
            });
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true at the first row whose bluetooth_uid matches blueuuid, ignoring case: "ab:cd"
     * matches "AB:CD". blueuuid must be non-null.
     */
    public boolean compare(String blueuuid){
        for(HashMap<String, String> hashMap :data){
            // Header rows store "" here and are skipped. Every row must have a non-null
            // bluetooth_uid, or this throws.
            if(!hashMap.get("bluetooth_uid").isEmpty()){
                if(TextUtils.equals(hashMap.get("bluetooth_uid").toUpperCase(),blueuuid.toUpperCase())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too.
     */
    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textType;
        /**
         * Root layout whose top constraint is rewritten on each bind.
         */
        ConstraintLayout con;

        HeaderViewHolder(View itemView) {
            super(itemView);
            textType = itemView.findViewById(R.id.textType);
            con = itemView.findViewById(R.id.con);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView textName;
        ItemViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            textName = itemView.findViewById(R.id.textName);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 0 is the header type returned by getItemViewType; any other value inflates a device row.
        if(viewType == 0){  // 第一層
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.access_control_header_items, parent, false);
            return new HeaderViewHolder(itemLayoutView);
        }else {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.access_control_items, parent, false);
            return new ItemViewHolder(itemLayoutView);
        }
    }

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            // Reads the position from the holder instead of the position argument. The click
            // listener keeps this index and reads the row at that index when tapped.
            int index=   holder.getAdapterPosition();
            if (holder instanceof ItemViewHolder) { // 第二層

                ((ItemViewHolder)holder).textName.setText( this.data.get(index).get("device_name") );

                int lock_icon;
                // A row without device_type throws here, and the outer catch leaves the row partly
                // bound.
                switch (this.data.get(index).get("device_type")){ // icon by device_type
                    case "113" :
                        lock_icon=R.drawable.cardreadlock;
                        break;
                    case "114" :
                        lock_icon=R.drawable.elevator_2x;
                        break;
                    default:
                        lock_icon=R.drawable.ele_lock;
                        break;
                }

                // Loads the icon as a 100×100 circle, caching the decoded resource on disk.
                Glide.with(context)
                        .load(lock_icon)
                        .apply(new RequestOptions()
                                .override(100, 100)
                                .circleCrop()
                                .placeholder(R.drawable.progress_animation)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(((ItemViewHolder)holder).imgIcon);

                // Does nothing when the adapter was built with any other Context. Otherwise it
                // passes the row's device_id and device_name.
                holder.itemView.setOnClickListener(v -> {
                    if(context instanceof AccessControlListActivity){
                        ((AccessControlListActivity) context).openDoor(data.get(index).get("device_id"),data.get(index).get("device_name"));
                    }
                });


            } else if(holder instanceof HeaderViewHolder){  // 第一層

                // The margin is set on every bind because holders are recycled: a header that was
                // first at position 0 keeps 8 unless it is reset to 48 elsewhere.
                int margin=48;
                if(index==0){  // the first header gets a smaller top margin
                    margin=8;
                }
                // Copies the layout's current constraints, replaces only textType's top link with
                // one to the parent using the chosen margin, then writes them back.
                ConstraintSet set = new ConstraintSet();
                set.clone(((HeaderViewHolder)holder).con);

                set.clear(R.id.textType,ConstraintSet.TOP);
                set.connect(((HeaderViewHolder)holder).textType.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,margin);

                set.applyTo(((HeaderViewHolder)holder).con);

                ((HeaderViewHolder)holder).textType.setText(data.get(index).get("header"));

            }
        }catch (Exception e){
            // Any failure while binding is only logged, so the row may show stale content from its
            // last use.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the presence of the key counts, not its value.
        if (data.get(position).containsKey("header")) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
