/*
 * Turns on the Realtime Database's on-disk cache when the process starts, before any screen uses
 * the database.
 */
package com.qualenor.sharesandesh;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class Sharesandesh extends Application{
    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        mDatabase.setPersistenceEnabled(true);
    }
}
