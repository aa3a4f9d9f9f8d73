/*
 * Application that sets the process-wide instance returned by getInstance and builds the Room
 * database app.db on first request. Code calling getInstance depends on onCreate having run.
 */
package com.evvirex;

import android.app.Application;

import androidx.room.Room;

import com.squareup.picasso.Picasso;

import appDataRoom.db.AppDatabase;

public class App extends Application {
    private static App instance;
    private AppDatabase database;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate, so later code in the process can reach the application
        // through getInstance.
        instance = this;
        try {
            // Picasso's own content provider would set this on a device.
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // Set by an earlier start in the same process.
        }
    }

    public synchronized AppDatabase getDatabase() {
        if (database == null) {
            // The check and build run under the method's lock, so two threads asking first still
            // share one instance.
            database = Room.databaseBuilder(this, AppDatabase.class, "app.db").build();
        }
        return database;
    }
}
