/*
 * Keeps app-wide file state in public static fields: files, group keys, files grouped by key, and
 * a selected counterpart of each. The adapters read fileKeys and filesByKey directly, by index and
 * by key.
 */
package com.weldemex.recoveryfiles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileStore {

    public static ArrayList<File> fileList = new ArrayList<File>();
    public static ArrayList<File> selectedFiles = new ArrayList<File>();
    public static ArrayList<String> fileKeys = new ArrayList<String>();
    public static ArrayList<String> selectedKeys = new ArrayList<String>();
    public static HashMap<String, ArrayList<File>> filesByKey = new HashMap<String, ArrayList<File>>();
    public static HashMap<String, ArrayList<File>> selectedFilesByKey = new HashMap<String, ArrayList<File>>();
}
