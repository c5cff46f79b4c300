/*
 * Thin wrapper that writes debug messages to the Android log under one tag; each getLogger call
 * creates a new instance.
 */
package com.bridetra.platform.single.util;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class DKLogger {

    private final String tag;

    private DKLogger(String tag) {
        this.tag = tag;
    }

    public static DKLogger getLogger(String name) {
        return new DKLogger(name);
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }
}
