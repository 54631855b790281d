/*
 * Shows drawable resource IDs as image cells and tags each cell with its adapter position. Every
 * cell shares one click listener, which can read the tag to learn which item was tapped. Its
 * ViewHolder builds the cell itself, and IconAdapter reuses it.
 */
package com.dorrino.girls.dressup.photo_editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pictures of drawables; each item's tag is its position.
 */
public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.ViewHolder> {
    private final Context context;
    private final List<Integer> items;
    /**
     * Cells pick this up only when they are bound, so set it before the grid is filled.
     */
    private View.OnClickListener onClickListener;

    public FramesAdapter(Context context, List<Integer> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is built from the context and not inflated into parent, so its layout params
        // are set in ViewHolder.
        return new ViewHolder(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(items.get(position));
        // The tag is the position at bind time, boxed as an Integer, and a listener can cast it
        // back.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A cell as wide as its column, keeping the picture's proportions; IconAdapter uses it too.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(Context context) {
            super(new ImageView(context));
            imageView = (ImageView) itemView;
            // The width fills the grid column, and the height wraps the picture; with
            // adjustViewBounds the picture keeps its proportions, so a 300x200 picture in a
            // 150-pixel column is 100 pixels tall.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
        }
    }
}
