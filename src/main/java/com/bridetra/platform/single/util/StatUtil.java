package com.bridetra.platform.single.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stats that could not be reported yet.
 */
public class StatUtil {

    private static DKLogger logger = DKLogger.getLogger(StatUtil.class.getSimpleName());

    /** Appends the stat's name as one line to bridetra/pending_stat on the external storage. */
    public static void savePendingStat(String statName) {
        File file = new File(Environment.getExternalStorageDirectory(), "bridetra/pending_stat");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(statName + "\n");
        } catch (IOException e) {
            logger.debug("savePendingStat failed: " + e);
        }
    }
}
