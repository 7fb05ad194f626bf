/*
 * Turns a broadcast carrying an ID and message text into a status-bar notification that shows the
 * app's icon and label and opens the app's launch activity when tapped.
 */
package org.cocos2dx.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Cocos2dxNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults to 0 when absent, so broadcasts without an ID replace one another's
		// notification.
		final int NOTIFICATION_ID = intent.getIntExtra("notification_id", 0);
		String message = intent.getStringExtra("message");
		
		PackageManager manager = context.getPackageManager();
		Intent openIntent = manager.getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across broadcasts,
		// updating its extras instead of creating another.
		PendingIntent pending = PendingIntent.getActivity(context, 0, openIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Resources res = context.getResources();
                        ApplicationInfo appInfo = context.getApplicationInfo();
                        
                        // The launcher icon resource serves as both the small icon and, decoded
                        // here, the large icon.
                        Bitmap bmp = BitmapFactory.decodeResource(res, appInfo.icon);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(appInfo.icon).setLargeIcon(bmp)
				.setContentTitle(manager.getApplicationLabel(appInfo))
				.setContentText(message).setContentIntent(pending)
				.setAutoCancel(true).build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, notification);
	}
}
