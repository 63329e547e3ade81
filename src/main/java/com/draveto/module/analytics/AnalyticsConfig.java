/*
 * AnalyticsManager instantiates providerClass; AnalyticsHelper.init passes channel and debug to
 * the provider.
 */
package com.draveto.module.analytics;

import com.draveto.module.analytics.impl.AnalyticsProviderImpl;

public class AnalyticsConfig {
    public boolean debug;
    public String channel;
    public Class<? extends AnalyticsProviderImpl> providerClass;
}
