/* Stand-in for the Baidu game SDK, which no registry serves: only what the plug-in calls. */
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Answers at once, on the caller's thread. switchAccount, logoutFromFloatView and expireSession
 * do what the float window and the server would, and fire the plug-in's listeners.
 */
public class BDGameSDK {

	private static BDGameSDKSetting mSetting = null;
	private static String mUid = null;
	private static String mAccessToken = null;
	private static PayOrderInfo mOrder = null;
	// Billing stand-in: every order is left unpaid.
	private static int mPayResult = -1;
	private static boolean mFloatShown = false;
	private static IResponse<Void> mChangeAccountListener = null;
	private static IResponse<Void> mSessionInvalidListener = null;

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> callback) {
		mSetting = setting;
		String key = setting.getAppKey();
		if (setting.getAppID() > 0 && key != null && !key.isEmpty()) {
			callback.onResponse(0, "init ok", null);
		} else {
			callback.onResponse(-1, "app id or app key missing", null);
		}
	}

	public static BDGameSDKSetting getSetting() { return mSetting; }

	public static void login(IResponse<Void> callback) {
		signIn();
		callback.onResponse(0, "login ok", null);
	}

	private static void signIn() {
		mUid = UUID.randomUUID().toString();
		mAccessToken = UUID.randomUUID().toString();
	}

	public static boolean isLogined() { return mAccessToken != null; }
	public static String getLoginUid() { return mUid; }
	public static String getLoginAccessToken() { return mAccessToken; }

	public static void logout() {
		mUid = null;
		mAccessToken = null;
	}

	public static void pay(PayOrderInfo order, String hint, IResponse<PayOrderInfo> callback) {
		mOrder = order;
		callback.onResponse(mPayResult, mPayResult == 0 ? "paid" : "unpaid", order);
	}

	public static PayOrderInfo getOrder() { return mOrder; }

	public static void showFloatView(Activity activity) { mFloatShown = true; }
	public static void closeFloatView(Activity activity) { mFloatShown = false; }
	public static boolean isFloatViewShown() { return mFloatShown; }

	public static void getAnnouncementInfo(Activity activity) {
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		mChangeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		mSessionInvalidListener = listener;
	}

	public static void switchAccount() {
		signIn();
		mChangeAccountListener.onResponse(0, "account changed", null);
	}

	public static void logoutFromFloatView() {
		logout();
		mChangeAccountListener.onResponse(-21, "logged out", null);
	}

	public static void expireSession() {
		logout();
		mSessionInvalidListener.onResponse(0, "session invalid", null);
	}
}
