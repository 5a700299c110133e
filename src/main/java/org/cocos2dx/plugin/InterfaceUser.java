/*
 * Contract a user plug-in gives the game: developer setup, login and logout, session queries and
 * version strings.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {

	public void configDeveloperInfo(Hashtable<String, String> cpInfo);

	public void login();

	public void logout();

	public boolean isLogined();

	public String getSessionID();

	public void setDebugMode(boolean debug);

	public String getPluginVersion();

	public String getSDKVersion();
}
