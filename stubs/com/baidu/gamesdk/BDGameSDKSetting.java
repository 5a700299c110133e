/* Stand-in for the Baidu game SDK, which no registry serves: only what the plug-in calls. */
package com.baidu.gamesdk;

public class BDGameSDKSetting {

	public enum Orientation { LANDSCAPE }

	public enum Domain { DEBUG, RELEASE }

	private int mAppID = 0;
	private String mAppKey = null;
	private Orientation mOrientation = null;
	private Domain mDomain = null;

	public void setAppID(int appID) { mAppID = appID; }
	public int getAppID() { return mAppID; }

	public void setAppKey(String appKey) { mAppKey = appKey; }
	public String getAppKey() { return mAppKey; }

	public void setOrientation(Orientation orientation) { mOrientation = orientation; }
	public Orientation getOrientation() { return mOrientation; }

	public void setDomain(Domain domain) { mDomain = domain; }
	public Domain getDomain() { return mDomain; }
}
