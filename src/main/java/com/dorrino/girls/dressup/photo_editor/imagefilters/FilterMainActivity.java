/*
 * Shows Global.bitmap filtered by whichever colour matrix the user picks, one button per filter
 * name, and saves the result. Each pick draws the original picture again through the chosen matrix
 * into a new bitmap, so filters never stack. Saving writes that bitmap as a PNG in the gallery
 * folder and opens GalleryActivity.
 */
package com.dorrino.girls.dressup.photo_editor.imagefilters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrino.girls.dressup.photo_editor.DirType;
import com.dorrino.girls.dressup.photo_editor.GalleryActivity;
import com.dorrino.girls.dressup.photo_editor.InterstitialAdActivity;
import com.dorrino.girls.dressup.photo_editor.R;
import com.dorrino.girls.dressup.photo_editor.utils.FileUtils;
import com.dorrino.girls.dressup.photo_editor.utils.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows Global.bitmap with a colour filter of the user's choice and saves it into My creations.
 */
public class FilterMainActivity extends InterstitialAdActivity {
    /**
     * Colour matrices in the order of the filters array in strings: original, grey, sepia, invert.
     */
    private static final float[][] FILTERS = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};
    ImageView ivFilter;
    /**
     * Holds the picture shown and saved; it starts as Global.bitmap itself, so saving before any
     * pick writes the unfiltered picture.
     */
    Bitmap filtered;

    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new bitmap of the original's size is made each time, leaving Global.bitmap
            // unchanged.
            filtered = Bitmap.createBitmap(Global.bitmap.getWidth(), Global.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            // The button's tag indexes FILTERS. Each row gives a channel as a weighted sum of R,
            // G, B and A plus an offset, so the last row's -1 and 255 turn a red of 200 into 55.
            // The filter names array must have no more entries than FILTERS.
            paint.setColorFilter(new ColorMatrixColorFilter(FILTERS[(int) view.getTag()]));
            new Canvas(filtered).drawBitmap(Global.bitmap, 0, 0, paint);
            ivFilter.setImageBitmap(filtered);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_main);
        ivFilter = findViewById(R.id.ivFilter);
        // Shows the unfiltered picture until a filter is chosen.
        filtered = Global.bitmap;
        ivFilter.setImageBitmap(filtered);

        LinearLayout llFilters = findViewById(R.id.llFilters);
        String[] names = getResources().getStringArray(R.array.filters);
        for (int i = 0; i < names.length; i++) {
            Button button = new Button(this);
            button.setText(names[i]);
            // The index is stored in the tag for filterClickListener to read.
            button.setTag(i);
            button.setOnClickListener(filterClickListener);
            llFilters.addView(button);
        }
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        try {
            // createTempFile gives a new file named IMG_, some characters, then .png, so earlier
            // saves are never overwritten.
            File file = FileUtils.getInstance(this).createTempFile(DirType.GALLERY, "IMG_", ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect; the stream closes before
                // the toast and the gallery start.
                filtered.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
            // The gallery sorts newest first, so this picture shows at the top.
            startActivity(new Intent(this, GalleryActivity.class));
        } catch (IOException e) {
            // On failure the error message is shown and the gallery is not opened.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
