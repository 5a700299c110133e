/*
 * Checks UserBaidu against the BDGameSDK classes under Robolectric. Each test resets static state,
 * builds a fresh Activity and plug-in, and records every message the plug-in sends through
 * UserWrapper. The configure and login helpers idle the main looper, so queued work has run before
 * the asserts. BDGameSDK fires its listeners synchronously, so events such as switchAccount are
 * checked without idling.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.PayOrderInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserBaiduTest {

	/**
	 * This exact message is expected after configuring, whether the SDK accepted the init or
	 * refused it.
	 */
	private static final String SDK_INIT = "{\"action\":\"sdkInit\"}";

	// The plug-in and the SDK stand-in keep static state, and Robolectric keeps one class loader
	// for the run: each test starts from the values that the first one found.
	private static Map<Field, Object> sInitial = null;

	private final List<String> mMessages = new ArrayList<String>();
	private Activity mActivity;
	private UserBaidu mPlugin;

	@Before
	public void setUp() throws Exception {
		if (sInitial == null) {
			sInitial = new HashMap<Field, Object>();
			for (Class<?> c : new Class<?>[] { UserBaidu.class, BDGameSDK.class }) {
				for (Field f : c.getDeclaredFields()) {
					// Final fields are skipped because reflection cannot reset them. setAccessible
					// lets private statics such as mPayResult be read now and written back later.
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						sInitial.put(f, f.get(null));
					}
				}
			}
		}
		// Writes back every saved static, undoing for example a forced mPayResult of 0 or a login
		// token left by an earlier test.
		for (Map.Entry<Field, Object> e : sInitial.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mPlugin = new UserBaidu(mActivity);
		// Fails the test if a message names any adapter other than this test's plug-in.
		UserWrapper.setListener((adapter, code, msg) -> {
			assertSame(mPlugin, adapter);
			mMessages.add(msg);
		});
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void configure(String appID, String appKey) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("AppID", appID);
		info.put("AppKey", appKey);
		mPlugin.configDeveloperInfo(info);
		idle();
	}

	private void login() {
		mPlugin.login();
		idle();
	}

	/**
	 * Parses the newest message; with no messages it throws IndexOutOfBoundsException.
	 */
	private JSONObject lastMessage() throws Exception {
		return new JSONObject(mMessages.get(mMessages.size() - 1));
	}

	/**
	 * AppID "1001" must reach the SDK as the int 1001, with landscape orientation and the release
	 * domain while debug mode is off, and exactly one sdkInit message.
	 */
	@Test
	public void configureInitialisesTheSdkAndSendsSdkInit() {
		configure("1001", "key");
		BDGameSDKSetting setting = BDGameSDK.getSetting();
		assertEquals(1001, setting.getAppID());
		assertEquals("key", setting.getAppKey());
		assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, setting.getOrientation());
		assertEquals(BDGameSDKSetting.Domain.RELEASE, setting.getDomain());
		assertEquals(List.of(SDK_INIT), mMessages);
	}

	@Test
	public void debugModeUsesTheDebugDomain() {
		mPlugin.setDebugMode(true);
		configure("1001", "key");
		assertEquals(BDGameSDKSetting.Domain.DEBUG, BDGameSDK.getSetting().getDomain());
	}

	/**
	 * An empty AppKey makes BDGameSDK.init answer -1, yet the game still gets a single sdkInit.
	 */
	@Test
	public void refusedInitStillSendsSdkInit() {
		configure("1001", "");
		assertEquals(List.of(SDK_INIT), mMessages);
	}

	/**
	 * AppID is parsed as a number, so "one" makes configure throw rather than report through the
	 * listener.
	 */
	@Test(expected = NumberFormatException.class)
	public void appIdThatIsNotANumberThrows() {
		configure("one", "key");
	}

	/**
	 * A direct InitSdk call leaves a setting in the SDK. The following configure must keep that
	 * same instance and still send only one sdkInit.
	 */
	@Test
	public void initSdkFirstSkipsTheSecondInit() {
		UserBaidu.InitSdk(1001, "key", mActivity);
		BDGameSDKSetting first = BDGameSDK.getSetting();
		configure("1001", "key");
		assertSame(first, BDGameSDK.getSetting());
		assertEquals(List.of(SDK_INIT), mMessages);
	}

	/**
	 * The login message carries the SDK's access token as token and its uid as miid. Logout must
	 * clear both the plug-in's state, which leaves an empty session ID, and the SDK's.
	 */
	@Test
	public void loginThenLogout() throws Exception {
		configure("1001", "key");
		login();
		JSONObject msg = lastMessage();
		assertEquals("login", msg.getString("action"));
		assertEquals(BDGameSDK.getLoginAccessToken(), msg.getString("token"));
		assertEquals(BDGameSDK.getLoginUid(), msg.getString("miid"));
		assertTrue(mPlugin.isLogined());
		assertEquals(BDGameSDK.getLoginAccessToken(), mPlugin.getSessionID());

		mPlugin.logout();
		assertFalse(mPlugin.isLogined());
		assertEquals("", mPlugin.getSessionID());
		assertFalse(BDGameSDK.isLogined());
	}

	/**
	 * Configuring while logged in, with no account switch pending, sends only sdkInit and keeps
	 * the current token.
	 */
	@Test
	public void configureAgainWithNoSwitchResendsSdkInit() {
		configure("1001", "key");
		login();
		String token = mPlugin.getSessionID();
		mMessages.clear();
		configure("1001", "key");
		assertEquals(List.of(SDK_INIT), mMessages);
		assertEquals(token, mPlugin.getSessionID());
	}

	/**
	 * Price "600" becomes 600 cents, Ratio stays 10, and BillNo travels as ext info. With
	 * BDGameSDK's default result of -1, no message reaches the game.
	 */
	@Test
	public void payItem() throws Exception {
		configure("1001", "key");
		login();
		mMessages.clear();
		JSONObject item = new JSONObject().put("BillNo", "B-7").put("Title", "Gems")
				.put("Price", "600").put("Ratio", "10");
		mPlugin.payItem(item);
		idle();
		PayOrderInfo order = BDGameSDK.getOrder();
		assertEquals("Gems", order.getProductName());
		assertEquals(600L, order.getTotalPriceCent());
		assertEquals(10, order.getRatio());
		assertEquals("B-7", order.getExtInfo());
		assertTrue(mMessages.isEmpty());

		// Forcing the pay result to 0 makes this payment succeed, which the game sees as Ret 1.
		Field payResult = BDGameSDK.class.getDeclaredField("mPayResult");
		payResult.setAccessible(true);
		payResult.set(null, 0);
		mPlugin.payItem(item);
		idle();
		assertEquals(List.of("{\"action\":\"pay\",\"Ret\":1}"), mMessages);

		// A Price that is not a number must stop before the SDK, so the earlier order stays. It
		// must send nothing and must log under the UserBaidu tag.
		mMessages.clear();
		order = BDGameSDK.getOrder();
		mPlugin.payItem(item.put("Price", "six"));
		idle();
		assertSame(order, BDGameSDK.getOrder());
		assertTrue(mMessages.isEmpty());
		assertFalse(ShadowLog.getLogsForTag("UserBaidu").isEmpty());
	}

	/**
	 * switchAccount signs in a new account and fires the change listener with 0, which the game
	 * sees as switch. The next configure then reports login with the new token.
	 */
	@Test
	public void sdkEventsReachTheGame() throws Exception {
		configure("1001", "key");
		login();
		mMessages.clear();
		BDGameSDK.switchAccount();
		assertEquals(List.of("{\"action\":\"switch\"}"), mMessages);
		configure("1001", "key");
		assertEquals("login", lastMessage().getString("action"));
		assertEquals(BDGameSDK.getLoginAccessToken(), lastMessage().getString("token"));
		assertEquals(BDGameSDK.getLoginAccessToken(), mPlugin.getSessionID());

		mMessages.clear();
		// The float-view logout fires the change listener with -21. Firing it twice must still
		// give only one logout message.
		BDGameSDK.logoutFromFloatView();
		BDGameSDK.logoutFromFloatView();
		assertEquals(List.of("{\"action\":\"logout\"}"), mMessages);
		assertFalse(mPlugin.isLogined());

		login();
		mMessages.clear();
		// expireSession clears the SDK login and fires the session listener; the game sees
		// sessionOut.
		BDGameSDK.expireSession();
		assertEquals(List.of("{\"action\":\"sessionOut\"}"), mMessages);
		assertFalse(mPlugin.isLogined());
	}

	/**
	 * The float window shows only once the plug-in is both configured and logged in, and
	 * hideFloating closes it.
	 */
	@Test
	public void floatWindowAndLifecycle() {
		mPlugin.showFloating();
		idle();
		assertFalse(BDGameSDK.isFloatViewShown());
		configure("1001", "key");
		mPlugin.showFloating();
		idle();
		assertFalse(BDGameSDK.isFloatViewShown());
		login();
		mPlugin.showFloating();
		idle();
		assertTrue(BDGameSDK.isFloatViewShown());
		mPlugin.hideFloating();
		idle();
		assertFalse(BDGameSDK.isFloatViewShown());

		// Lifecycle calls are passed on to the ad page and to analytics. onStop, after a resume,
		// stops the ad page.
		mPlugin.onResume(mActivity);
		assertTrue(mPlugin.mAdPage.isResumed());
		assertTrue(mPlugin.mAnalytics.isResumed());
		mPlugin.onPause(mActivity);
		assertFalse(mPlugin.mAdPage.isResumed());
		assertFalse(mPlugin.mAnalytics.isResumed());
		mPlugin.onResume(mActivity);
		mPlugin.onStop();
		assertFalse(mPlugin.mAdPage.isResumed());
	}

	/**
	 * createConfigurationContext gives a context with the orientation overridden. Only
	 * ORIENTATION_LANDSCAPE counts as landscape; undefined does not.
	 */
	@Test
	public void isLandscape() {
		Configuration config = new Configuration(mActivity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		assertTrue(UserBaidu.isLandscape(mActivity.createConfigurationContext(config)));
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		assertFalse(UserBaidu.isLandscape(mActivity.createConfigurationContext(config)));
		config.orientation = Configuration.ORIENTATION_UNDEFINED;
		assertFalse(UserBaidu.isLandscape(mActivity.createConfigurationContext(config)));
	}
}
