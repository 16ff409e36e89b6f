/*
 * Binds a list of picture sources to rows. Position 0 is always the add-picture slot, which calls
 * take_picture on the owning MyfarePersonPalette. Every later position loads items.get(position)
 * with Glide and sends taps to setBackground and delete_image on that same screen. The list's
 * first entry is never loaded, so the list needs one leading entry to stand behind the add slot.
 * An empty list shows nothing, not even the add slot.
 */
package com.wellatec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfarePersonPalette;
import com.wellatec.td.mobile.release.R;

import java.io.File;
import java.util.List;

/**
 * The strip of building pictures: slot 0 adds a picture, each other slot shows one (an https URL, fetched with
 * the login token, or a local file), makes it the header when tapped, and deletes it.
 */
public class PersonPaletteAdapter extends RecyclerView.Adapter<PersonPaletteAdapter.PictureHolder> {
    private final MyfarePersonPalette palette;
    /**
     * Index-aligned with the rows; entry 0 stands behind the add slot and is never read.
     */
    private List<String> items;

    public PersonPaletteAdapter(MyfarePersonPalette palette, List<String> items) {
        this.palette = palette;
        this.items = items;
    }

    /**
     * Only swaps the reference; the rows change once a RecyclerView notify method is called.
     */
    public void setItem(List<String> items) {
        this.items = items;
    }

    static class PictureHolder extends RecyclerView.ViewHolder {
        final ImageView picture, delete;

        PictureHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.img_background);
            delete = itemView.findViewById(R.id.img_delete);
            // Only the picture and the delete icon are used, so the layout's text label is hidden
            // once per view, not on every bind.
            itemView.findViewById(R.id.textbackground).setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PictureHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_image_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
        // Both branches set the row's click listener, so a recycled view never keeps the listener
        // of a row it showed before.
        if (position == 0) {
            holder.picture.setImageResource(R.drawable.add_picture);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> palette.take_picture());
            return;
        }
        String url = items.get(position);
        // A source containing "https:" is fetched with access_token as its Authorization header,
        // read at bind time. Anything else is taken as a local path and served through the app's
        // FileProvider, whose getUriForFile throws IllegalArgumentException for a path outside its
        // configured roots.
        Object source = url.contains("https:")
                ? new GlideUrl(url, new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build())
                : FileProvider.getUriForFile(palette, palette.getPackageName() + ".fileprovider", new File(url));
        Glide.with(palette).load(source).placeholder(R.drawable.progress_animation).error(R.drawable.no_image).centerCrop().into(holder.picture);
        holder.delete.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(v -> palette.setBackground(url));
        // The position is read at tap time rather than captured at bind, so a delete still targets
        // the right row after earlier rows were removed.
        holder.delete.setOnClickListener(v -> palette.delete_image(items, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
