/*
 * Static helpers that the payment bridge and native code rely on: private-file storage for a user
 * ID and an appendable log, an MD5 digest slice, network and SIM checks, hard-coded shop tables,
 * and manifest and package lookups. Most methods reach Android through IAPJni's static getters, so
 * they work only after IAPJni.setParam has stored the activity and context. The three shop tables
 * share ids 1 to 9 and return "" or 0 for any other id. Most failures are swallowed and turned
 * into a default value rather than thrown.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

public class IAPUtil {

	//UID存放的位置
	private static final String uIdFile = "userId.txt";

	private static final String CannonDefenderLog = "CannonDefenderLog.txt";

	// 写数据到对应的文件当中
	private static void writeDataToFile(Context context, String fileName,
			String content, int mode) {
		try {
			// MODE_PRIVATE replaces the file's contents and MODE_APPEND adds to the end; getBytes
			// uses the platform default charset, and exceptions are printed but not rethrown.
			FileOutputStream fos = context.openFileOutput(fileName, mode);
			fos.write(content.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 获取对应文件中的内容
	private static String readDataFromFile(Context context, String fileName) {
		String content = "";
		try {
			FileInputStream fin = context.openFileInput(fileName);
			// Sizes the buffer from available() and decodes it as UTF-8 in one read; a missing
			// file yields "".
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			content = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	// 读取一个文件中的所有内容
	private static String readAllDataFromFile(Context context, String fileName) {
		String content = "";
		try {
			FileInputStream fin = context.openFileInput(fileName);
			if (fin != null) {
				InputStreamReader inputreader = new InputStreamReader(fin);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = null;
				// readLine drops each line terminator, including the "\r\n" that writeUserLog
				// adds, so logging "a" then "b" reads back as "a\nb\n".
				while ((line = buffreader.readLine()) != null) {
					content += line + "\n";
				}
				fin.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}


	public static String getSystemPhoneMessage(Context context)
	{
		TelephonyManager telephonyManager =
		 (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		 // getDeviceId needs the phone-state permission on Android.
		 return telephonyManager.getDeviceId();
	 }
	 
	public static String getUserId(Context context) {
		return readDataFromFile(context, uIdFile);
	}

	public static void writeUserId(Context context, String content) {
		writeDataToFile(context, uIdFile, content, Context.MODE_PRIVATE);
	}
	
	// 写入用户日志
		public static void writeUserLog(String content) {
			// Every entry is appended with "\r\n", and clearUserLog empties the file by
			// overwriting it with "".
			writeDataToFile(IAPJni.getContext(), CannonDefenderLog, content + "\r\n", Context.MODE_APPEND);
		}

		// 清空用户日志
		public static void clearUserLog() {
			writeDataToFile(IAPJni.getContext(), CannonDefenderLog, "", Context.MODE_PRIVATE);
		}

		// 读取用户日志
		public static String readUserLog() {
			return readAllDataFromFile(IAPJni.getContext(), CannonDefenderLog);
		}
	
	/**
	 * 获取字符串MD5值的中间16位（大写）
	 * 
	 * @param val
	 *            String
	 * @return md5
	 */
	public static String getMD5(String val) {
		MessageDigest messageDigest = null;
		try {
			// A missing MD5 algorithm ends the whole process with System.exit(-1).
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(val.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Pads single-digit bytes so each byte yields exactly two hex characters; 0x0a becomes
			// "0a" rather than "a".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		// The 32-character hex digest is cut to characters 8 through 23, the middle 16, and
		// uppercased.
		return md5StrBuff.substring(8, 24).toUpperCase();
	}
	
	//判断是否有网络连接
	public static boolean isNetworkAvailable() 
	{
		// Returns true as soon as any network reports CONNECTED; a null manager, no networks or
		// any exception gives false.
		boolean available = false;
		try{
	        ConnectivityManager connectivity = (ConnectivityManager)
	        		IAPJni.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivity == null) {
	        } else {
	                NetworkInfo[] info = connectivity.getAllNetworkInfo();
	                if (info != null) {
	                        for (int i = 0; i < info.length; i++) {
	                                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
	                                        return true;
	                                }
	                        }
	                }
	        }
		}
		catch(Exception e)
		{
			
		}
        return available;
	}
	
	//判断是否为wifi网络
    public static boolean isWifi(Context mContext) {
    	try{
	        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Checks only the active network, so a connected but inactive Wi-Fi network gives
	        // false.
	        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	        if (activeNetInfo != null
	                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	            return true;
	        }
    	}
    	catch(Exception e)
    	{
    		
    	}
        return false;
    }
    
    //判断SIM卡是否可用
    public static boolean isCanUseSim() {
        boolean canUse = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) IAPJni.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            switch (simState) {
                // Only SIM_STATE_READY counts as usable; every other state and any exception give
                // false.
                case TelephonyManager.SIM_STATE_READY:
                    canUse = true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canUse;
    }
    
 	//商品对应的计费代码
 	public static String getPayCode(int shopId)
 	{
 		// The tool codes are not in shop order: shop 5 maps to TOOL1, shops 2 to 4 to TOOL2 to
 		// TOOL4, and 6 to 9 to TOOL5 to TOOL8. Shop 1 returns the same text as its shop name, and
 		// unknown ids return "".
 		String payCode = "";
 		
 		switch(shopId)
 		{
 		case 1:
 			payCode = "免费礼包";
 			break;
 		case 2:
 			payCode = "TOOL2";
	 		break;
	 	case 3:
	 		payCode = "TOOL3";
	 		break;
	 	case 4:
	 		payCode = "TOOL4";
	 		break;
	 	case 5:
	 		payCode = "TOOL1";
	 		break;
	 	case 6:
	 		payCode = "TOOL5";
	 		break;
	 	case 7:
	 		payCode = "TOOL6";
	 		break;
	 	case 8:
	 		payCode = "TOOL7";
	 		break;
	 	case 9:
	 		payCode = "TOOL8";
	 		break;
	 	default:
	 		break;
 		}
 		return payCode;
 	}
 	
 	//商品对应的价格
 	public static int getShopPrice(int shopId)
 	{
 		// startPay treats a price of 0 as free, so shop 1 and any id outside 1 to 9 are granted
 		// without payment.
 		int price = 0;
 		
 		switch(shopId)
 		{
	 		case 1:
	 			price = 0;
	 			break;
	 	 	case 2:
	 	 		price = 2;
		 		break;
		 	case 3:
		 		price = 6;
		 		break;
		 	case 4:
		 		price = 10;
		 		break;
		 	case 5:
		 		price = 1;
		 		break;
		 	case 6:
		 		price = 2;
		 		break;
		 	case 7:
		 		price = 6;
		 		break;
		 	case 8:
		 		price = 10;
		 		break;
		 	case 9:
		 		price = 20;
		 		break;
		 	default:
		 		break;
 		}
 		return price;
 	}
    
 // 商品对应的名称
 	public static String getShopName(int shopId) {
 		String name = "";

 		switch (shopId) {
 		case 1:
 			name = "免费礼包";
 			break;
 		case 2:
 			name = "2万金币";
 			break;
 		case 3:
 			name = "10万金币";
 			break;
 		case 4:
 			name = "25万金币";
 			break;
 		case 5:
 			name = "每日礼包";
 			break;
 		case 6:
 			name = "复活礼包";
 			break;
 		case 7:
 			name = "少尉大礼包";
 			break;
 		case 8:
 			name = "中校大礼包";
 			break;
 		case 9:
 			name = "上将大礼包";
 			break;
 		default:
 			break;
 		}
 		return name;
 	}
 	
 	public static int getPropsPrice(int shopId) {
 		return 0;
 	}
 	
 	public static String getMetaValue(String key){
 		String val = "";
 		try {
 			ApplicationInfo appInfo = IAPJni.getAppActivity()
 				.getPackageManager()
 				.getApplicationInfo(IAPJni.getAppActivity().getPackageName(),PackageManager.GET_META_DATA);
 			// Bundle.getString returns null for an absent key; "" is returned only when the lookup
 			// throws.
 			val = appInfo.metaData.getString(key);
 		} catch (Exception e) {
 		}
 		return val;
 	}
 	
 	public static String getVersion() {  
        // "unknow" is returned only when the package lookup fails.
        String versionName = "unknow"; // 版本名   
       
        // 包管理器   
        PackageManager pm = IAPJni.getContext().getPackageManager();   
        PackageInfo pi;
		try {
			pi = pm.getPackageInfo(IAPJni.getContext().getPackageName(), 0);
			versionName = pi.versionName;   
            return versionName;   
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
        return versionName;   
	}
 	
 	public static int getVersionCode(){
        // Returns 0 when the package lookup fails.
        int code = 0;
 		try {
        // 包管理器   
        PackageManager pm = IAPJni.getContext().getPackageManager();   
        PackageInfo pi;
			pi = pm.getPackageInfo(IAPJni.getContext().getPackageName(), 0);
			code = pi.versionCode;   
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
        return code;
 	}
    
    
    //获取SIM卡的IMSI
    public static String getProvidersName()
    {
    	String IMSI = "";
        // A SIM that is not READY gives "" without asking the telephony service.
        if (!isCanUseSim()) {
        	IMSI = "";
        } else {
    	    try {
    	        TelephonyManager telephonyManager = (TelephonyManager) IAPJni.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    	        IMSI = telephonyManager.getSubscriberId();
    	    } catch (Exception e) {

    	    }
    	}
        return IMSI;
    }
    
    public static String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = IAPJni.getAppActivity().getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(IAPJni.getAppActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // Returns the label the package manager reports for the app.
        String applicationName =
            (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }
    
    public static void DeleteFolder(String sPath) 
    {
        File folder = new File(sPath);
        // listFiles returns null for a missing path or a plain file; then only the final delete
        // runs.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Removes children depth-first, because File.delete fails on a non-empty
                    // directory.
                    DeleteFolder(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        folder.delete();
    }
    
	/**
	 * Uses the caller's context instead of IAPJni's, so it works even before setParam; the result
	 * is otherwise the same as the no-argument form.
	 */
	public static boolean isNetworkAvailable(Context context) 
	{
		boolean available = false;
		try{
	        ConnectivityManager connectivity = (ConnectivityManager)
	        		context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivity == null) {
	        } else {
	                NetworkInfo[] info = connectivity.getAllNetworkInfo();
	                if (info != null) {
	                        for (int i = 0; i < info.length; i++) {
	                                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
	                                        return true;
	                                }
	                        }
	                }
	        }
		}
		catch(Exception e)
		{
			
		}
        return available;
	}
	
}
