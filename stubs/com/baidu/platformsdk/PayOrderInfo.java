/* Stand-in for the Baidu game SDK, which no registry serves: only what the plug-in calls. */
package com.baidu.platformsdk;

public class PayOrderInfo {

	private String mCooperatorOrderSerial = null;
	private String mProductName = null;
	private long mTotalPriceCent = 0;
	private int mRatio = 0;
	private String mExtInfo = null;

	public void setCooperatorOrderSerial(String serial) { mCooperatorOrderSerial = serial; }
	public String getCooperatorOrderSerial() { return mCooperatorOrderSerial; }

	public void setProductName(String name) { mProductName = name; }
	public String getProductName() { return mProductName; }

	public void setTotalPriceCent(long cents) { mTotalPriceCent = cents; }
	public long getTotalPriceCent() { return mTotalPriceCent; }

	public void setRatio(int ratio) { mRatio = ratio; }
	public int getRatio() { return mRatio; }

	public void setExtInfo(String ext) { mExtInfo = ext; }
	public String getExtInfo() { return mExtInfo; }
}
