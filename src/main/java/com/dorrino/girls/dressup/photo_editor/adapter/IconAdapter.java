/*
 * Shows pictures named by path strings. Each cell's bitmap is decoded from the stream that
 * MainActivityC.open returns, and the path goes into the cell's tag for the shared click listener.
 * It borrows FramesAdapter's ViewHolder, so its cells are sized the same way.
 */
package com.dorrino.girls.dressup.photo_editor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrino.girls.dressup.photo_editor.MainActivityC;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Pictures read from paths with MainActivityC.open; each item's tag is its path.
 */
public class IconAdapter extends RecyclerView.Adapter<FramesAdapter.ViewHolder> {
    private final Context context;
    private final List<String> items;
    private View.OnClickListener onClickListener;
    private boolean landScape;

    public IconAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the adapter itself so the call can be chained after the constructor.
     */
    public IconAdapter setLandScape(boolean landScape) {
        this.landScape = landScape;
        return this;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public FramesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FramesAdapter.ViewHolder(context);
    }

    @Override
    public void onBindViewHolder(FramesAdapter.ViewHolder holder, int position) {
        String path = items.get(position);
        // The try-with-resources closes the stream once decoding ends, even when decoding fails.
        try (InputStream in = MainActivityC.open(path, context)) {
            // decodeStream gives null for data it can't decode, and that leaves the cell with no
            // image.
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // The tag and listener below are still set, so the cell still reports its path when
            // tapped.
            e.printStackTrace();
        }
        holder.imageView.setTag(path);
        holder.imageView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
