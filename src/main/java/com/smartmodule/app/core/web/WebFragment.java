/*
 * Creates a bare WebView as the fragment's entire view and loads the URL from its arguments. If
 * the argument is the literal "default", the page_url_default resource is loaded instead.
 */
package com.smartmodule.app.core.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratebex.change_icon.R;

/**
 * Shows the page that the "extra_url" argument names; "default" names the help page.
 */
public class WebFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // requireArguments throws when no arguments were set, so this fragment expects to be
        // opened through SmartFragmentActivity, which hands it the intent's extras.
        String url = requireArguments().getString("extra_url");
        if ("default".equals(url)) {
            url = getString(R.string.page_url_default);
        }
        webView.loadUrl(url);
        return webView;
    }
}
