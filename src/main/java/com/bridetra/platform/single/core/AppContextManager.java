package com.bridetra.platform.single.core;

import android.content.Context;

/**
 * Holds the app context once the SDK has been given one.
 */
public class AppContextManager {

    private static final AppContextManager instance = new AppContextManager();

    private Context appContext;

    public static AppContextManager getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
