/*
 * Scans a list of starting folders for files whose names end in known media and document suffixes,
 * groups what it finds by parent folder name, and then opens the results screen. The task follows
 * AsyncTask order. onPreExecute empties the shared FileStore list and maps, doInBackground walks
 * each folder recursively into FileStore.fileList, and onPostExecute on the UI thread builds
 * per-folder groups from fileList and FileStore.selectedFiles. A noMedia flag is carried down the
 * recursion, so a hidden or .nomedia folder affects its whole subtree.
 */
package com.weldemex.recoveryfiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * pathParts, folderName and currentFiles are scratch fields that each pass of the groupResults
 * loops overwrites.
 */
public class FolderScanTask extends AsyncTask<Void, Integer, Void>{
    ArrayList<String> pendingDirs;
    Activity activity;
    Context context;
    String[] pathParts;
    String folderName;
    ArrayList<File> currentFiles;
    /**
     * Stores references only; pendingDirs is read later by scanAll on the worker thread.
     */
    FolderScanTask(ArrayList<String> pendingDirs, Activity act, Context ctxt){
        super();
        this.pendingDirs=pendingDirs;
        activity=act;
        context = ctxt;

    }

    /**
     * Every starting folder begins with noMedia false; only a .nomedia marker or a hidden folder
     * met during the walk turns it on.
     */
    protected Void scanAll(Void... arg0){
        for(int i=0; i<pendingDirs.size(); i++){
            scanDirectory(pendingDirs.get(i), false);
        }
        return null;
    }

    public void scanDirectory(String targetPath, boolean rootNoMedia){
        File dir = new File(targetPath);
        boolean noMedia = rootNoMedia;
        // listFiles returns null when the path is not a readable directory, so that branch ends
        // here, before the marker check.
        File[] files = dir.listFiles();
        if (files == null)
            return;
        // a ".nomedia" marker makes every file below this folder count
        File noMediaFile = new File(targetPath+"/.nomedia");
        if(noMediaFile!=null&&noMediaFile.exists())
            noMedia=true;
        files = sortFiles(files);
        for (File file : files) {
            if(file.isFile()){
                final String nameAttr = file.getName();
                Log.e("tempFile",file.getName());
                // endsWith is case-sensitive, so only lowercase suffixes pass: "a.jpg" goes on,
                // while "A.JPG" is skipped even inside a .nomedia folder.
                if(nameAttr.endsWith(".mp3")||nameAttr.endsWith(".pdf")||nameAttr.endsWith(".docx")||nameAttr.endsWith(".doc")||nameAttr.endsWith(".xlsx")||nameAttr.endsWith(".txt")||nameAttr.endsWith(".mp4")||nameAttr.endsWith(".mkv")||nameAttr.endsWith(".avi")||nameAttr.endsWith(".3gp")||nameAttr.endsWith(".flv")||nameAttr.endsWith(".jpg")||nameAttr.endsWith(".jpeg")||nameAttr.endsWith(".png")||nameAttr.endsWith(".gif")||nameAttr.endsWith(".webp")||nameAttr.endsWith(".bmp"))
                {
                final Pattern filePattern = Pattern.compile("(.*)((\\.(mp3||pdf||docx||doc||xlsx||txt||mp4||mkv||avi|3gp||flv||jpg||jpeg||png||gif||webp||bmp))$)", Pattern.CASE_INSENSITIVE);
                Matcher extensionMatcher = filePattern.matcher(nameAttr);
                // Once past the suffix filter, a file is added if either the full-name pattern
                // matches or the inherited noMedia flag is set.
                if(extensionMatcher.matches()||noMedia){
                    // File.equals compares paths, so a file reached twice, for example from
                    // overlapping start folders, is stored once.
                    if(!FileStore.fileList.contains(file))
                        FileStore.fileList.add(file);
                }
           }}
            if(file.isDirectory()){
                String hidden = "(^\\.)(.*)";
                final Pattern hiddenFilePattern = Pattern.compile(hidden, Pattern.CASE_INSENSITIVE);
                Matcher hiddenFileMatcher = hiddenFilePattern.matcher(file.getName());
                // A folder such as ".thumbs" is walked with noMedia true. Other folders pass on
                // the current flag, so once it is set it stays set for the whole subtree.
                if(hiddenFileMatcher.matches()||noMedia){
                    scanDirectory(file.getAbsolutePath(),true);
                }else{
                    scanDirectory(file.getAbsolutePath(),noMedia);
                }
            }
        }
    }


    /**
     * Runs on the UI thread after the scan. The key is the second-to-last path segment:
     * "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera". Folders that share a name in
     * different places fall under one key.
     */
    protected void groupResults(Void result){
        File[] allFiles = new File[FileStore.fileList.size()];
        FileStore.fileList.toArray(allFiles);
        allFiles = sortFiles(allFiles);
        for(int i=0; i<allFiles.length; i++){
            pathParts = allFiles[i].getAbsolutePath().split("/");
            folderName = pathParts[pathParts.length-2];
            // fileKeys keeps the order in which folder names are first seen. filesByKey holds each
            // folder's list, so a new name must be added to both. onPreExecute empties both, so
            // each run shows only what this scan found.
            if(FileStore.filesByKey.containsKey(folderName)){
                FileStore.filesByKey.get(folderName).add(allFiles[i]);
            }
            else{
                ArrayList<File> folderFiles = new ArrayList<File>();
                folderFiles.add(allFiles[i]);
                FileStore.fileKeys.add(folderName);
                FileStore.filesByKey.put(folderName,folderFiles);
            }
        }
        File[] selectedFiles = new File[FileStore.selectedFiles.size()];
        FileStore.selectedFiles.toArray(selectedFiles);
        selectedFiles = sortFiles(selectedFiles);
        for(int i=0; i<selectedFiles.length; i++){
            pathParts = selectedFiles[i].getAbsolutePath().split("/");
            folderName = pathParts[pathParts.length-2];
            if(FileStore.selectedFilesByKey.containsKey(folderName)){
                FileStore.selectedFilesByKey.get(folderName).add(selectedFiles[i]);
            }
            else{
                currentFiles = new ArrayList<>();
                currentFiles.add(selectedFiles[i]);
                FileStore.selectedKeys.add(folderName);
                FileStore.selectedFilesByKey.put(folderName,currentFiles);
            }
            Log.e("getName()_"+i,selectedFiles[i].getName());
        }
        Log.e("video_file_size",String.valueOf(selectedFiles.length));
        // The Handler is created in onPostExecute, on the main thread, so the launch runnable runs
        // there 2000 ms later.
        Handler progressHandler = new Handler();
        progressHandler.postDelayed(new LaunchFoldersRunnable(), 2000);
          }

    protected void reportProgress(Integer... progress){
        super.onProgressUpdate(progress);
    }
    /**
     * Copies the files into a list and sorts them with FileComparator; if sorting throws, the
     * input is returned in its original order. toArray(filesToSort) reuses the input array because
     * the lengths match, so the caller's array is also overwritten in sorted order.
     */
    File[] sortFiles(File[] filesToSort){
        ArrayList<File> fileArray = new ArrayList<File>();
        for(int i=0; i<filesToSort.length; i++){
            fileArray.add(filesToSort[i]);
        }
        try{
            Collections.sort(fileArray, new FileComparator());

        }
        catch(Exception e){
            e.printStackTrace();
            return filesToSort;
        }
        return fileArray.toArray(filesToSort);
    }
    class LaunchFoldersRunnable implements Runnable{
        public void run(){
            // Opens the folder list screen and finishes the scanning activity, so it is not left
            // on the back stack.
            Intent resultsIntent = new Intent(activity, RecoveredFoldersActivity.class);
            activity.startActivity(resultsIntent);
            activity.finish();
        }
    }
    @Override
    protected Void doInBackground(Void... voids) {
        return scanAll(voids);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        groupResults(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        FileStore.fileList.clear();
        FileStore.fileKeys.clear();
        FileStore.filesByKey.clear();
    }
}
