/*
 * Makes each widget id passed to onUpdate open the start page when tapped, by attaching the same
 * click intent to that widget's layout.
 */
package com.game.sevenbubbleshoot;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {
	
	 @Override
	 public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		 
		 for (int widgetId : appWidgetIds) {
			 	Intent intent = new Intent(context, StartPageActivity.class);
			 	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 	// Request code 0 with FLAG_UPDATE_CURRENT gives every widget one shared
			 	// PendingIntent, refreshed on each update. CLEAR_TOP and SINGLE_TOP reuse an
			 	// existing start page in the task rather than stacking another.
			 	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
			             PendingIntent.FLAG_UPDATE_CURRENT);
			 	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			 	views.setOnClickPendingIntent(R.id.widget_view, pendingIntent);
			 	appWidgetManager.updateAppWidget(widgetId, views);
		 }
	}
}
