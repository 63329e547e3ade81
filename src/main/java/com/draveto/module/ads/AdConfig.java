/*
 * AdManager instantiates providerClass and passes debug to the provider's init.
 */
package com.draveto.module.ads;

import com.draveto.module.ads.impl.AdProviderImpl;

public class AdConfig {
    public boolean debug;
    public Class<? extends AdProviderImpl> providerClass;
}
