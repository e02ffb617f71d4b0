// Stand-in for the Firebase SDK's FirebaseInitProvider, which no reachable registry serves: the
// manifest's content provider that hands the application context to Firebase at start-up.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Created by the system before the application's first component, it keeps the application
 * context for FirebaseRemoteConfig.getInstance(). It serves no data.
 */
public class FirebaseInitProvider extends ContentProvider {

    private static volatile Context applicationContext;

    /**
     * The application context stored at start-up, or null when the provider has not been created
     * (it is missing from the manifest).
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public boolean onCreate() {
        applicationContext = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
