/* Stand-in for the Baidu game SDK, which no registry serves: only what the plug-in calls. */
package com.baidu.gamesdk;

public interface IResponse<T> {
	public void onResponse(int resultCode, String resultDesc, T extraData);
}
