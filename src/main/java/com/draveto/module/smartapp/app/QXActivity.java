package com.draveto.module.smartapp.app;

import com.draveto.module.smartapp.base.BaseActivity;

/**
 * The base of an app's own screens.
 */
public abstract class QXActivity extends BaseActivity {
}
