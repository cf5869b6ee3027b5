/*
 * At process start, publishes the app's resources to a static field and builds the catalog client
 * kept in the public repository field.
 */
package com.jalrivik.tv;

import android.app.Application;

import unnamed.AppResources;
import unnamed.CatalogClient;

public final class UltraApp extends Application {
    public CatalogClient repository;

    @Override
    public final void onCreate() {
        super.onCreate();
        AppResources.resources = getResources();
        this.repository = new CatalogClient(this);
    }
}
