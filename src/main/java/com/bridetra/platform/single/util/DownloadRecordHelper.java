package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The download ids of the packages downloaded through the SDK, kept by package name.
 */
public class DownloadRecordHelper {

    private final SharedPreferences records;

    private DownloadRecordHelper(Context context) {
        records = context.getSharedPreferences("dk_download_record", Context.MODE_PRIVATE);
    }

    public static DownloadRecordHelper getInstance(Context context) {
        return new DownloadRecordHelper(context);
    }

    /** The package's download id, 0 when it has no download record. */
    public Long getDownloadId(String packageName) {
        return records.getLong(packageName, 0L);
    }
}
