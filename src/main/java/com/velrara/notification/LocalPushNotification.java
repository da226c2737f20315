package com.velrara.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrara.tool.TMUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class LocalPushNotification
{
	/**
	 * Gates the diagnostic logging in the schedule, cancel and re-arm paths.
	 */
	public static boolean mDebug = true;

	private AlarmManager mAlarmManager = null;
	/**
	 * Stored into each record as its entry; the receiver launches this class when the notification
	 * is tapped.
	 */
	private String className = "";
	private String pkgName = "";
	private File filesDir = null;

	/**
	 * Static and overwritten by each constructor; every intent for scheduling and cancelling is
	 * built with it.
	 */
	private static Context myContext;

	// key=todokey
	Hashtable<String, TianMaNotification> mNotifications = new Hashtable<String, TianMaNotification>();

	public LocalPushNotification(Activity activity)
	{
		className = activity.getClass().getName();    //通过这个值 在跳转消息通知打开APP跳转回主页
		pkgName = activity.getPackageName();      //包名
		filesDir = activity.getFilesDir();      //路径

		myContext = activity.getApplicationContext();

		mAlarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Fills the table from the file so keys scheduled in earlier runs can still be cancelled.
		load();
	}

	public LocalPushNotification(String activityClassName, String packageName, File filesDir, Context context)
	{
		className = activityClassName;
		pkgName = packageName;
		this.filesDir = filesDir;
		myContext = context;

		Log.d("tmsk", "classname=" + activityClassName + " pkname=" + packageName);

		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Log.d("tmsk", "mAlarmManager=" + mAlarmManager);
		load();

	}

	public void free()
	{
		save();
	}

	public void scheduleLocal(int year, int month, int day, int hour, int minute, int second, String todokey, String message, String desc, String userdata, boolean jumpIfExpired)
	{
		// Cancelling first replaces any earlier alarm and record for the key, and an expired
		// request still removes the old one before returning.
		cancelLocal(todokey);
		long triggerTime = getMills(year, month, day, hour, minute, second);
		long curTime = System.currentTimeMillis();
		if(jumpIfExpired && triggerTime < curTime)
		{
			return;
		}
		if (mDebug)
		{
			TMUtils.Log(String.format("scheduleLocal:{" + "triggertime: %d," + "todokey:%s," + "message:%s," + "desc:%s," + "userdata:%s", triggerTime, todokey, message, desc, userdata));
		}

		TianMaNotification noti = new TianMaNotification();
		noti.mode = 0;
		// For a one-shot this is the seconds left, e.g. 90 for a trigger 90 s ahead; it is
		// negative when a past time is kept because jumpIfExpired is false.
		noti.mInterval = (int) ((triggerTime - curTime) / 1000);
		noti.triggerTime = triggerTime;
		noti.mTodoKey = todokey;
		noti.mMessage = message;
		noti.mDesc = desc;
		noti.mUserData = userdata;
		noti.entry = className;
		noti.pkg = pkgName;

		try
		{
			Bundle bundle = new Bundle();
			bundle.putString("todokey", noti.mTodoKey);
			bundle.putString("message", noti.mMessage);
			bundle.putString("desc", noti.mDesc);
			bundle.putString("userdata", noti.mUserData);
			bundle.putString("entry", noti.entry);
			bundle.putString("package", noti.pkg);
			bundle.putInt("mode", noti.mode);

			Intent intent = new Intent(myContext, AlarmReceiver.class);
			intent.putExtras(bundle);
			// Intents that differ only in extras match as the same PendingIntent, so this category
			// is what keeps one alarm per key; request code 0 is shared by all.
			intent.addCategory(noti.mTodoKey);

			// FLAG_UPDATE_CURRENT puts the new extras into an existing matching PendingIntent, and
			// setting an alarm with it replaces that key's earlier alarm.
			PendingIntent sender = PendingIntent.getBroadcast(myContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, noti.triggerTime, sender);

			mNotifications.put(noti.mTodoKey, noti);
			save();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * interval is in seconds; a negative value is clamped to 0 and fires at once.
	 */
	public void scheduleLocal(int interval, String todokey, String message, String desc, String userdata)
	{
		cancelLocal(todokey);

		if (mDebug)
		{
			Log.i("tianma_notification", String.format("scheduleLocal:{" + "interval: %d," + "todokey:%s," + "message:%s," + "desc:%s," + "userdata:%s", interval, todokey, message, desc, userdata));
		}

		int realInterval = Math.max(0, interval);

		TianMaNotification noti = new TianMaNotification();
		noti.mode = 0;
		// The 1000L makes the product a long, so an interval such as 3,000,000 s does not overflow
		// int.
		noti.triggerTime = System.currentTimeMillis() + realInterval * 1000L;
		noti.mInterval = realInterval;
		noti.mTodoKey = todokey;
		noti.mMessage = message;
		noti.mDesc = desc;
		noti.mUserData = userdata;
		noti.entry = className;
		noti.pkg = pkgName;

		try
		{
			Bundle bundle = new Bundle();
			bundle.putString("todokey", noti.mTodoKey);
			bundle.putString("message", noti.mMessage);
			bundle.putString("desc", noti.mDesc);
			bundle.putString("userdata", noti.mUserData);
			bundle.putString("entry", noti.entry);
			bundle.putString("package", noti.pkg);
			bundle.putInt("mode", noti.mode);



			Intent intent = new Intent(myContext, AlarmReceiver.class);
			intent.putExtras(bundle);
			intent.addCategory(noti.mTodoKey);

			PendingIntent sender = PendingIntent.getBroadcast(myContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, noti.triggerTime, sender);

			mNotifications.put(noti.mTodoKey, noti);

			save();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void scheduleLocalRepeat(int year, int month, int day, int hour, int minute, int second, int interval, int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, String todokey,
									String message, String desc, String userdata)
	{
		cancelLocal(todokey);

		if (mDebug)
		{
			Log.i("tianma_notification", String.format("scheduleLocal:{" + "interval: %d," + "todokey:%s," + "message:%s," + "desc:%s," + "userdata:%s", interval, todokey, message, desc, userdata));
		}

		long curTime = System.currentTimeMillis();
		// The end is checked only if year, month and day are positive; a past end leaves the key
		// cancelled and schedules nothing.
		if (endYear > 0 && endMonth > 0 && endDay > 0 && endHour >= 0 && endMinute >= 0 && endSecond >= 0)
		{
			long targetTime = getMills(endYear, endMonth, endDay, endHour, endMinute, endSecond);
			if (targetTime < curTime)
			{
				return;
			}
		}

		TianMaNotification noti = new TianMaNotification();
		noti.mode = 1;
		noti.mInterval = interval;
		noti.mTodoKey = todokey;
		noti.mMessage = message;
		noti.mDesc = desc;
		noti.mUserData = userdata;
		noti.entry = className;
		noti.pkg = pkgName;
		// The start may lie far in the past, since the daily and weekly helpers pass dates in
		// 2015; the loop below brings it forward.
		noti.triggerTime = getMills(year, month, day, hour, minute, second);
		noti.year = year;
		noti.month = month;
		noti.day = day;
		noti.hour = hour;
		noti.minute = minute;
		noti.second = second;

		noti.endYear = endYear;
		noti.endMonth = endMonth;
		noti.endDay = endDay;
		noti.endHour = endHour;
		noti.endMinute = endMinute;
		noti.endSecond = endSecond;

		try
		{
			Bundle bundle = new Bundle();
			bundle.putString("todokey", noti.mTodoKey);
			bundle.putString("message", noti.mMessage);
			bundle.putString("desc", noti.mDesc);
			bundle.putString("userdata", noti.mUserData);
			bundle.putString("entry", noti.entry);
			bundle.putString("package", noti.pkg);
			bundle.putInt("mode", noti.mode);

			bundle.putInt("endYear", noti.endYear);
			bundle.putInt("endMonth", noti.endMonth);
			bundle.putInt("endDay", noti.endDay);
			bundle.putInt("endHour", noti.endHour);
			bundle.putInt("endMinute", noti.endMinute);
			bundle.putInt("endSecond", noti.endSecond);

			Intent intent = new Intent(myContext, AlarmReceiver.class);
			intent.putExtras(bundle);
			intent.addCategory(noti.mTodoKey);

			PendingIntent sender = PendingIntent.getBroadcast(myContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Steps forward by whole intervals until not before now, e.g. start 2015-03-16 09:00
			// with interval 86400 gives the next 09:00 at or after now; interval must be positive.
			// The advanced time is what gets saved.
			while (noti.triggerTime < curTime)
			{
				noti.triggerTime += noti.mInterval * 1000L;
			}
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, noti.triggerTime, noti.mInterval * 1000L, sender);
			mNotifications.put(noti.mTodoKey, noti);

			save();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void cancelNotification(String todokey)
	{
		try
		{
			// Same component and category as when scheduling, so it matches the armed
			// PendingIntent without needing the extras.
			Intent intent = new Intent(myContext, AlarmReceiver.class);
			intent.addCategory(todokey);

			PendingIntent mPendingIntent = PendingIntent.getBroadcast(myContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mAlarmManager.cancel(mPendingIntent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void cancelLocal(String todokey)
	{
		if (mDebug)
		{
			Log.i("tianma_notification", String.format("cancelLocal:{" + "todokey:%s,", todokey));
		}

		// Only keys in the table are cancelled; an unknown key leaves any alarm alone and skips
		// the save.
		TianMaNotification noti = mNotifications.get(todokey);
		if (noti != null)
		{
			cancelNotification(todokey);

			mNotifications.remove(todokey);

			save();
		}
	}

	public void cancelAllLocals()
	{
		// Each recorded key's alarm is cancelled before the table is cleared and the empty table
		// is saved.
		Enumeration<TianMaNotification> elements = mNotifications.elements();
		if (elements != null)
		{
			while (elements.hasMoreElements())
			{
				TianMaNotification object = elements.nextElement();
				cancelNotification(object.mTodoKey);
			}
		}
		mNotifications.clear();
		save();
	}

	public static final String notiFileName = "local_notification.dat";

	private void load()
	{
		DataInputStream dis = null;
		try
		{
			// load from file
			File myFile = new File(this.filesDir, notiFileName);
			dis = new DataInputStream(new FileInputStream(myFile));

			// An int count, then that many records in TianMaNotification's format; a later record
			// with the same key replaces an earlier one. A missing or truncated file stops reading
			// silently, keeping the records read so far.
			int size = dis.readInt();
			for (int i = 0; i < size; i++)
			{
				TianMaNotification noti = new TianMaNotification();
				noti.readFrom(dis);
				mNotifications.put(noti.mTodoKey, noti);
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (null != dis)
			{
				try
				{
					dis.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Rewrites the whole file: a count, then one record per entry, written beside it first so a
	 * failed write keeps the saved file. Write errors are ignored.
	 */
	private void save()
	{
		DataOutputStream dos = null;
		try
		{
			File file = new File(this.filesDir, notiFileName + ".tmp");
			dos = new DataOutputStream(new FileOutputStream(file));
			dos.writeInt(mNotifications.size());
			Enumeration<TianMaNotification> elements = mNotifications.elements();
			if (elements != null)
			{
				while (elements.hasMoreElements())
				{
					TianMaNotification object = elements.nextElement();

					object.writeTo(dos);
				}
			}
			dos.flush();
			dos.close();
			file.renameTo(new File(this.filesDir, notiFileName));
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (null != dos)
			{
				try
				{
					dos.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Same format and failure handling as load, but static and filling the caller's table, so the
	 * receiver can read the file without an instance.
	 */
	public static void loadEx(File dir, Hashtable<String, TianMaNotification> notifications)
	{
		DataInputStream dis = null;
		try
		{
			// load from file
			File myFile = new File(dir, notiFileName);
			dis = new DataInputStream(new FileInputStream(myFile));

			int size = dis.readInt();
			for (int i = 0; i < size; i++)
			{
				TianMaNotification noti = new TianMaNotification();
				noti.readFrom(dis);
				notifications.put(noti.mTodoKey, noti);
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (null != dis)
			{
				try
				{
					dis.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public static void scheduleLocal4Reboot(Context context, Hashtable<String, TianMaNotification> notifications)
	{
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Enumeration<TianMaNotification> elements = notifications.elements();
		if (elements != null)
		{
			while (elements.hasMoreElements())
			{
				TianMaNotification noti = elements.nextElement();
				scheduleLocal4RebootInner(context, alarmMgr, noti);
			}
		}
	}

	/**
	 * A one-shot whose time has passed and a repeat whose end has passed are skipped; the rest get
	 * the same intent and category as when first scheduled.
	 */
	private static void scheduleLocal4RebootInner(Context context, AlarmManager alarmMgr, TianMaNotification noti)
	{
		if (noti.mode == 0)
		{
			long curTime = System.currentTimeMillis();
			if (curTime > noti.triggerTime)
			{
				if (mDebug)
				{
					Log.i("tianma_notification", String.format("scheduleLocal4RebootInner_skip:{" + "interval: %d," + "todokey:%s," + "message:%s," + "desc:%s," + "userdata:%s", noti.mInterval, noti.mTodoKey, noti.mMessage,
							noti.mDesc, noti.mUserData));
				}
				return;
			}
		}
		if (noti.mode == 1)
		{
			if (noti.endYear > 0 && noti.endMonth > 0 && noti.endDay > 0 && noti.endHour >= 0 && noti.endMinute >= 0 && noti.endSecond >= 0)
			{
				long curTime = System.currentTimeMillis();
				long targetTime = getMills(noti.endYear, noti.endMonth, noti.endDay, noti.endHour, noti.endMinute, noti.endSecond);
				if (targetTime < curTime)
				{
					return;
				}
			}

		}

		if (mDebug)
		{
			Log.i("tianma_notification", String.format("scheduleLocal4RebootInner:{" + "interval: %d," + "todokey:%s," + "message:%s," + "desc:%s," + "userdata:%s", noti.mInterval, noti.mTodoKey, noti.mMessage, noti.mDesc,
					noti.mUserData));
		}

		try
		{
			Bundle bundle = new Bundle();
			bundle.putString("todokey", noti.mTodoKey);
			bundle.putString("message", noti.mMessage);
			bundle.putString("desc", noti.mDesc);
			bundle.putString("userdata", noti.mUserData);
			bundle.putString("entry", noti.entry);
			bundle.putString("package", noti.pkg);
			bundle.putInt("mode", noti.mode);

			bundle.putInt("endYear", noti.endYear);
			bundle.putInt("endMonth", noti.endMonth);
			bundle.putInt("endDay", noti.endDay);
			bundle.putInt("endHour", noti.endHour);
			bundle.putInt("endMinute", noti.endMinute);
			bundle.putInt("endSecond", noti.endSecond);

			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.putExtras(bundle);
			intent.addCategory(noti.mTodoKey);

			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			if (noti.mode == 1)
			{
				long curTime = System.currentTimeMillis();
				// Advances a local copy, so the stored record keeps its start and nothing is saved
				// here.
				long startTime = noti.triggerTime;
				while (startTime < curTime)
				{
					startTime += noti.mInterval * 1000L;
				}

				alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, startTime, noti.mInterval * 1000L, sender);

			}
			else
			{

				// A mode 0 record reaches here only when its trigger is not yet past.
				alarmMgr.set(AlarmManager.RTC_WAKEUP, noti.triggerTime, sender);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts from the current local date and time and replaces each field that is not -1; -1 keeps
	 * the current value. A year above 1900 is made relative to 1900, and smaller years are taken
	 * as already relative. Date setters roll over, so March 32 gives April 1, and the current
	 * milliseconds are kept. E.g. (2015, 3, 16, 9, 0, 0) gives 16 March 2015 09:00:00 local time.
	 */
	public static long getMills(int year, int month, int day, int hour, int minute, int second)
	{
		Date date = new Date();
		// A given day starts from the 1st, so today's day does not roll a shorter month over.
		if (-1 != day)
		{
			date.setDate(1);
		}
		if (-1 != year)
		{
			if (year > 1900)
				date.setYear(year - 1900);
			else
				date.setYear(year);
		}
		if (-1 != month)
		{
			date.setMonth(month - 1);
		}
		if (-1 != day)
		{
			date.setDate(day);
		}
		if (-1 != hour)
		{
			date.setHours(hour);
		}
		if (-1 != minute)
		{
			date.setMinutes(minute);
		}
		if (-1 != second)
		{
			date.setSeconds(second);
		}
		return date.getTime();
	}

	/**
	 * Steps the getMills result forward until not before now; interval is added as given, in
	 * milliseconds, unlike the seconds used by scheduleLocalRepeat, and must be positive.
	 */
	public static long getNextAvalibleTime(int year, int month, int day, int hour, int minute, int second, int interval)
	{

		long triggerTime = getMills(year, month, day, hour, minute, second);
		long curTime = System.currentTimeMillis();
		while (triggerTime < curTime)
		{
			triggerTime += interval;
		}
		return triggerTime;
	}

}
