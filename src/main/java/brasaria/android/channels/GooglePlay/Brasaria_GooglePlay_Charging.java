package brasaria.android.channels.GooglePlay;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;

/**
 * Facade that forwards every call to one shared Brasaria_Google_Charging instance.
 */
public class Brasaria_GooglePlay_Charging {

	private static Brasaria_Google_Charging mBrasaria_Google_Charging = null;

	/**
	 * The instance is created on the first call and reused afterward.
	 */
	public static Brasaria_Google_Charging getInstance() {
		if (mBrasaria_Google_Charging == null)
			mBrasaria_Google_Charging = new Brasaria_Google_Charging();
		return mBrasaria_Google_Charging;
	}

	/**
	 * 初始化
	 */
	public void Init() {
		// getInstance returns Brasaria_Google_Charging, so this is delegation, not recursion.
		getInstance().Init();
	}

	/**
	 * 
	 * @param data
	 *            下单上报参数
	 * @param show
	 *            计费故障提示工具
	 */
	public boolean Pay(JSONObject data, Brasaria_GW_ShowDialog show) {
		return getInstance().Pay(data, show);
	}

	public boolean Pay() {
		return getInstance().Pay();
	}

	/**
	 * onDestroyed
	 */
	public void Destroyed() {
		getInstance().Destroyed();
	}

	/**
	 * Activity Start()
	 */
	public void onStart() {
	}

	/**
	 * Activity Resume()
	 */
	public void onResume() {
		getInstance().onResume();
	}

	/**
	 * Activity Pause()
	 */
	public void onPause() {
		getInstance().onPause();
	}

	/**
	 * Activity Stop()
	 */
	public void onStop() {
		getInstance().onStop();
	}

	/**
	 * Activity ReStart()
	 */
	public void onRestart() {
		getInstance().onRestart();
	}

	/**
	 * 屏幕旋转
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		getInstance().onConfigurationChanged(newConfig);
	}

	/**
	 * 推送数据到计费渠道
	 */
	public boolean Analysis_ChargrInfo(JSONObject data) {
		return getInstance().Analysis_ChargrInfo(data);
	}

	/**
	 * 如果计费渠道有需要用到的接入
	 * 
	 * @return null
	 */
	public String GetEnableInterface() {
		// No extra channel interfaces are exposed; this always returns null.
		return null;
	}

	/**
	 * Activity结果回调
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	/**
	 * 渠道推广扩充可调用接口位置
	 */
	public String Channel_Spreads(String... data) {
		return getInstance().Channel_Spreads(data);
	}

}
