package com.appbase.lib.ui.base;

import androidx.fragment.app.Fragment;

import com.draveto.module.ads.ActivityAdHelper;
import com.draveto.module.smartapp.base.BaseActivity;

import java.util.Map;

/**
 * A fragment hosted by a BaseActivity; its ads and events go through the host's modules.
 */
public abstract class BaseFragment extends Fragment {

    private BaseActivity host() {
        return (BaseActivity) requireActivity();
    }

    public ActivityAdHelper getAdHelper() {
        return host().getAdHelper();
    }

    public void logEvent(String name) {
        host().logEvent(name);
    }

    public void logEventWithParams(String name, Map<String, Object> params) {
        host().logEventWithParams(name, params);
    }
}
