/*
 * Connects static calls from Unity to the SDK's `Brasaria_Channel_Spreads` entry, and carries SDK
 * results back through a single callback that `Init` registers. Share, photo share, invite,
 * achievement and review requests go out as a string command id plus arguments, mostly on the UI
 * thread. Results come back through the callback under the same ids. Each result either shows a
 * toast in the current language or is forwarded to a Unity object named in `TmskConfig`. Two
 * static fields hold shared state: `_GameLanguage` is set by `SetGameLangugae` and read when text
 * is chosen, and `Userxieyi` is written by the callback and read by `Userxieyi()`.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;

public class GATSpecialPlugin {
	/**
	 * Log tag used by every `Log.d` call in this class.
	 */
	private static String TAG = "RUMU2";
	/**
	 * Holds the most recent `OpenPrivacyProtocol` code from the SDK callback. Until the first such
	 * callback arrives, `Userxieyi()` returns this initial "5".
	 */
	private static String Userxieyi = "5";
	/**
	 * Current language code, "en" until `SetGameLangugae` changes it. Only "zh", "en", "th",
	 * "ina", "ru" and "fil" are matched, using case-sensitive `equals`. For any other value, the
	 * callback toasts fall back to English, and `FBShare` and `FBFriendInvite` send nothing.
	 */
	private static String _GameLanguage = "en";
	/**
	 * Must run before any request whose result should be handled, because results reach this class
	 * only through the callback set here. Registration is posted to the UI thread, so it has not
	 * happened yet when `Init` returns.
	 */
	public static void Init(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(act).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
					@Override
					public void Brasaria_Spreads(String id, String... ext) {
						Log.d(TAG, "  Brasaria_Spreads  id = " + id);
						Log.d(TAG, "  _GameLanguage = " + _GameLanguage);
						// `id` is dereferenced here first, so a null id throws before any branch
						// runs.
						if (id.equals("OpenPrivacyProtocol")) {
							Log.d(TAG, " OpenPrivacyProtocol" + id);
							// no per-code handling; the code is passed on to Unity as is
							if (ext[0].equals("0")) {
							} else if (ext[0].equals("1")) {
							} else if (ext[0].equals("2")) {
							} else if (ext[0].equals("3")) {
							} else if (ext[0].equals("4")) {
							}
							Log.d(TAG, "Brasaria_SetSpreadsCallBack = " + ext[0]);

							// Stored before forwarding, so `Userxieyi()` returns the same code
							// Unity just received. For example, `ext` of {"3"} sets `Userxieyi` to
							// "3" and sends "3" to Unity.
							Userxieyi = ext[0];
							// The target object and method names come from `TmskConfig`. The code
							// is passed as the message string without conversion.
							UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityOpenPrivacyProtocolCallbackFunc, ext[0]);
						} else if (id.equals("PhotoShare")) {
							// Example: with `_GameLanguage` "ru" and `ext[0]` "0", this block
							// shows the Russian success toast for the `Toast.LENGTH_LONG`
							// duration.
							if (ext[0].equals("0")) {
								if (_GameLanguage.equals("zh")) {
									Toast.makeText(act, "分享成功", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("en")) {
									Toast.makeText(act, "Successfully shared", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("th")) {
									Toast.makeText(act, "แชร์สำเร็จ", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ina")) {
									Toast.makeText(act, "Shared Berhasi", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ru")) {
									Toast.makeText(act, "Поделились", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("fil")) {
									Toast.makeText(act, "Matagumpay na ibinahagi", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(act, "Successfully shared", Toast.LENGTH_LONG).show();
								}
							} else if (ext[0].equals("1")) {
								if (_GameLanguage.equals("zh")) {
									Toast.makeText(act, "分享失败 错误", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("en")) {
									Toast.makeText(act, "Failed to Share  Error", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("th")) {
									Toast.makeText(act, "แชร์ล้มเหลว  ผิดพลาด", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ina")) {
									Toast.makeText(act, "Shared Gagal  Error", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ru")) {
									Toast.makeText(act, "Не удалось поделиться  Ошибка", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("fil")) {
									Toast.makeText(act, "Bigong Ibahagi  Error", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(act, "Failed to Share  Error", Toast.LENGTH_LONG).show();
								}
							} else if (ext[0].equals("2")) {
								if (_GameLanguage.equals("zh")) {
									Toast.makeText(act, "分享失败 用戶取消", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("en")) {
									Toast.makeText(act, "Failed to Share  Cancelled by User", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("th")) {
									Toast.makeText(act, "แชร์ล้มเหลว  ผู้ใช้ยกเลิก", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ina")) {
									Toast.makeText(act, "Shared Gagal  Batal", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ru")) {
									Toast.makeText(act, "Не удалось поделиться  Отменить", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("fil")) {
									Toast.makeText(act, "Bigong Ibahagi  Ikinansela ng Gumagamit", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(act, "Failed to Share  Cancelled by User", Toast.LENGTH_LONG).show();
								}
							}
						} else if (id.equals("share")) {
							if (ext[0].equals("0")) {
								if (_GameLanguage.equals("zh")) {
									Toast.makeText(act, "分享成功", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("en")) {
									Toast.makeText(act, "Successfully shared", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("th")) {
									Toast.makeText(act, "แชร์สำเร็จ", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ina")) {
									Toast.makeText(act, "Shared Berhasi", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ru")) {
									Toast.makeText(act, "Поделились", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("fil")) {
									Toast.makeText(act, "Matagumpay na ibinahagi", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(act, "Successfully shared", Toast.LENGTH_LONG).show();
								}
							} else if (ext[0].equals("1")) {
								if (_GameLanguage.equals("zh")) {
									Toast.makeText(act, "分享失败 错误", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("en")) {
									Toast.makeText(act, "Failed to Share  Error", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("th")) {
									Toast.makeText(act, "แชร์ล้มเหลว  ผิดพลาด", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ina")) {
									Toast.makeText(act, "Shared Gagal  Error", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ru")) {
									Toast.makeText(act, "Не удалось поделиться  Ошибка", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("fil")) {
									Toast.makeText(act, "Bigong Ibahagi  Error", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(act, "Failed to Share  Error", Toast.LENGTH_LONG).show();
								}
							} else if (ext[0].equals("2")) {
								if (_GameLanguage.equals("zh")) {
									Toast.makeText(act, "分享失败 用戶取消", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("en")) {
									Toast.makeText(act, "Failed to Share  Cancelled by User", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("th")) {
									Toast.makeText(act, "แชร์ล้มเหลว  ผู้ใช้ยกเลิก", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ina")) {
									Toast.makeText(act, "Shared Gagal  Batal", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ru")) {
									Toast.makeText(act, "Не удалось поделиться  Отменить", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("fil")) {
									Toast.makeText(act, "Bigong Ibahagi  Ikinansela ng Gumagamit", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(act, "Failed to Share  Cancelled by User", Toast.LENGTH_LONG).show();
								}
							}
						} else if (id.equals("Friend_Invitation")) {
							if (ext[0].equals("0")) {
								if (_GameLanguage.equals("zh")) {
									String extra = ext[1];
									Toast.makeText(act, "邀请成功", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("en")) {
									Toast.makeText(act, "Successfully invited", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("th")) {
									Toast.makeText(act, "ชวนสำเร็จ", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ina")) {
									Toast.makeText(act, "Berhasil mengundang teman", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ru")) {
									Toast.makeText(act, "Пригласили друзей", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("fil")) {
									Toast.makeText(act, "Matagumpay na Inimbitahan", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(act, "Successfully invited", Toast.LENGTH_LONG).show();
								}
							} else if (ext[0].equals("1")) {
								if (_GameLanguage.equals("zh")) {
									Toast.makeText(act, "邀请失败 错误", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("en")) {
									Toast.makeText(act, "Failed to Invite  Error", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("th")) {
									Toast.makeText(act, "ชวนล้มเหลว  ผิดพลาด", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ina")) {
									Toast.makeText(act, "Gagal mengundang teman  Error", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ru")) {
									Toast.makeText(act, "Не удалось пригласить  Ошибка", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("fil")) {
									Toast.makeText(act, "Bigong Imbitahan  Error", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(act, "Failed to Invite  Error", Toast.LENGTH_LONG).show();
								}
							} else if (ext[0].equals("2")) {
								if (_GameLanguage.equals("zh")) {
									Toast.makeText(act, "邀请失败 用户取消", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("en")) {
									Toast.makeText(act, "Failed to Invite  Cancelled by User", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("th")) {
									Toast.makeText(act, "ขวนล้มเหลว  ผู้ใช้ยกเลิก", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ina")) {
									Toast.makeText(act, "Gagal mengundang teman  Batal", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("ru")) {
									Toast.makeText(act, "Не удалось пригласить  Отменить", Toast.LENGTH_LONG).show();
								} else if (_GameLanguage.equals("fil")) {
									Toast.makeText(act, "Bigong Imbitahan  Ikinansela ng Gumagamit", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(act, "Failed to Invite  Cancelled by User", Toast.LENGTH_LONG).show();
								}
							}
						} else if (id.equals("OpenInstall_InviteData")) {
							Log.d(TAG, "Brasaria_Spreads OpenInstall_InviteData = " + ext[0]);
							UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityOpenInstallInvite, ext[0]);
						}
					}
				});
			}
		});
	}

	/**
	 * Sends a "share" command whose title, message and link are chosen by `_GameLanguage` when the
	 * runnable runs on the UI thread, not when this method is called. With a language outside the
	 * six matched codes, no command is sent and no callback follows.
	 */
	public static void FBShare(final Activity act, final String share_url, final String share_title, final String share_message) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_GameLanguage.equals("zh"))// zh
				{
					// Argument order is command id, title, message, then link.
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("share", "重聚MU ORIGIN 2", "嘿，我发现一个超好玩的游戏MU ORIGIN 2，快来一起玩吧！等你哟！", "https://fanpage.example/page-1/");
				} else if (_GameLanguage.equals("en"))// en
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("share", "Reunion in MU ORIGIN 2", "Hey bro, I found an awesome game MU ORIGIN 2. Come and join me! Wait for you!", "https://fanpage.example/page-2/");
				} else if (_GameLanguage.equals("th"))// th
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("share", "รวมพล MU ORIGIN 2", "อุ๊ย!  เรามีเกมมือถือ MU ORIGIN 2 เล่นสนุกๆ มาแนะนำ  มาทดลองเล่นด้วยกันไหม！รอคุณอยู่นะ！", "https://fanpage.example/page-3/");
				} else if (_GameLanguage.equals("ina"))// ina
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("share", "Reuni di MU ORIGIN 2", "Hei Bro, gw maen game yang keren neh game MU ORIGIN 2. yok kita mabar! Gw tunggu ya!", "https://fanpage.example/page-4/");
				} else if (_GameLanguage.equals("ru"))// ru
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("share", "Новая встреча на MU ORIGIN 2", "Эй,\u00a0я\u00a0нашла\u00a0супер\u00a0крутую\u00a0игру\u00a0MU\u00a0ORIGIN\u00a02!\u00a0Присоединяйся!\u00a0Я\u00a0жду!", "https://fanpage.example/page-5");
				} else if (_GameLanguage.equals("fil"))// fil
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("share", "Muling pagsasama sa MU ORIGIN 2", "Kaibigan! Nakita ko ang astig na larong ito, MU ORIGIN 2. Halika at samahan mo akong maglaro! Hihintayin kita!", "https://fanpage.example/page-2/");
				}
			}
		});
	}

	/**
	 * Hands the image path to the SDK unchanged. The outcome comes back through the "PhotoShare"
	 * branch of the callback.
	 */
	public static void PhotoShare(final Activity act, final String imagepath) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("PhotoShare", imagepath);
			}
		});
	}

	/**
	 * Builds its request like `FBShare`, but sends only a title and a message, with no link. An
	 * unmatched language sends nothing.
	 */
	public static void FBFriendInvite(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_GameLanguage.equals("zh"))// zh
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Friend_Invitation", "重聚MU ORIGIN 2", "嘿，我发现一个超好玩的游戏MU ORIGIN 2，快来一起玩吧！等你哟！");
				} else if (_GameLanguage.equals("en"))// en
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Friend_Invitation", "Reunion in MU ORIGIN 2", "Hey bro, I found an awesome game MU ORIGIN 2. Come and join me! Wait for you!");
				} else if (_GameLanguage.equals("th"))// th
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Friend_Invitation", "รวมพล MU ORIGIN 2", "อุ๊ย!  เรามีเกมมือถือ MU ORIGIN 2 เล่นสนุกๆ มาแนะนำ  มาทดลองเล่นด้วยกันไหม！รอคุณอยู่นะ！");
				} else if (_GameLanguage.equals("ina"))// ina
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Friend_Invitation", "Reuni di MU ORIGIN 2", "Hei Bro, gw maen game yang keren neh game MU ORIGIN 2. yok kita mabar! Gw tunggu ya!");
				} else if (_GameLanguage.equals("ru"))// ru
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Friend_Invitation", "Новая встреча на MU ORIGIN 2", "Эй,\u00a0я\u00a0нашла\u00a0супер\u00a0крутую\u00a0игру\u00a0MU\u00a0ORIGIN\u00a02!\u00a0Присоединяйся!\u00a0Я\u00a0жду!");
				} else if (_GameLanguage.equals("fil"))// fil
				{
					Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Friend_Invitation", "Muling pagsasama sa MU ORIGIN 2", "Kaibigan! Nakita ko ang astig na larong ito, MU ORIGIN 2. Halika at samahan mo akong maglaro! Hihintayin kita!");
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread, with no `runOnUiThread`. It uses the SDK's stored
	 * `Brasaria_Entry_Model.mActivity` rather than `act`, so `act` has no effect here.
	 */
	public static void ToGooglePlay(Activity act) {
		Log.d(TAG, "ToGooglePlay=====" + "start");
		// Sends "showAppReview" with no extra arguments. The callback has no branch for this id,
		// so no result is handled here.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("showAppReview");
		Log.d(TAG, "ToGooglePlay=====" + "end");
	}

	/**
	 * Reads the code last stored by the callback, or "5" before any arrives, and logs it first.
	 */
	public static String Userxieyi() {
		Log.d(TAG, "Userxieyi=====:" + Userxieyi);
		return Userxieyi;
	}

	/**
	 * Affects only calls and callbacks that read the field afterwards, including runnables already
	 * posted but not yet run. A null value would make the later `_GameLanguage.equals` calls
	 * throw.
	 */
	public static void SetGameLangugae(String language) {
		Log.d(TAG, "gamelanguage=====" + language);
		_GameLanguage = language;
	}

	/**
	 * Passes the achievement key unchanged under "GoogleAchievements_Unlock". The callback has no
	 * branch for this id.
	 */
	public static void UnlockGoogleAchievement(final Activity act, final String key) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("GoogleAchievements_Unlock", key);
			}
		});
	}

	/**
	 * Sends a command with no arguments. Any result under this id is ignored by the callback.
	 */
	public static void ShowAchievement(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("GoogleAchievements_showAchievements");
			}
		});
	}
}
