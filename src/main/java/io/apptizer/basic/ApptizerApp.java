/*
 * Sets the static instance and builds the dependency graph once in onCreate, before any screen
 * runs; other code reaches both through getInstance, which returns null until then. It also keeps
 * one update callback at a time, replaced by each set call.
 */
package io.apptizer.basic;

import android.app.Application;

import di.AppComponent;

import io.apptizer.basic.util.broadcastReceiver.RealmDbUpdateReceiver;

/**
 * The application: holds the dependency graph and the screen that listens for catalogue cache updates.
 */
public class ApptizerApp extends Application {

    private static ApptizerApp instance;
    public AppComponent appComponent;
    private RealmDbUpdateReceiver.TaskCallback dbUpdateCallback;

    public static ApptizerApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = new AppComponent(this);
    }

    public void setDbUpdateCallback(RealmDbUpdateReceiver.TaskCallback dbUpdateCallback) {
        this.dbUpdateCallback = dbUpdateCallback;
    }

    public RealmDbUpdateReceiver.TaskCallback getDbUpdateCallback() {
        return dbUpdateCallback;
    }
}
