/* Stand-in for the Baidu game SDK, which no registry serves: only what the plug-in calls. */
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {

	private boolean mResumed = false;

	public ActivityAnalytics(Activity activity) {
	}

	public void onResume() { mResumed = true; }
	public void onPause() { mResumed = false; }
	public boolean isResumed() { return mResumed; }
}
