/*
 * Listens for package-installed broadcasts and, when the installed package has a non-zero recorded
 * download id, counts one install: it reports it at once if an app context is set, and saves it as
 * pending otherwise.
 */
package com.bridetra.platform.single.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.core.AppContextManager;

public class DKSingleAppReceiver extends BroadcastReceiver {

    // Length of the "package:" prefix of the intent's data string
    private static final int packageNameStartIndex = 8;

    private static com.bridetra.platform.single.util.DKLogger logger = com.bridetra.platform.single.util.DKLogger
            .getLogger(DKSingleAppReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            logger.debug("onReceive intent == null");
            return;
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String data = intent.getDataString();
            logger.debug("onReceive ACTION_PACKAGE_ADDED");
            // A data string of eight characters or fewer leaves no package name after the prefix.
            if (null == data || data.length() <= packageNameStartIndex) {
                logger.debug("onReceive  data <= PACKAGE_NAME_START_INDEX");
                return;
            }
            // For example, "package:com.example.app" yields "com.example.app".
            String pkName = data.substring(packageNameStartIndex);
            Long downloadId = com.bridetra.platform.single.util.DownloadRecordHelper.getInstance(context).getDownloadId(pkName);
            // A zero id means no install is counted for this package.
            if (downloadId != 0) {
                logger.debug("onReceive  downloadId != 0");
                Object appcontext = AppContextManager.getInstance().getAppContext();
                if (appcontext != null) {
                    com.bridetra.platform.single.stat.StatisticsReporter.getInstance().report("install_num", "", "", 1);
                } else {
                    logger.debug("onReceive  appcontext == null");
                    // With no app context, the "install_num" stat is stored as pending.
                    com.bridetra.platform.single.util.StatUtil.savePendingStat("install_num");
                }
            }
        }
    }

}
