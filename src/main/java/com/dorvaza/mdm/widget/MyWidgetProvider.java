/*
 * Draws every instance of the app widget and clears a widget's saved preferences when that widget
 * is removed. onReceive dispatches the framework's widget broadcasts itself instead of calling the
 * superclass, sending updates to onUpdate and removals to onDeleted. onUpdate rebuilds each
 * widget's view from PackageWidgetPrefs and wires four click targets to MyWidgetService. It shows
 * the saved title only after the configure activity has marked the widget as set up. The wiring
 * matches MyWidgetConfigureActivity.updateWidgetView, so the two must change together.
 */
package com.dorvaza.mdm.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.data.PackageWidgetPrefs;

/**
 * Implementation of App Widget functionality.
 * App Widget Configuration implemented in {@link MyWidgetConfigureActivity MyWidgetConfigureActivity}
 */
public class MyWidgetProvider extends AppWidgetProvider {

    /**
     * Each widget gets a fresh RemoteViews, so a widget that is not yet set up keeps the text
     * defined in the layout. A failure on one id is logged and the loop moves on to the next.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (int appWidgetId : appWidgetIds) {
                try {
                    // Construct the RemoteViews object
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
                    PackageWidgetPrefs settings = PackageWidgetPrefs.getInstance(context);
                    if (settings.isSetup(appWidgetId)) {
                        String title = settings.getTitle(appWidgetId);
                        // show widget title
                        if (title.length() > 12) {
                            title = title.substring(0, 12) + "...";
                        }
                        views.setTextViewText(R.id.widgetName_tv, title);
                    }

                    // Enable
                    Intent intentEnable = new Intent(context, MyWidgetService.class);
                    // The timestamp and widget id action and the request codes 1 to 4 give each
                    // click target of each widget its own PendingIntent, and FLAG_CANCEL_CURRENT
                    // replaces a matching one so the current widget id is carried.
                    intentEnable.setAction(Long.toString(System.currentTimeMillis()) + "/" + appWidgetId);
                    intentEnable.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // Extra values 1 to 4 identify the enable, disable, layer and title targets,
                    // the same codes the configure screen uses.
                    intentEnable.putExtra("widget_button_mode", 1);
                    final PendingIntent onClickIntentEnable = PendingIntent.getService(context, 1, intentEnable, PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_enable_iv, onClickIntentEnable);
                    // Disable
                    Intent intentDisable = new Intent(context, MyWidgetService.class);
                    intentDisable.setAction(Long.toString(System.currentTimeMillis()) + "/" + appWidgetId);
                    intentDisable.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intentDisable.putExtra("widget_button_mode", 2);
                    final PendingIntent onClickIntentDisable = PendingIntent.getService(context, 2, intentDisable, PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_disable_iv, onClickIntentDisable);
                    // Widget layer click
                    Intent intent = new Intent(context, MyWidgetService.class);
                    intent.setAction(Long.toString(System.currentTimeMillis()) + "/" + appWidgetId);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intent.putExtra("widget_button_mode", 3);
                    final PendingIntent onClickIntent = PendingIntent.getService(context, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_layer, onClickIntent);
                    // Widget title click
                    Intent intentCfg = new Intent(context, MyWidgetService.class);
                    intentCfg.setAction(Long.toString(System.currentTimeMillis()) + "/" + appWidgetId);
                    intentCfg.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intentCfg.putExtra("widget_button_mode", 4);
                    final PendingIntent onClickIntentCfg = PendingIntent.getService(context, 4, intentCfg, PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.widgetName_tv, onClickIntentCfg);

                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(appWidgetId, views);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Resets the setup flag, status, list and title for each removed id, so later reads for that
     * id see an unconfigured widget. A null array throws inside the try and is only logged.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        try {
            int N = appWidgetIds.length;
            for (int i = 0; i < N; i++) {
                PackageWidgetPrefs settings = PackageWidgetPrefs.getInstance(context);
                settings.setSetup(appWidgetIds[i], false);
                settings.setStatus(appWidgetIds[i], false);
                settings.clearList(appWidgetIds[i]);
                settings.setTitle(appWidgetIds[i], "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nothing is done when the first widget of this provider is placed.
     */
    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Replaces the superclass dispatch without calling it, so only the four actions below are
     * handled and any other widget broadcast is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Dispatch widget broadcasts to the matching callbacks
            final String action = intent.getAction();
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                    // An update broadcast with no ids is ignored rather than passed on with an
                    // empty array.
                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        onUpdate(context, appWidgetManager, appWidgetIds);
                    }
                }
            } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
                final Bundle extras = intent.getExtras();
                // A delete broadcast is read here as carrying a single id, which is wrapped in a
                // one-element array for onDeleted.
                if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                    final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                    this.onDeleted(context, new int[]{appWidgetId});
                }
            } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
                this.onEnabled(context);
            } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
                this.onDisabled(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
