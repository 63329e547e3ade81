/*
 * Holds the report provider class and channel on one shared instance; setProvider and setChannel
 * must come before init, and the initialized flag is set only through setInitialized.
 */
package com.draveto.module.report;

import android.content.Context;

import com.draveto.module.report.impl.ReportProviderImpl;

/**
 * The report module: hands the app's reports to the report provider once initialized.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    private Class<? extends ReportProviderImpl> providerClass;
    private String channel;
    private boolean initialized;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /** Starts this process's setup afresh: nothing is initialized yet. */
    public void setUp() {
        initialized = false;
    }

    public void setProvider(Class<? extends ReportProviderImpl> providerClass) {
        this.providerClass = providerClass;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Each call builds a fresh provider by its no-argument constructor and hands it the
     * application context and channel; init itself leaves the initialized flag untouched.
     */
    public void init(Context context) {
        try {
            providerClass.newInstance().init(context.getApplicationContext(), channel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("report provider " + providerClass, e);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized() {
        initialized = true;
    }
}
