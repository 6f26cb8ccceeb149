/*
 * Catches broadcasts with the C2DM receive action and turns those carrying an "mp_message" extra
 * into a notification that opens the app's launch activity. Broadcasts with any other action go to
 * the Mixpanel GCMReceiver superclass.
 */
package com.belrinex.autism.en.avaz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.belrinex.autism.en.avaz_lite.R;
import com.mixpanel.android.mpmetrics.GCMReceiver;

public class MyGCMReceiver extends GCMReceiver {
	static String C2DM_RECEIVE_CONSTANT = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(C2DM_RECEIVE_CONSTANT)) {
			this.showNotificationIntent(context, intent);
		} else {
			super.onReceive(context, intent);
		}
	}

	private void showNotificationIntent(Context context, Intent intent) {
		String mixpanelMessage = intent.getExtras().getString("mp_message");
		// The "aps" extra is passed on unchanged and may be null.
		String mixpanelUrl = intent.getExtras().getString("aps");

		// Without a message no notification is shown, and the broadcast is not passed to the
		// superclass either.
		if (mixpanelMessage == null) {
			return;
		}

		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		launchIntent.putExtra("message", mixpanelMessage);
		launchIntent.putExtra("aps", mixpanelUrl);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with those of the latest message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getResources().getString(R.string.app_name));
		builder.setContentText(mixpanelMessage);
		builder.setSmallIcon(com.belrinex.autism.en.avaz_lite.R.drawable.ic_launcher);
		builder.setAutoCancel(true);
		// Sound plays only when no app window has focus.
		if (!AvazApplication.isWindowFocused) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		builder.setContentIntent(contentIntent);
		NotificationManager nn = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0, so each new notification replaces the one before it.
        nn.notify(0, builder.build());
	}
}
