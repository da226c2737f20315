package com.velrara.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class TMUtils
{
	public static void Log(String msg)
	{
		Log.d("tmsk", msg);
	}

	/** The manifest meta-data value as text, or null when absent. */
	public static String GetAppMetaValue(Context context, String key)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			Object value = meta == null ? null : meta.get(key);
			return value == null ? null : String.valueOf(value);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/** The device id through the game activity, "" when the device has none; a missing activity or permission throws. */
	public static String IMEI()
	{
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		return id == null ? "" : id;
	}
}
