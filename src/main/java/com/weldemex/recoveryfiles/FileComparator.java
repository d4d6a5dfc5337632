package com.weldemex.recoveryfiles;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by last-modified time.
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File first, File second) {
        // The arguments are swapped for descending order, and Long.compare avoids the overflow
        // that subtracting the times could cause.
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
