/*
 * delete removes children depth first before the file itself, because a folder must be empty
 * before it can be deleted. checkFileExists is false for a null or empty path and for a directory.
 */
package com.greedygame.android.commons.utilities;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean checkFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
