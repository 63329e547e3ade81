/*
 * STAND-IN for the report (crash and error reporting) service's SDK (not rebuilt here). It sends
 * nothing; it only notes the channel it was started with.
 */
package com.draveto.module.report.impl;

import android.content.Context;

public class ReportProviderImpl {

    public static String startedChannel;

    public void init(Context context, String channel) {
        startedChannel = channel;
    }
}
