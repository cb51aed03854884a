/*
 * Provides an array holding only the write-external-storage Android permission.
 */
package app.config;

import android.Manifest;

public class StoragePermissions {

    public static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

}
