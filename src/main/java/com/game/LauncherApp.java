/*
 * Application subclass that stores itself as a static instance when created and builds one Volley
 * request queue on first use, shared by every later request.
 */
package com.game;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class LauncherApp extends Application {

    private static LauncherApp mInstance;
    private RequestQueue mRequestQueue;

    public static synchronized LauncherApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only here, so getInstance returns null until the application has been created.
        mInstance = this;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
