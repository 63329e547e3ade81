/*
 * App widget whose every instance, on update, gets one RemoteViews layout whose icon opens
 * MoreActivity. Received broadcasts are only logged; InitApp turns LogUtils output off.
 */
package com.bratebex.change_icon.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.LogUtils;
import com.bratebex.change_icon.R;
import com.bratebex.change_icon.ui.MoreActivity;

public class MyAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches update broadcasts to onUpdate below, so this call must stay.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // String.valueOf yields "null" when there are no extras, so the log line never throws on
        // an empty intent.
        String bundleStr = String.valueOf(intent.getExtras());
        LogUtils.i("WidgetProvider", "onReceive:" + action + ",data:" + intent.getDataString()
                + ",bundleStr:" + bundleStr);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        LogUtils.i("WidgetProvider", "onUpdate: length:" + appWidgetIds.length);

        // Every id gets the same views, so each instance of this widget opens the menu on tap.
        Intent intent = new Intent(context, MoreActivity.class);
        // Request code 0 and flags 0 for every widget, so all instances share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_appwidget_like_app_icon);
        views.setOnClickPendingIntent(R.id.iv_icon, pendingIntent);
        // One call updates every id in the array with the same views.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
