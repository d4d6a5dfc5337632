package com.weldemex.recoveryfiles;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the roots of the storage volumes that can be read: the primary external storage, then
 * each secondary volume such as an SD card.
 */
public class FolderFinder {

    /**
     * Returns null when no volume can be read, so the caller starts no scan.
     */
    public static ArrayList<String> findFolders(Context context) {
        ArrayList<String> folders = new ArrayList<String>();
        // Read-only volumes are listed as well as mounted ones.
        if (isReadable(Environment.getExternalStorageState())) {
            folders.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // Index 0 is the primary volume's app folder; a secondary volume's root is the part of
        // its app folder path before "/Android/".
        File[] appFolders = context.getExternalFilesDirs(null);
        // Starts at 1 so the primary volume, already handled above, is not added a second time.
        for (int i = 1; i < appFolders.length; i++) {
            File appFolder = appFolders[i];
            // An entry is null when its volume is not available, so it is skipped.
            if (appFolder != null && isReadable(Environment.getExternalStorageState(appFolder))) {
                String path = appFolder.getAbsolutePath();
                int end = path.indexOf("/Android/");
                // end > 0 also keeps the whole path when "/Android/" is absent (-1); e.g.
                // /storage/sdcard1/Android/data/x/files gives /storage/sdcard1.
                folders.add(end > 0 ? path.substring(0, end) : path);
            }
        }
        return folders.isEmpty() ? null : folders;
    }

    private static boolean isReadable(String state) {
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
