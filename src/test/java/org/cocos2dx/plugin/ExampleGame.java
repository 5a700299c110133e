/*
 * Drives one plug-in session from start to end: configure, login, the float window, a purchase,
 * lifecycle calls and logout, printing what the listener receives. After each call that may queue
 * work on the main looper, it drains that looper so the printed results come out in call order.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part: loads the plug-in on an Activity and prints what it hands back.
 * Run with: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void play() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserBaidu plugin = new UserBaidu(activity);
		UserWrapper.setListener((adapter, code, msg) -> System.out.println("game got: " + msg));

		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("AppID", "1001");
		info.put("AppKey", "example-key");
		plugin.configDeveloperInfo(info);
		run();
		plugin.login();
		run();
		System.out.println("isLogined: " + plugin.isLogined() + ", session: " + plugin.getSessionID());
		plugin.showFloating();
		run();
		// Price and Ratio go in as strings. UserBaiduTest expects Price "600" to reach the SDK as
		// 600 cents.
		plugin.payItem(new JSONObject().put("BillNo", "B-1").put("Title", "100 gems")
				.put("Price", "600").put("Ratio", "10"));
		run();
		System.out.println("payItem sent: the SDK stand-in leaves it unpaid, so no pay message");
		plugin.onPause(activity);
		plugin.onResume(activity);
		plugin.logout();
		System.out.println("isLogined: " + plugin.isLogined() + ", session: \"" + plugin.getSessionID() + "\"");
	}

	/**
	 * Robolectric keeps work posted to the main looper queued until the looper is idled; this runs
	 * all of it now.
	 */
	private static void run() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
