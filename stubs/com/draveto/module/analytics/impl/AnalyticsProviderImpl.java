/*
 * STAND-IN for the analytics service's SDK (not rebuilt here). It sends nothing: each event it
 * receives is kept in `events` as "name" or "name {params}".
 */
package com.draveto.module.analytics.impl;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsProviderImpl {

    public static final List<String> events = new CopyOnWriteArrayList<>();

    public void init(Context context, String channel, boolean debug) {
    }

    public void onEvent(Context context, String name, Map<String, Object> params) {
        events.add(params == null ? name : name + " " + params);
    }
}
