/*
 * Drives a home-screen widget whose two images are chosen by level and whose tap sends a broadcast
 * back to this same provider. updateAppWidget stores the levels under the widget's id and redraws
 * that one widget. onUpdate reads the stored levels back for each id it is given. onReceive starts
 * the stored sound through the player held by GlobalApp.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valmenix.ringtones.and.notifications.R;

/**
 * Home-screen widget: shows the chosen base and button styles, and a tap plays the sound stored
 * under "widgeturi".
 */
public class ButtonWidget extends AppWidgetProvider {

    /**
     * Custom action that marks a tap; onReceive checks for it before handing any other broadcast
     * to the base class.
     */
    static final String ACTION_PLAY = "com.valmenix.ringtones.and.notifications.PLAY_WIDGET_SOUND";

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int intbase, int intbtn) {
        // Kept so that a later onUpdate shows the same styles.
        Preferences preferences = Preferences.getInstance(context, "meme_ringtones_prefs");
        preferences.saveIntData("widgetbase" + appWidgetId, intbase);
        preferences.saveIntData("widgetbtn" + appWidgetId, intbtn);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.button_widget);
        // The level selects among the drawable's levels; a widget whose levels were never stored
        // reads 0 from getIntData.
        views.setInt(R.id.widget_base, "setImageLevel", intbase);
        views.setInt(R.id.widget_btn, "setImageLevel", intbtn);
        Intent intent = new Intent(context, ButtonWidget.class).setAction(ACTION_PLAY);
        // Using the widget id as request code keeps one PendingIntent per widget, and
        // FLAG_UPDATE_CURRENT refreshes an existing one. FLAG_IMMUTABLE stops whoever fires it
        // from changing the intent.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Preferences preferences = Preferences.getInstance(context, "meme_ringtones_prefs");
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId,
                    preferences.getIntData("widgetbase" + appWidgetId), preferences.getIntData("widgetbtn" + appWidgetId));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PLAY.equals(intent.getAction())) {
            String uri = Preferences.getInstance(context, "meme_ringtones_prefs").getStringData("widgeturi");
            // The URI is read at tap time, so a newly stored sound applies without redrawing the
            // widget; until "widgeturi" is stored, a tap does nothing.
            if (uri != null) {
                ((GlobalApp) context.getApplicationContext()).createMplayer(uri);
            }
        } else {
            // Passing other actions on lets AppWidgetProvider route the update, delete and enable
            // broadcasts to onUpdate and its other callbacks.
            super.onReceive(context, intent);
        }
    }
}
