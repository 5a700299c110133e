/* Stand-in for the Baidu game SDK, which no registry serves: only what the plug-in calls. */
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {

	public interface Listener {
		public void onClose();
	}

	private boolean mResumed = false;

	public ActivityAdPage(Activity activity, Listener listener) {
	}

	public void onResume() { mResumed = true; }
	public void onPause() { mResumed = false; }
	public void onStop() { mResumed = false; }
	public boolean isResumed() { return mResumed; }
}
