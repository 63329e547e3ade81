package com.draveto.module.smartapp.app;

import com.draveto.module.smartapp.style.defaultstyle.DefaultStyleIndexActivity;

/**
 * The launch screen an app extends; it takes the default style.
 */
public class QXIndexActivity extends DefaultStyleIndexActivity {
}
