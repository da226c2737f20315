/*
 * Supplies app settings to the SDK bridge: meta-data values and the package name come from a
 * lazily cached ApplicationInfo, version name and code from PackageManager, and string resources
 * are looked up by name. It also holds the Unity object and method names that GATBasePlugin passes
 * to UnitySendMessage.
 */
package com.velrara.sdkmgr;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class TmskConfig {
	private static ApplicationInfo appInfo;
	/**
	 * Loads ApplicationInfo with meta-data from UnityPlayer.currentActivity on first use and
	 * reuses it; after a failed lookup it stays null, so the next call tries again.
	 */
	private static ApplicationInfo GetInitAppInfo(){
		try {
			if (appInfo == null) {
				appInfo = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	public static String GetPlatName()
	{
		// toString turns the meta-data value into text whatever its stored type, so a numeric
		// value comes back as its digits.
		return GetInitAppInfo().metaData.get("tmsk_platname").toString();
	}

	public static String GetGameId()
	{
		return GetInitAppInfo().metaData.get("tmsk_gameid").toString();
	}

	public static String GetChannelName(){
		return GetInitAppInfo().metaData.get("tmsk_channel").toString();
	}


	public static String GetVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On failure the exception text is returned in place of a version name, and callers
			// receive it as if it were the version.
			return  e.toString();
		}

	}

	public static int getVersionCode(Context context) {

		int versionCode = 0;
		try {
			//获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().
					getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays 0 when the package lookup fails.
		return versionCode;
	}

	public static String GetPackageName()
	{
		return GetInitAppInfo().packageName;
	}


	//通过context按名称和类型获取当前应用的资源ID
	public static int GetId(Context context,String name,String type)
	{
		// getIdentifier returns 0 when no resource matches, and GetString then throws
		// Resources.NotFoundException.
		return context.getResources().getIdentifier(name,type,context.getPackageName());
	}

	//获取当前应用的strings里面的值
	public static String GetString(Context context,String key)
	{
		return context.getResources().getString(GetId(context,key,"string"));
	}

	/**
	 * These are method names on the Unity object named by _BackUnityObject; UnitySendMessage calls
	 * a C# method by this exact name, so renaming either side stops delivery.
	 */
	public static String _unityLoginFunc = "LoginCallback";
	public static String _otherBackFunc = "CommonCallback";
	public static String _unityLoginOutFunc = "LoginOutCallback";
	public static String _BackUnityObject = "SdkPluginLayer";

	public static String _unityEnableInterfaceFunc = "EnableInterfaceCallback";//获取应用市场 显示什么按钮
	public static String _unityUserEmailState = "UserEmailStateCallback";
    public static String _unitydeeplinkCallback = "DeeplinkCallback";
    public static String _unityOpenPrivacyProtocolCallbackFunc = "OpenPrivacyProtocolCallback";
    public static String _unityIsShareShow = "IsShareShowCallback";

	//Facebook
    public static String _unityGetFBFriendList = "GetFBFriendListCallback";
    public static String _unityOpenInstallInvite = "OpenInstallInviteCallback";
    public static String _unityFBInviteSuccess = "FBInviteSuccess";
}
