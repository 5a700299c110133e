/*
 * Connects the Baidu game SDK to the plugin framework's user interface. configDeveloperInfo
 * initializes the SDK on the main thread, unless the static InitSdk already succeeded. initOther
 * then registers account-switch and session-invalid listeners, creates the ad page and analytics
 * objects, and reports "sdkInit". Login, payment, account-switch and session-loss events go back
 * to the framework as JSON strings through UserWrapper.onActionResult, using the adapter stored by
 * the constructor. Login state, token and uid live in static fields shared by every callback, so
 * each new instance replaces the context and adapter the callbacks use.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONObject;

public class UserBaidu implements InterfaceUser {

	protected static String TAG = "UserBaidu";
	
    /**
     * Set by initOther and sendInitedMsg; configDeveloperInfo uses it to choose between starting
     * initialization and re-reporting the existing state.
     */
    private static boolean mInited = false;
	private static Context mContext = null;
	private static InterfaceUser mAdapter = null;
	private static boolean mLogined = false;
	
	private static String mAuthCode = "";
	private static String mMiID = "";
	
	/**
	 * Holds an account picked through the floating window until the next configDeveloperInfo call
	 * moves it into mAuthCode/mMiID and reports a login.
	 */
	private static String mNewAuthCode = null;
	private static String mNewMiID = null;

	public static UserBaidu Instance = null;
	/**
	 * Set by the init callbacks; when InitSdk has already succeeded, configDeveloperInfo skips
	 * BDGameSDK.init and goes straight to initOther.
	 */
	public static boolean m_sdkInited = false;

	private static boolean isDebug = false;
	
	/**
	 * Raised at the start of payItem and lowered by the pay callback or on a parse failure.
	 */
	private static boolean paying = false;

    /**
     * Both stay null until initOther creates them, so the lifecycle methods check for null first.
     */
    ActivityAdPage mAdPage = null;
    ActivityAnalytics mAnalytics = null;
	
	int m_appID = 0;
	String m_appKey = "";
	
	/**
	 * Unlike LogD, this logs and prints the stack trace even when debug mode is off.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}
	
	/**
	 * Each construction overwrites the static context, adapter and Instance.
	 */
	public UserBaidu(Context context) {
		mContext = context;
		mAdapter = this;
		Instance = this;
	}

    /**
     * Refreshes mContext so later casts to Activity use the resumed one.
     */
    public void onResume(Context context) {
    	mContext = context;
        if (mAdPage != null) {
            mAdPage.onResume();
        }
        if(mAnalytics != null){
        	mAnalytics.onResume();
        }
    }
    
    public void onStop(){
    	if(mAdPage != null){
    		mAdPage.onStop();
    	}
    }

    public void onPause(Context context) {
        if (mAdPage != null) {
            mAdPage.onPause();
        }
        if(mAnalytics != null){
        	mAnalytics.onPause();
        }
    }
    
	/**
	 * Shows the view only after initOther has run and the SDK reports a login; hideFloating has no
	 * such guard.
	 */
	public void showFloating() {
		if (mInited && BDGameSDK.isLogined()) {
			PluginWrapper.runOnMainThread(new Runnable(){
				@Override
				public void run()
				{
					BDGameSDK.showFloatView((Activity)mContext);
				}
			});
		}
	}

	public void hideFloating() {
		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run()
			{
				BDGameSDK.closeFloatView((Activity)mContext);
			}
		});		
	}
    
    /**
     * Pre-initializes the SDK before configDeveloperInfo is called; m_sdkInited is set only on
     * result 0, while the callback in configDeveloperInfo sets it for any result.
     */
    public static void InitSdk(int appid, String appkey, Activity act) {
		BDGameSDKSetting bdsettings = new BDGameSDKSetting();
		bdsettings.setAppID(appid);
		bdsettings.setAppKey(appkey);
		bdsettings.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		if (isDebug) {
			bdsettings.setDomain(BDGameSDKSetting.Domain.DEBUG);
		} else {
			bdsettings.setDomain(BDGameSDKSetting.Domain.RELEASE);
		}
		
		IResponse<Void> callback = new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
				case 0:
					m_sdkInited = true;
					break;
				default:
					break;
				}
			}
		};
        BDGameSDK.init(act, bdsettings, callback);
    }
    
    /**
     * Casts mContext to Activity, so the context passed in must be an Activity; it is invoked on
     * the main thread or from the SDK init callback.
     */
    void initOther() {
        BDGameSDK.getAnnouncementInfo((Activity) mContext); // 公告内容获取
        /*用户在切换帐号后,通过此接口获取新帐号信息*/
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
        	@Override
        	public void onResponse(int resultCode, String resultDesc,
        			Void extraData) {
        		switch(resultCode){
        		// On -21, state is cleared and "logout" is reported only if a login was recorded,
        		// so repeated events send nothing further.
        		case -21:
        			if(mLogined){
        				mLogined = false;
        				mAuthCode = "";
        				mMiID = "";

        				JSONObject js = new JSONObject();
        				try {
        					js.put("action", "logout");
        				} catch (Exception e) {
        				}
        				UserWrapper.onActionResult(mAdapter, 0, js.toString());	
        			}
        			break;
        		// On 0, the new account goes into the pending fields rather than the current ones;
        		// the framework receives only "switch" and gets the token from the following
        		// configDeveloperInfo.
        		case 0:

        			mNewMiID = BDGameSDK.getLoginUid();
        			mNewAuthCode = BDGameSDK.getLoginAccessToken();

        			JSONObject js = new JSONObject();
        			try {
        				js.put("action", "switch");
        			} catch (Exception e) {
        			}
        			UserWrapper.onActionResult(mAdapter, 0, js.toString());	
        			break;	
        		default:
        			break;
        		}
        	}
        });

        /*
		 * 不论在游戏的任何时刻,只要用户的登录态失效后,都会执行SessionInvalidListener接口里的
		 * onResponse()方法,游戏开发者可以在这里执行自己的操作,如退回游戏的登录界面等
		 */
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Only result 0 clears the login state and reports "sessionOut"; other codes are
				// ignored.
				if(resultCode == 0){
					mLogined = false;
					mAuthCode = "";
					mMiID = "";

					JSONObject js = new JSONObject();
					try {
						js.put("action", "sessionOut");
					} catch (Exception e) {
					}
					UserWrapper.onActionResult(mAdapter, 0, js.toString());
				}
			}
		});
        
        mAdPage = new ActivityAdPage((Activity) mContext, new ActivityAdPage.Listener() {
            @Override
            public void onClose() {
                //返回游戏窗口,广告页面关闭后执行该方法
            }
        });
        
        mAnalytics = new ActivityAnalytics((Activity) mContext);

        mInited = true;
        
        sendInitedMsg();
    }
    
    void sendInitedMsg() {
    	JSONObject js = new JSONObject();
		try {
			js.put("action", "sdkInit");
		} catch (Exception e) {
		}
		UserWrapper.onActionResult(mAdapter, 0, js.toString());
        mInited = true;
    }
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
	    // Integer.parseInt throws NumberFormatException when AppID is missing or not numeric,
	    // before any state changes.
	    m_appID = Integer.parseInt(cpInfo.get("AppID"));
	    m_appKey = cpInfo.get("AppKey");

	    // A repeat call after initialization either promotes a pending switched account and
	    // reports it as a login, or resends "sdkInit".
	    if (mInited) {
	    	//有过切换帐号
	    	if (mNewAuthCode != null) {
    			mAuthCode = mNewAuthCode;
    			mMiID = mNewMiID;
				mLogined = true;
				
				mNewAuthCode = null;
				mNewMiID = null;
				JSONObject js = new JSONObject();
				try {
					js.put("action", "login");
					js.put("token", mAuthCode);
					js.put("miid", mMiID);
				} catch (Exception e) {
				}
				UserWrapper.onActionResult(mAdapter, 0, js.toString());
	    	} else {
	    		sendInitedMsg();
	    	}
	    } else {
			// Continues to initOther whatever resultCode the SDK returns; the code is only logged.
			IResponse<Void> callback = new IResponse<Void>() {
				@Override
				public void onResponse(int resultCode, String resultDesc, Void extraData) {
					LogD("Init:" + resultCode + " " + resultDesc);
					m_sdkInited = true;

					initOther();
				}
			};

			if (m_sdkInited) {
				PluginWrapper.runOnMainThread(new Runnable(){
					@Override
					public void run()
					{
						initOther();
					}
				});
			} else {
				PluginWrapper.runOnMainThread(new Runnable(){
					@Override
					public void run()
					{
						BDGameSDKSetting bdsettings = new BDGameSDKSetting();
						bdsettings.setAppID(m_appID);
						bdsettings.setAppKey(m_appKey);
						bdsettings.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
						if (isDebug) {
							bdsettings.setDomain(BDGameSDKSetting.Domain.DEBUG);
						} else {
							bdsettings.setDomain(BDGameSDKSetting.Domain.RELEASE);
						}
						BDGameSDK.init((Activity)mContext, bdsettings, callback);
					}
				});
			}
	    }
	}

	@Override
	public void login() {
		// Only result 0 records the uid and token and reports "login"; failure or cancel reports
		// nothing.
		IResponse<Void> listener = new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				switch (resultCode) {
				case 0:
					mMiID = BDGameSDK.getLoginUid();
					mAuthCode = BDGameSDK.getLoginAccessToken();
					mLogined = true;

					JSONObject js = new JSONObject();
					try {
						js.put("action", "login");
						js.put("token", mAuthCode);
						js.put("miid", mMiID);
					} catch (Exception e) {
					}
    				UserWrapper.onActionResult(mAdapter, 0, js.toString());
					break;
				default:
					break;
				}
			}
		};

		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run()
			{
				BDGameSDK.login(listener);
			}
		});
	}

	public void payItem(JSONObject curInfo) {
		try {
			paying = true;
			String ext = curInfo.getString("BillNo");
			String product = curInfo.getString("Title");
			// The value goes to setTotalPriceCent, so it is read as cents: "600" becomes 600
			// cents.
			long price = Long.parseLong(curInfo.getString("Price"));
			int ratio = Integer.parseInt(curInfo.getString("Ratio"));

			// A fresh random UUID is the cooperator order serial for each call; the caller's
			// BillNo travels as the ext info.
			String cpOrderId = UUID.randomUUID().toString();
			
    		IResponse<PayOrderInfo> callback = new IResponse<PayOrderInfo>() {
    			@Override
    			public void onResponse(int resultCode, String resultDesc,
    					PayOrderInfo extraData) {
					// paying is cleared on every result, but only result 0 reports "pay" with Ret
					// 1.
					paying = false;
    				switch (resultCode) {
    				case 0:
    					JSONObject js = new JSONObject();
    					try {
    						js.put("action", "pay");
    						js.put("Ret", 1);
    					} catch (Exception e) {
    					}
    					UserWrapper.onActionResult(mAdapter, 0, js.toString());
    					break;
    				default:
    					break;
    				}
    			}
    		};
    		final PayOrderInfo orderInfo = new PayOrderInfo();
    		orderInfo.setCooperatorOrderSerial(cpOrderId);
			orderInfo.setProductName(product);
    		orderInfo.setTotalPriceCent(price);
    		orderInfo.setRatio(ratio);
    		orderInfo.setExtInfo(ext);

			PluginWrapper.runOnMainThread(new Runnable(){
				@Override
				public void run()
				{
					BDGameSDK.pay(orderInfo, null, callback);
				}
			});
		} catch (Exception e) {
			// A missing key or non-numeric Price/Ratio lands here: the error is logged and no
			// message is sent.
			paying = false;
			LogE("Unknown Error", e);		
		}
	}

	/**
	 * Orientations other than landscape or portrait are treated as portrait, so the result is true
	 * only for landscape.
	 */
	public static boolean isLandscape(Context ctx) {
		boolean landscape = true;
		Configuration config = ctx.getResources().getConfiguration();
		int orientation = config.orientation;
		if (orientation != Configuration.ORIENTATION_LANDSCAPE
				&& orientation != Configuration.ORIENTATION_PORTRAIT) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = true;
		} else {
			landscape = false;
		}
		return landscape;
	}

	@Override
	public void logout() {
		// mMiID is left as it was here, whereas the SDK listeners clear it too.
		BDGameSDK.logout();
		mLogined = false;
		mAuthCode = "";
	}

	@Override
	public boolean isLogined() {
		return mLogined;
	}

	@Override
	public String getSessionID() {
		return mAuthCode;
	}

	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}

	@Override
	public String getPluginVersion() {
		// Both versions are fixed strings.
		return "0.2.0";
	}

	@Override
	public String getSDKVersion() {
		return "1.1.6";
	}
}
