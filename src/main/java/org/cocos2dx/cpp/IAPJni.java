/*
 * Bridges the game's native layer and the Android payment, exit and reporting SDKs through static
 * state. setParam must run first: it stores the activity and context, builds the main-looper
 * handler and the HTTP sender, reads the pay mode and channel letter from manifest meta-data, and
 * derives a provider code from the SIM subscriber ID. A purchase runs orderShop, then startPay,
 * which posts a message to IAPHandler; confrimPay calls EgamePay, whose callbacks post results
 * back to that handler. orderSuccessByIAP and orderFailedByIAP notify native code and report the
 * outcome. Orders travel as one string shopId_count_source_billNo, which is split again at each
 * step.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.fengwan.fwdatareport.ReportDataInfo;
import com.fengwan.fwdatareport.ReportInterface;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class IAPJni {

	/**
	 * Becomes false when meta-data PAYSDKSTATUS is not "pay", and startPay then grants paid items
	 * without charging; it stays true until setParam runs.
	 */
	private static boolean payStatus = true;
	/**
	 * Set by checkPayFont to the first letter of InstallChannel; orderShop and checkPayFont branch
	 * on it.
	 */
	public static String str = "";										//手机渠道号
	public static String payParams = "";								//商品参数
	/**
	 * Stays -1 when there is no subscriber ID; otherwise 1, 2 or 3 by IMSI prefix, and 9 for any
	 * other prefix.
	 */
	private static int providerCode = -1;								//运营商类型
	static AppActivity appActivity;
	static Context	   context;
    private static IAPHandler iapHandler;
    private static HttpSend      http;
    private static String imsi = "";
    /**
     * The pay callbacks read this field instead of a captured copy, so each one reports whichever
     * order string confrimPay stored most recently.
     */
    public static String cpParams = "";
    
	public static void setParam(AppActivity mappActivity, Context cContext)
	{
		context = cContext;
		appActivity = mappActivity;
		// The handler is bound to the main looper, so the dialogs and results it handles run on
		// the UI thread whichever thread posts them.
		iapHandler = new IAPHandler(Looper.getMainLooper());
		//获取支付版本
		payStatus = IAPUtil.getMetaValue("PAYSDKSTATUS").equals("pay");
		// Created only once, so later setParam calls keep the first ReportUrl.
		if (http == null) {
			http = new HttpSend(IAPUtil.getMetaValue("ReportUrl"));
		}
		
		//初始化数据上报sdk
		ReportInterface.init(cContext, true);
        ReportInterface.setGameId(7);
        ReportInterface.setPaySDK("PLAY");
        
        // getProvidersName returns "" when the SIM is not ready, and getSubscriberId itself may
        // return null, so both cases are checked.
        imsi = IAPUtil.getProvidersName();
        if(imsi == null || imsi.equals(""))
        {
        	providerCode = -1;
        }
        else
        {
	        // 按IMSI前缀区分运营商
	        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
	        	providerCode = 1;
	        } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
	        	providerCode = 2;
	        } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
	        	providerCode = 3;
	        } else {
	        	providerCode = 9;
	        }
	        Log.d("IMEI", IAPUtil.getSystemPhoneMessage(cContext));
	        Log.d("imsi", imsi);
        }
        
        // The native setters run after provider detection; the ad status is always reset to 0 at
        // startup.
        QQMTA.init();
        setAdOpenStatus(0);	        
        setGameVersion(IAPUtil.getVersion());
        
        // Needs appActivity already set, because getMetaValue reads the manifest through it.
        checkPayFont();
	}
	
	
	
	public static int getProviderCode()
	{
		return IAPJni.providerCode;
	}
	
	public static String getIMEI()
	{
		return IAPJni.imsi;
	}
	
	public static HttpSend getHttp()
	{
		return IAPJni.http;
	}
	
	public static Context getContext()
	{
		return IAPJni.context;
	}


	public static AppActivity getAppActivity()
	{
		return IAPJni.appActivity;
	}
	

	/* 读取渠道号首字母并通知c++层 */
	private static void checkPayFont() {
		str = IAPUtil.getMetaValue("InstallChannel").substring(0, 1);		
		Log.e("str", str);
		// c++调用，验证渠道号
		if (str.equals("A") || str.equals("B")
				|| str.equals("C") || str.equals("Z")) {
			setIsClear(0);
		} else if (str.equals("D") || str.equals("E")
				|| str.equals("F") || str.equals("G")
				|| str.equals("H") || str.equals("I") || str.equals("Y")) {
			setIsClear(1);
		}
	}



	public static void orderShop(int shopId, int cnt, int source)
	{
		// Uses the current time in milliseconds as the bill number, so shop 3, count 1, source 5
		// with billNo 123456 becomes "3_1_5_123456".
		String billNo = String.valueOf(Calendar.getInstance().getTimeInMillis());
		payParams = String.valueOf(shopId) + "_" + String.valueOf(cnt) + "_" + String.valueOf(source)
				+ "_" + billNo;
		if (str.equals("G") || str.equals("H") || str.equals("I") || str.equals("X")) {
			Message msg = new Message();
			msg.what = 10000;
			msg.obj = new IAPHandler.DialogMessage(payParams,"商品名称：" + IAPUtil.getShopName(shopId)
					  + "\n售价：" + String.valueOf(IAPUtil.getShopPrice(shopId)) + "元"
					  + "\n客服电话：4000000000");
			iapHandler.sendMessage(msg);
		} else {
			startPay(payParams);
		}
	}
	
	
	public static void startPay(String payParams)
	{
		// An empty string fails with status "9998", and fewer than four fields fails with "9997";
		// a non-numeric field throws NumberFormatException before anything is reported.
		Log.e("payParams", payParams);
		if(payParams.isEmpty())
		{
			orderFailedByIAP(payParams,"9998");
			return;
		}
		String[] arr = payParams.split("_");
		if(arr.length < 4)
		{
			orderFailedByIAP(payParams,"9997");
			return;
		}
		
		int shopId = Integer.valueOf(arr[0]);
		int shopCnt = Integer.valueOf(arr[1]);
		int source = Integer.valueOf(arr[2]);
		String billNo = arr[3];
		int price = IAPUtil.getShopPrice(shopId);
		
		// Shop 1 and unknown ids have price 0, so they succeed at once without the SDK.
		if(price == 0)
		{
			orderSuccessByIAP(payParams);
		}
		else
		{
			//非支付版本直接发放道具
			if (!payStatus) {
				orderSuccessByIAP(payParams);
				return ;
			}
			Log.e("source:", String.valueOf(source));
			// Rebuilt only from the first four fields, so "2_1_0_99_x" becomes "2_1_0_99".
			String params = String.valueOf(shopId) + "_" + String.valueOf(shopCnt) + "_" + String.valueOf(source)
					+ "_" + billNo;
			// Reports status "9999" when payment starts; orderSuccessByIAP later reports "0" for
			// the same bill number, and orderFailedByIAP reports the error code.
			reportPay(billNo,"9999",source,IAPUtil.getShopName(shopId),IAPUtil.getShopPrice(shopId));
			QQMTA.report("userPay",0,shopId,"9999",billNo);
			Log.e("params",params);
			Message msg = new Message();
			msg.what = 10001;
			msg.obj = new IAPHandler.DialogMessage(params,"支付中,请稍后……");
			iapHandler.sendMessage(msg);
		}
	}

	
	
	/* 调用支付sdk */

	public static void confrimPay(String param) {
		// Validates like startPay but returns silently on bad input, then sends the pay code and
		// shop name to EgamePay; shop 5, for example, sends toolsAlias "TOOL1".
		Log.e("payParams", param);
		cpParams = param;
		if (param.isEmpty()) {
			return;
		}
		String[] arr = param.split("_");
		if (arr.length < 4) {
			return;
		}

		int shopId = Integer.valueOf(arr[0]);
		int shopCnt = Integer.valueOf(arr[1]);
		int source = Integer.valueOf(arr[2]);
		String goodsKey = IAPUtil.getPayCode(shopId);
		String randomPay = String
				.valueOf((long) ((Math.random() * 9 + 1) * 1000000000));
		Log.e("randomPay", randomPay);
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", goodsKey);// 商品的代号
		payParams.put("toolsDesc", IAPUtil.getShopName(shopId));// 商品描述
		// Success posts 10002 with the order string, failure posts 10003 with the SDK error code
		// first, and cancel posts 20003 with the cancelled item's description.
		EgamePay.pay(appActivity, payParams,
				new EgamePayListener() {
					@Override
					public void paySuccess(Map params) {
						Message msg = new Message();
						msg.what = 10002;
						msg.obj = new IAPHandler.DialogMessage(cpParams, cpParams);
						iapHandler.sendMessage(msg);
					}

					@Override
					public void payFailed(Map params, int errorInt) {
						Log.e("errorInt", String.valueOf(errorInt));
						Message msg = new Message();
						msg.what = 10003;
						msg.obj = new IAPHandler.DialogMessage(String.valueOf(errorInt), cpParams);
						iapHandler.sendMessage(msg);
					}

					@Override
					public void payCancel(Map params) {
						Message msg = new Message();
						msg.what = 20003;
						msg.obj = new IAPHandler.DialogMessage(String.valueOf(params.get("toolsDesc")),cpParams);
						iapHandler.sendMessage(msg);
					}
				});
	}

	public static void showQuitDialog()
	{
		// CheckTool.exit is run on the UI thread; its cancel callback does nothing, so the game
		// simply continues.
		appActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	CheckTool.exit(appActivity, new ExitCallBack() {

					@Override
					public void exit() {
						// The push service is started before killProcess, because nothing after
						// killProcess runs.
						context.startService(new Intent(getContext(), ServerPushService.class));
						android.os.Process.killProcess(android.os.Process.myPid());    
					}

					@Override
					public void cancel() {
					}
	        		
	        	});
	        }
		});
	}
	
	/**
	 * 开启震动
	 */
	public static void vibrate(long milliseconds) {
		Vibrator vib = (Vibrator) appActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * 开始震动
	 * 
	 * @param pattern
	 *            [弹出 震动 弹出 震动……]
	 */
	public static void vibrate(long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) appActivity.getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat index of 1 loops from pattern[1] onward, while -1 plays the pattern once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
	
	/** c++接口的实现 */

	
	/**
	 * 同一充值码验证失败
	 */
	public static void codeInvalid() {
		Log.i("codeValid", "失败");
		// Posts 20002 with no payload.
		Message msg = new Message();
		msg.what = 20002;
		iapHandler.sendMessage(msg);
	}

	public static native void verifyTheCode(String code);

	public static native void orderSuccess();

	public static void orderSuccessByIAP(String params)
	{
		Log.e("orderSuccessByIAP", params);
		// Malformed input is ignored silently; valid input calls native orderSuccessGZ with type 0
		// to grant the item, then reports status "0".
		if(params.isEmpty())
		{
			return;
		}
		String[] arr = params.split("_");
		if(arr.length < 4)
		{
			return;
		}
		IAPJni.orderSuccessGZ(0,Integer.valueOf(arr[0]),Integer.valueOf(arr[1]),Integer.valueOf(arr[2]));//给玩家发放道具
		//上报支付结果
		reportPay(arr[3],"0",Integer.valueOf(arr[2]),IAPUtil.getShopName(Integer.valueOf(arr[0])),IAPUtil.getShopPrice(Integer.valueOf(arr[0])));
		QQMTA.onGameRecharge(0,Integer.valueOf(arr[0]));
		QQMTA.report("userPay",0,Integer.valueOf(arr[0]),"0",arr[3]);
	}

	// 动画框调用
	public static void transferFrame() {
		showDialog();
		Log.e("transferFrame", "transferFrame");
	}
	
	public static native int orderSuccessGZ(int type,int shopId,int shopNum,int source);

	public static native void orderFaild();

	public static void orderFailedByIAP(String params,String code)
	{
		Log.e("orderFailedByIAP", params);
		Log.e("code",code);
		// The check comes after logging, so empty or short strings are logged but neither reach
		// native orderFaild nor get reported.
		if(params.isEmpty())
		{
			return;
		}
		
		String[] arr = params.split("_");
		if(arr.length < 4)
		{
			return;
		}
		IAPJni.orderFaild();//订单失败
		reportPay(arr[3],code,Integer.valueOf(arr[2]),IAPUtil.getShopName(Integer.valueOf(arr[0])),IAPUtil.getShopPrice(Integer.valueOf(arr[0])));
		QQMTA.report("userPay",0,Integer.valueOf(arr[0]),code,arr[3]);
	}

	
	/**
	 * 更多游戏
	 */
	public static void moreGame() {
		Intent i = new Intent();
		i.setData(Uri.parse("http://m.play.cn"));
		i.setAction("android.intent.action.VIEW");
		context.startActivity(i);
	}

	/* 动画响应 */
	public static void showDialog() {
		Message msg = new Message();
		msg.what = 20001;
		iapHandler.sendMessage(msg);
	}
	
	/* 广告状态判断 */
	public native static void setAdOpenStatus(int status);
	
    /* 按渠道设置标记 */
	public native static void setIsClear(int status);
	
	/* 游戏的当前版本号 */
	public native static void setGameVersion(String version);

	/**
	 * 统计上报
	 */
	public static void Stat(int type,int shopType,int shopId,int triggerId) {
		// Types 3, 4 and 5 call onRaidEnter with shopId and 0, 2 and 1 respectively, and type 5
		// also sends a "userAct" report; shopType and triggerId are used only by types 1 and 2,
		// and 6 or any other value does nothing.
		switch (type) {
		case 1:
			QQMTA.onGameShop(shopType,shopId,triggerId);
			break;
		case 2:
			QQMTA.onConsume(shopType,shopId,triggerId);
			break;
		case 3:
			QQMTA.onRaidEnter(shopId,0);
			break;
		case 4:
			QQMTA.onRaidEnter(shopId,2);
			break;
		case 5:
			QQMTA.report("userAct", 0, shopId, "-1", "");
			QQMTA.onRaidEnter(shopId,1);
			break;
		case 6:
			break;
		default:
			break;
		}
	}
	
	private static void reportPay(String billNo,String status,int scene,String shopName,int shopPrice)
	{
		// Builds one "userPay" record; the shop price comes from IAPUtil.getShopPrice and the
		// source is stored as the scene.
		ReportDataInfo dataInfo = new ReportDataInfo();
        dataInfo.setBillNo(billNo);
        dataInfo.setKey("userPay");
        dataInfo.setStatus(status);
        dataInfo.setShopName(shopName);
        dataInfo.setShopPrice(shopPrice);
        dataInfo.setScene(scene);
        ReportInterface.report(dataInfo);
	}
	
	/** 关卡开始、结束上报 */
	public static void startLevel(int level)
	{
		ReportDataInfo dataInfo = new ReportDataInfo();
        dataInfo.setKey("userLevel");
        dataInfo.setLevel(level);
        // Level start is always reported with status -1; finishLevel passes the caller's status
        // through.
        dataInfo.setLevelStatus(-1);
        ReportInterface.report(dataInfo);
	}

	public static void finishLevel(int level,int status)
	{
		ReportDataInfo dataInfo = new ReportDataInfo();
        dataInfo.setKey("userLevel");
        dataInfo.setLevel(level);
        dataInfo.setLevelStatus(status);
        ReportInterface.report(dataInfo);
	}

	public static void payGold(int useGold,int currGold,int payType)
	{
		ReportDataInfo dataInfo = new ReportDataInfo();
        dataInfo.setKey("userCostGold");
        dataInfo.setCostGold(useGold);
        dataInfo.setCurrGold(currGold);
        // The payment type is stored in the scene field.
        dataInfo.setScene(payType);
        ReportInterface.report(dataInfo);
	}

	
}
