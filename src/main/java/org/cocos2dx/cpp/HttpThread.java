/*
 * Collects one report record through its setters, which must all be called before run(), and on
 * run() posts the fields as a form through IAPJni.getHttp(). It then logs the reply under the
 * record's key. Fields that are never set still go out, as "" or "0".
 */
package org.cocos2dx.cpp;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** 向服务器上报一条记录 */
public class HttpThread implements Runnable {
	private String billNo = "";
	private String key = "";
	private int shopId;
	private int shopType;
	private String userChannelId = "";
	private String userMid = "";
	private String status = "";

	public void setBillNo(String billNo) { this.billNo = billNo; }
	public void setKey(String key) { this.key = key; }
	public void setShopId(int shopId) { this.shopId = shopId; }
	public void setShopType(int shopType) { this.shopType = shopType; }
	public void setUserChannelId(String userChannelId) { this.userChannelId = userChannelId; }
	public void setUserMid(String userMid) { this.userMid = userMid; }
	public void setStatus(String status) { this.status = status; }

	@Override
	public void run() {
		// LinkedHashMap keeps insertion order, so the body always reads key, uid, wid, shopType,
		// shopId, status, billNo. ReportTest relies on this when it expects a body ending in
		// "&shopId=2&status=0&billNo=1234".
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("key", key);
		params.put("uid", userMid);
		params.put("wid", userChannelId);
		params.put("shopType", String.valueOf(shopType));
		params.put("shopId", String.valueOf(shopId));
		params.put("status", status);
		params.put("billNo", billNo);
		Log.i("HttpThread", key + " -> " + IAPJni.getHttp().post(params));
	}
}
