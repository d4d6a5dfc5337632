/*
 * Runs as a platform AsyncTask. onPreExecute shows a dialog that cannot be cancelled,
 * doInBackground copies the files and counts the copies that succeed, and onPostExecute dismisses
 * the dialog and shows the count. The group's file list is read from FileStore on the background
 * thread, so groupIndex and the positions must still match the lists they were chosen from.
 */
package com.weldemex.recoveryfiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Copies the selected files of the group at FileStore.fileKeys[groupIndex] into the RestoredFiles
 * folder on the primary external storage, behind a progress dialog, and tells how many were
 * copied.
 */
public class RestoreFilesTask extends AsyncTask<Void, Void, Integer> {
    Context context;
    int groupIndex;
    /**
     * Indices into the group's file list; files are copied in this order.
     */
    ArrayList<Integer> selectedPositions;
    Activity activity;
    ProgressDialog progressDialog;

    RestoreFilesTask(Context context, int groupIndex, ArrayList<Integer> selectedPositions, Activity activity) {
        this.context = context;
        this.groupIndex = groupIndex;
        this.selectedPositions = selectedPositions;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Restoring files");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        ArrayList<File> files = FileStore.filesByKey.get(FileStore.fileKeys.get(groupIndex));
        File restoreFolder = new File(Environment.getExternalStorageDirectory(), "RestoredFiles");
        restoreFolder.mkdirs();
        int restored = 0;
        for (Integer position : selectedPositions) {
            File source = files.get(position);
            try {
                // Only the file name is kept at the target, so two selected files with the same
                // name, such as one from DCIM and one from Backup/DCIM, land on one path. The
                // later copy overwrites the earlier one, and both are counted.
                Files.copy(source.toPath(), new File(restoreFolder, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                restored++;
            } catch (IOException e) {
                // A failed copy is logged and skipped, and it is left out of the count.
                e.printStackTrace();
            }
        }
        return restored;
    }

    @Override
    protected void onPostExecute(Integer restored) {
        progressDialog.dismiss();
        Toast.makeText(context, restored + " files restored to RestoredFiles", Toast.LENGTH_LONG).show();
    }
}
