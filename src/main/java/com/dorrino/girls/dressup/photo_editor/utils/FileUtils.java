/*
 * Keeps one shared instance holding the application context, and from it gives each DirType a
 * folder under the app's external files folder. That folder is created on demand, and temporary
 * files can be made in it. It also lists an assets folder's pictures as android_asset file Uri
 * strings.
 */
package com.dorrino.girls.dressup.photo_editor.utils;

import android.content.Context;

import com.dorrino.girls.dressup.photo_editor.DirType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's folders, one for each DirType under the external files folder, named by its ordinal.
 */
public class FileUtils {
    private static FileUtils instance;
    private final Context context;

    private FileUtils(Context context) {
        this.context = context;
    }

    public static FileUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, so the shared instance does not
            // hold an activity.
            instance = new FileUtils(context.getApplicationContext());
        }
        return instance;
    }

    public File getDir(DirType type) {
        // The folder is named by the constant's ordinal, so reordering DirType's constants changes
        // which folder each one reads. mkdirs does nothing when the folder already exists.
        File dir = new File(context.getExternalFilesDir(null), String.valueOf(type.ordinal()));
        dir.mkdirs();
        return dir;
    }

    public File createTempFile(DirType type, String prefix, String suffix) throws IOException {
        // The name is prefix, then generated characters, then suffix, unique within the folder.
        return File.createTempFile(prefix, suffix, getDir(type));
    }

    /**
     * The pictures of an assets folder, as paths that MainActivityC.open reads.
     */
    public static List<String> getAssetItems(Context context, String folder) {
        List<String> items = new ArrayList<>();
        try {
            for (String name : context.getAssets().list(folder)) {
                items.add("file:///android_asset/" + folder + "/" + name);
            }
        } catch (IOException e) {
            // The list built so far, possibly empty, is still returned.
            e.printStackTrace();
        }
        return items;
    }
}
