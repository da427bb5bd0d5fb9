/*
 * Builds file paths for city guide PDFs and second-screen images, creating the target folder on
 * first use. Every path goes through the five-argument getFilePath, which picks the files
 * directory or the external cache directory, takes its parent, and appends a subdirectory and a
 * file name. exists checks whether a guide for a city and language is on disk.
 */
package com.dalvevex.androidapp.utils;

import android.content.Context;

import java.io.File;

public class Storage {
    private static final String TAG = "Storage";

    private static final String CITY_GUIDES_DIR = "cityGuides";
    private static final String SECOND_SCREEN_DIR = "secondScreen";
    private static final String PDF_FILE_EXTENSION = ".pdf";

    public static boolean exists(Context context, String cityCode, String lang) {
        String fileName = getCityGuidePath(context, cityCode, lang);
        File file = new File(fileName);

        //Check if the city guide file for this city and language exists
        return file.exists();
    }

    private static String getFilePath(Context context, String directory, String fileName, String extension) {
        return getFilePath(context, directory, fileName, extension, false);
    }

    private static String getFilePath(Context context, String directory, String fileName, String extension, boolean internal) {
        File file;
        if (internal) {
            file = context.getFilesDir();
        } else {
            file = context.getExternalCacheDir();
        }
        // Using the parent places the subdirectory beside the files or cache directory, not inside
        // it.
        File externalStorage = new File(file.getParent());
        File outputDir = new File(externalStorage.getPath() + "/" + directory);
        if (!outputDir.exists()) {
            outputDir.mkdir();
            outputDir.setWritable(true);
        }
        return outputDir.getPath() + "/" + fileName + extension;
    }

    private static String getInternalFilePath(Context context, String directory, String fileName, String extension) {
        return getFilePath(context, directory, fileName, extension, true);
    }

    private static String getCityGuidePath(Context context, String fileName) {
        return getFilePath(context, CITY_GUIDES_DIR, fileName, PDF_FILE_EXTENSION);
    }

    /**
     * For example, "CDG" and "fr" give <parent of external cache>/cityGuides/CDG_fr.pdf.
     */
    public static String getCityGuidePath(Context context, String cityCode, String lang) {
        // File name built as {cityCode}_{lang}
        return getCityGuidePath(context, cityCode + "_" + lang);
    }

    public static String getSecondScreenImagePath(Context context, String fileName) {
        String extension = "";
        // Only the text after the last "/" is kept, so "a/b/img.png" becomes img.png under
        // secondScreen, with no extension added.
        int lastUrlIndex = fileName.lastIndexOf("/");
        fileName = fileName.substring((lastUrlIndex + 1));
        return getInternalFilePath(context, SECOND_SCREEN_DIR, fileName, extension);
    }
}
