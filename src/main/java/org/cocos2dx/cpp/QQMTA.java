/*
 * Keeps a per-install user id and the install channel in static fields and attaches them, as uid
 * and wid, to each key-value analytics event it sends through StatService. init must run first: it
 * reads the channel, loads a stored user id, or else takes the MTA mid or the current time in
 * milliseconds, saves it and reports userReg. The event methods each build a fresh Properties map
 * and send it. report passes the same ids to an HttpThread on a new thread.
 */
package org.cocos2dx.cpp;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Calendar;
import java.util.Properties;

public class QQMTA  {
    /**
     * Stays empty until init runs, so any event sent before init carries an empty uid.
     */
    private static String userMid = "";
    private static String userChannelId = "";
    
	static public void init()
    {
		userChannelId = StatConfig.getInstallChannel(IAPJni.getContext());
		StatConfig.setDebugEnable(false);
		StatConfig.isEnableSmartReporting();
		StatConfig.initNativeCrashReport(IAPJni.getContext(), null);

        userMid = IAPUtil.getUserId(IAPJni.getContext());
        // Reached only when getUserId returns an empty id, which is the only path that reports
        // userReg.
        if(userMid.isEmpty()){
			userMid = StatConfig.getMid(IAPJni.getContext()); 
			// An empty or 0 mid cannot serve as an id, so the millisecond clock value is used
			// instead.
			if(userMid.isEmpty() || "0".equals(userMid)){
                userMid = String.valueOf(Calendar.getInstance().getTimeInMillis());
            }
            IAPUtil.writeUserId(IAPJni.getContext(), userMid);

            report("userReg",0,0,"-1","");
        }
		
		// 自定义事件
		StatService.trackCustomEvent(IAPJni.getContext(), "onCreate", "");
		
		// Startup failures are swallowed so init still returns, and both ids are already set by
		// this point.
		try {
			StatService.startStatService(IAPJni.getContext(), null, "2.0.2");
			StatService.commitEvents(IAPJni.getContext(), -1);
		} catch (Exception e) {
			// MTA 初始化失败时忽略
		}
    }

	static public String getUCID()
	{
		return userChannelId;
	}

	static public void onGameRecharge(int shopType, int shopId)
	{
		Properties prop = new Properties();
		prop.setProperty("uid", userMid);
		prop.setProperty("wid", userChannelId);
		prop.setProperty("ulv", "1");
		prop.setProperty("scene", "sms");
		// The amount is looked up from shopId alone, while ulv, getgold and holdgold are fixed at
		// 1.
		prop.setProperty("amount", String.valueOf(IAPUtil.getShopPrice(shopId)));
        prop.setProperty("getgold", "1");
        prop.setProperty("holdgold", "1");
        StatService.trackCustomKVEvent(IAPJni.getContext(), "onGameRecharge", prop);
	}

	static public void onGameShop(int shopType, int shopId, int num)
	{
		Properties prop = new Properties();
		prop.setProperty("uid", userMid);
		prop.setProperty("wid", userChannelId);
		prop.setProperty("ulv", "1");
		prop.setProperty("itemType", "道具");
		prop.setProperty("itemId", IAPUtil.getShopName(shopId));
		prop.setProperty("num", String.valueOf(num));
		// Priced through getPropsPrice, unlike the getShopPrice lookup used for recharge events.
		prop.setProperty("amount", String.valueOf(IAPUtil.getPropsPrice(shopId)));
		
		StatService.trackCustomKVEvent(IAPJni.getContext(), "onGameShop", prop);
	}

	static public void onConsume(int shopType, int shopId, int num)
	{
		Properties prop = new Properties();
		prop.setProperty("uid", userMid);
		prop.setProperty("wid", userChannelId);
		prop.setProperty("ulv", "1");
		prop.setProperty("scene", IAPUtil.getShopName(shopId));
		prop.setProperty("num", String.valueOf(num));
		
		StatService.trackCustomKVEvent(IAPJni.getContext(), "onGameConsume", prop);
	}
	
	static public void onRaidEnter(int level, int status)
	{
		Properties prop = new Properties();
		prop.setProperty("uid", userMid);
		prop.setProperty("wid", userChannelId);
		prop.setProperty("ulv", "1");
		prop.setProperty("raidtype", "关卡");
		prop.setProperty("raidid", String.valueOf(level));
		prop.setProperty("status", String.valueOf(status));
		
		StatService.trackCustomKVEvent(IAPJni.getContext(), "onGameRaid", prop);
	}
	
	static public void report(String key, int shopType, int shopId, String status, String billNo)
	{
        // Sends for every key except userPay with an empty billNo. For example,
        // report("userReg",0,0,"-1","") sends, while a userPay call with "" does not.
        if(!"userPay".equals(key) || !billNo.isEmpty()) {
            HttpThread myThread = new HttpThread();
            myThread.setBillNo(billNo);
            myThread.setKey(key);
            myThread.setShopId(shopId);
            myThread.setShopType(shopType);
            myThread.setUserChannelId(userChannelId);
            myThread.setUserMid(userMid);
            myThread.setStatus(status);
            // Runs on its own thread, so the caller does not wait for HttpThread to finish.
            Thread thread = new Thread(myThread);
            thread.start();
        }
	}
	
	static public void onResume(){
		StatService.onResume(IAPJni.getContext());
	}
	
	static public void onPause(){
		StatService.onPause(IAPJni.getContext());
	}
}
