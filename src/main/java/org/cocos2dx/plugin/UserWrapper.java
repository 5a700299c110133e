/*
 * One static listener is shared by every plug-in, and setListener replaces it. Results that arrive
 * while no listener is set are dropped, with no error and no queueing.
 */
package org.cocos2dx.plugin;

/**
 * Hands every action result of a user plug-in on to the game's one listener.
 */
public class UserWrapper {

	public interface OnActionResultListener {
		public void onActionResult(InterfaceUser adapter, int code, String msg);
	}

	private static OnActionResultListener mListener = null;

	public static void setListener(OnActionResultListener listener) {
		mListener = listener;
	}

	public static void onActionResult(InterfaceUser adapter, int code, String msg) {
		if (mListener != null) {
			mListener.onActionResult(adapter, code, msg);
		}
	}
}
