/*
 * Launch screen for this app; all of its behaviour comes from QXIndexActivity.
 */
package com.bratebex.change_icon;

import com.draveto.module.smartapp.app.QXIndexActivity;

public class IndexActivity extends QXIndexActivity {
}
