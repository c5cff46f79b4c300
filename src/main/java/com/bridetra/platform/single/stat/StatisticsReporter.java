/*
 * Sends one statistic per call as a URL-encoded form POST to reportUrl on a new thread, so report
 * returns at once. The outcome is only logged: the response code on success, or the exception on
 * failure. Nothing is retried or handed back to the caller.
 */
package com.bridetra.platform.single.stat;

import com.bridetra.platform.single.util.DKLogger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports a stat to the report server, off the calling thread.
 */
public class StatisticsReporter {

    /** Where stats are reported. */
    public static String reportUrl = "http://report.install.example/stat/report";

    /**
     * The instance is created eagerly, so getInstance needs no locking.
     */
    private static final StatisticsReporter instance = new StatisticsReporter();

    private static DKLogger logger = DKLogger.getLogger(StatisticsReporter.class.getSimpleName());

    public static StatisticsReporter getInstance() {
        return instance;
    }

    public void report(final String statName, final String label, final String value, final int count) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each text value is URL-encoded so that an & or = inside it cannot split the
                    // form fields; count is an int and goes in as it is.
                    byte[] form = ("stat=" + URLEncoder.encode(statName, "UTF-8") + "&label=" + URLEncoder.encode(label, "UTF-8")
                            + "&value=" + URLEncoder.encode(value, "UTF-8") + "&count=" + count).getBytes("UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) new URL(reportUrl).openConnection();
                    // Ten-second connect and read timeouts bound how long the worker thread can
                    // block.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form);
                    out.close();
                    // getResponseCode waits for the server's reply, so the request has finished
                    // before disconnect runs.
                    logger.debug("report " + statName + ": " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    logger.debug("report " + statName + " failed: " + e);
                }
            }
        }).start();
    }
}
