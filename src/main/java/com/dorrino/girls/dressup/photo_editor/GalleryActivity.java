/*
 * Shows the saved pictures in a three-column grid, newest first. It lists the gallery folder's
 * files, sorts them by modification time and turns each into a file Uri string. IconAdapter then
 * reads and shows each one.
 */
package com.dorrino.girls.dressup.photo_editor;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorrino.girls.dressup.photo_editor.adapter.IconAdapter;
import com.dorrino.girls.dressup.photo_editor.adapter.SpacesItemDecoration;
import com.dorrino.girls.dressup.photo_editor.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * My creations: the saved pictures, newest first.
 */
public class GalleryActivity extends InterstitialAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon);

        File[] files = FileUtils.getInstance(this).getDir(DirType.GALLERY).listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so the order is descending; files changed at times 5 and
                // 9 come out as 9 then 5.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            // Each entry is a file Uri string, the path form that IconAdapter hands to
            // MainActivityC.open.
            paths.add(Uri.fromFile(file).toString());
        }

        RecyclerView rvGallery = findViewById(R.id.rvIconCollection);
        rvGallery.setLayoutManager(new GridLayoutManager(this, 3));
        // The same offset goes on every side of each cell.
        rvGallery.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.item_ofset_bg)));
        rvGallery.setAdapter(new IconAdapter(this, paths));
    }
}
