/*
 * RecyclerView adapter for the AvazWebSearch image grid. Each cell loads its thumbnail URL with
 * Glide as a bitmap, sized to 600 by 600, into its ImageView. A tap on a cell is forwarded with
 * its adapter position to the ItemClickListener set by setClickListener. The list is held by
 * reference, so it reflects whatever the activity puts in it.
 */
package com.belrinex.autism.en.avaz.screens.Customization;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;

class CustomGrid extends RecyclerView.Adapter<CustomGrid.ViewHolder> {
    private ArrayList<AvazWebSearch.ImageModel> web;
    private Context mContext;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    CustomGrid(Context c, ArrayList<AvazWebSearch.ImageModel> imagesData) {
        this.mContext = c;
        this.web = imagesData;
        this.mInflater = LayoutInflater.from(mContext);
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(com.belrinex.autism.en.avaz_lite.R.layout.websearch_grid_single, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view in each cell
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Loads the thumbnail, not the full image, and requests it at a fixed 600 by 600 size.
        Glide.with(mContext)
                .load(web.get(position).thumbnailUrl)
                .asBitmap()
                .override(600, 600)
                .into(new BitmapImageViewTarget(holder.imageView));
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // A null list is shown as an empty grid.
        if (web == null)
            return 0;
        else
            return web.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView =  itemView.findViewById(com.belrinex.autism.en.avaz_lite.R.id.grid_image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener has been set.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }
}
