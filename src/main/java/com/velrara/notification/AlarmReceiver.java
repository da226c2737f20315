package com.velrara.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.velrara.tool.TMUtils;

import java.util.Hashtable;

public class AlarmReceiver extends BroadcastReceiver
{
	/**
	 * Set on window focus changes; while true, onReceive returns at once, so neither boot
	 * re-arming nor alarm notifications happen while the app has focus.
	 */
	public static boolean mAppRunning = false;
	public static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (mAppRunning)
		{
			return;
		}
		// Alarms do not survive a reboot, so they are set again here; on unlock, re-setting an
		// alarm with a matching PendingIntent replaces it rather than adding a copy.
		if (null != intent && context != null && intent.getAction() != null
				&& (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
				|| intent.getAction().equals(Intent.ACTION_USER_PRESENT)))
		{
			// re-register the saved alarms after boot or unlock
			Hashtable<String, TianMaNotification> notifications = new Hashtable<String, TianMaNotification>();
			LocalPushNotification.loadEx(context.getFilesDir(), notifications);
			LocalPushNotification.scheduleLocal4Reboot(context, notifications);

			try
			{
				String gameName = TMUtils.GetAppMetaValue(context, "TMSK_GAMENAME");
				TMUtils.Log("TMSK_GAMENAME=" + gameName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return;
		}

		Bundle bundle = intent.getExtras();
		// Mode 1 is a repeating alarm: once its end time has passed this firing is dropped, though
		// the repeating alarm itself stays set.
		if (bundle.getInt("mode") == 1)
		{
			int endYear = bundle.getInt("endYear");
			int endMonth = bundle.getInt("endMonth");
			int endDay = bundle.getInt("endDay");
			int endHour = bundle.getInt("endHour");
			int endMinute = bundle.getInt("endMinute");
			int endSecond = bundle.getInt("endSecond");
			// An end time counts only when year, month and day are positive, so an all-zero end
			// means no end.
			if (endYear > 0 && endMonth > 0 && endDay > 0 && endHour >= 0 && endMinute >= 0 && endSecond >= 0)
			{
				long curTime = System.currentTimeMillis();
				long targetTime = LocalPushNotification.getMills(endYear, endMonth, endDay, endHour, endMinute,
						endSecond);
				if (targetTime < curTime)
				{
					return;
				}
			}

		}

		// take the notification content from the alarms this app has saved
		String todokey = bundle.getString("todokey");
		// The text comes from the saved record, so a key removed from the file shows nothing even
		// if its alarm still fires.
		if (todokey == null)
		{
			return;
		}
		Hashtable<String, TianMaNotification> _saved = new Hashtable<String, TianMaNotification>();
		LocalPushNotification.loadEx(context.getFilesDir(), _saved);
		TianMaNotification noti = _saved.get(todokey);
		if (noti == null)
		{
			return;
		}

		String message = noti.mMessage;
		String desc = noti.mDesc;
		String entry = noti.entry;
		String pkg = noti.pkg;

		if (message != null && entry != null)
		{
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent startLaunchIntent = new Intent(Intent.ACTION_MAIN);
			startLaunchIntent.setClassName(context, entry);
			startLaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startLaunchIntent.putExtra("me_from", "tuisong");
			// Request code 0 and no category, so all notifications for the same entry activity
			// share one launch PendingIntent.
			final PendingIntent getLaunchIntent = PendingIntent.getActivity(context, 0, startLaunchIntent, 0);
			int notification_icon = 0;
			try
			{
				notification_icon = context.getResources().getIdentifier("ic_launcher", "drawable", pkg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			long when = System.currentTimeMillis();
			Notification n = null;
			boolean beforeHoneycomb = (Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB);
			if (beforeHoneycomb)
			{
				n = new Notification(notification_icon, message, when);
				// 样式
				n.setLatestEventInfo(context, message, desc, getLaunchIntent);
			}
			else
			{
				n = new Notification();
				n.icon = notification_icon;
				n.contentIntent = getLaunchIntent;
				try
				{
					// Layout and view ids are looked up by name in pkg while the views are built
					// for this app's package; any exception sets n to null and nothing is posted.
					n.contentView = new RemoteViews(context.getPackageName(), context.getResources().getIdentifier(
							"tianma_notification_layout", "layout", pkg));
					n.contentView.setImageViewResource(
							context.getResources().getIdentifier("tianma_notification_icon", "id", pkg), notification_icon);
					n.contentView.setTextViewText(
							context.getResources().getIdentifier("tianma_notification_text", "id", pkg), message + "\n" + desc);

				}
				catch (Exception e)
				{
					n = null;
				}
			}
			TMUtils.Log("------------------onReceive-----------44---");
			if (n != null)
			{
				n.defaults |= Notification.DEFAULT_SOUND;
				n.defaults |= Notification.DEFAULT_LIGHTS;
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				// The posting time cut to int is the id, so notifications posted at different
				// moments usually stack instead of replacing each other.
				nm.notify((int) when, n);
			}
		}
	}
}
