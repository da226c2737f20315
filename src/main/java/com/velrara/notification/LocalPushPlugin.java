package com.velrara.notification;

import android.app.Activity;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static front for a single LocalPushNotification. Init or InitBySerivice must run first, or every
 * Set call throws NullPointerException.
 */
public class LocalPushPlugin
{
	public static LocalPushNotification _nation = null;
	private static final String baseSunday = "2015-3-1";
	
	/**
	 * Only the first call creates the instance; later activities are ignored.
	 */
	public static void Init(Activity activity)
	{
		if (_nation == null)
		{
			_nation = new LocalPushNotification(activity);
		}
	}
	
	public static void InitBySerivice(String activityClassName, Context context)
	{
		if (_nation == null)
		{
			_nation = new LocalPushNotification(activityClassName, context.getPackageName(), context.getFilesDir(),context);
		}
	}
	
	public static void CancelAllPush()
	{
		if (_nation != null)
		{
			_nation.cancelAllLocals();
		}
	}
	
	/** 设置推送任务
	 * 
	 * @param todokey
	 *            唯一标识
	 * @param message
	 *            通知内容
	 * @param desc
	 *            通知描述
	 * @param startTime
	 *            触发开始时间,格式:年-月-日 时:分:秒
	 * @param endTime
	 *            结束时间
	 * @param interval
	 *            间隔时间，单位:秒*/
	public static void SetPush(String todokey, String message, String desc, String startTime, String endTime, int interval)
	{
		// A parse failure is caught and nothing is scheduled. MONTH is 0-based, hence +1, since
		// getMills takes a 1-based month.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			// 触发开始时间
			Date startDate = sd.parse(startTime);
			GregorianCalendar startCalendar = (GregorianCalendar) Calendar.getInstance();
			startCalendar.setTime(startDate);
			
			// 结束时间
			Date endDate = sd.parse(endTime);
			GregorianCalendar endCalendar = (GregorianCalendar) Calendar.getInstance();
			endCalendar.setTime(endDate);
			
			_nation.scheduleLocalRepeat(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.DATE), startCalendar.get(Calendar.HOUR_OF_DAY),
					startCalendar.get(Calendar.MINUTE), startCalendar.get(Calendar.SECOND),
					interval,
					endCalendar.get(Calendar.YEAR), (endCalendar.get(Calendar.MONTH) + 1), endCalendar.get(Calendar.DATE),
					endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), endCalendar.get(Calendar.SECOND),
					todokey, message, desc, "");
			
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
	
	/** 设置每日推送
	 * 
	 * @param todokey
	 *            唯一标识
	 * @param message
	 *            消息内容
	 * @param desc
	 *            描述
	 * @param hour
	 *            小时:24小时
	 * @param minute
	 *            分钟
	 * @param second
	 *            秒
	 * @param endTime
	 *            结束时间*/
	public static void SetDailyPush(String todokey, String message, String desc, int hour, int minute, int second,String endTime)
	{
		// The interval is in seconds. The past start date is moved forward by whole days to the
		// next hour:minute:second.
		final int interval = 24 * 3600;
		
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			Date endDate = sd.parse(endTime);
			GregorianCalendar end_gc = (GregorianCalendar) Calendar.getInstance();
			end_gc.setTime(endDate);
			// 2015.3.16为星期一
			_nation.scheduleLocalRepeat(2015, 3, 16, hour, minute, second, interval,
					end_gc.get(Calendar.YEAR), end_gc.get(Calendar.MONTH) + 1, end_gc.get(Calendar.DATE),
					end_gc.get(Calendar.HOUR_OF_DAY), end_gc.get(Calendar.MINUTE), end_gc.get(Calendar.SECOND),
					todokey, message, desc, "");
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
	
	/** 设置每周推送，周一1,周日7
	 * 
	 * @param todokey
	 *            唯一标识
	 * @param message
	 *            消息内容
	 * @param desc
	 *            描述
	 * @param weekday
	 *            1代表周一
	 * @param hour
	 *            小时:24小时
	 * @param minute
	 *            分钟
	 * @param second
	 *            秒
	 * @param endTime
	 *            结束时间*/
	public static void SetWeakPush(String todokey, String message, String desc, int weekday, int hour, int minute, int second, String endTime)
	{
		final int interval = 24 * 3600 * 7;
		
		// 以2015-3-1(周日)为基准日期
		String[] s = baseSunday.split("-");
		int base_year = Integer.parseInt(s[0]);
		int base_month = Integer.parseInt(s[1]);
		int base_day = Integer.parseInt(s[2]);
		// The base date plus weekday: 1 gives 2015-3-2, a Monday, and 7 gives 2015-3-8, a Sunday. The
		// first firing is moved forward by whole weeks.
		base_day += weekday;
		
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try
		{
			Date endDate = sd.parse(endTime);
			GregorianCalendar end_gc = (GregorianCalendar) Calendar.getInstance();
			end_gc.setTime(endDate);
			_nation.scheduleLocalRepeat(base_year, base_month, base_day, hour, minute, second, interval,
					end_gc.get(Calendar.YEAR), end_gc.get(Calendar.MONTH) + 1, end_gc.get(Calendar.DATE),
					end_gc.get(Calendar.HOUR_OF_DAY), end_gc.get(Calendar.MINUTE), end_gc.get(Calendar.SECOND),
					todokey, message, desc, "");
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
	
	/** 用户在指定时间后创建通知
	 * 
	 * @param todokey
	 *            唯一标识
	 * @param message
	 *            消息内容
	 * @param desc
	 *            描述
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second	 */
	public static void SetCallUserBackPush(String todokey, String message, String desc, int year, int month, int day, int hour, int minute, int second)
	{
		// jumpIfExpired is true, so a past time is dropped without any alarm.
		_nation.scheduleLocal(year, month, day, hour, minute, second, todokey, message, desc, "",true);
	}
	
	/**
	 * Call this from the activity's onWindowFocusChanged. While the flag is true, AlarmReceiver
	 * posts nothing.
	 */
	public static void onWindowFocusChanged(Activity activity, boolean hasFocus)
	{
		if (hasFocus)
		{
			AlarmReceiver.mAppRunning = true;
		}
		else
		{
			AlarmReceiver.mAppRunning = false;
		}
	}
	
	
}
