/*
 * Runs as a started service that, on each start, builds a notification opening AppActivity and
 * registers a receiver for the system's minute tick. On each tick the receiver formats the current
 * time as HHmmss. When that reads 083000, 113000 or 203000, it posts the notification under a
 * fresh id. The notification, its manager, the id counter and the formatter are static fields that
 * the receiver reads and writes. onDestroy unregisters the receiver.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.mangofun.qmbwz.egame.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerPushService extends Service{
	public static Intent messageIntent = null;
	public static PendingIntent messagePendingIntent = null;

	/**
	 * Raised by one after each post, so each reminder gets its own id instead of replacing the
	 * previous one.
	 */
	public static int messageNotificationID = 1000;
	
	public static Notification messageNotification = null;
	public static NotificationManager messageNotificationManager=null;

	public static boolean time2=false;
	public static long time = 0;
	@SuppressLint("SimpleDateFormat") public static SimpleDateFormat sdformat=null;
	public static String AppDate ="" ;
	public static ServerPushService context=null;
	private BroadcastReceiver mReceiver = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		messageNotification=new Notification();
		messageNotification.icon=R.drawable.icon;
		messageNotification.tickerText="全民保卫战";
		messageNotification.defaults=Notification.DEFAULT_SOUND;
		messageNotificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		messageIntent=new Intent(this,AppActivity.class);		
		// Assigning flags replaces any earlier value, leaving only auto-cancel, so a tap clears
		// the notification.
		messageNotification.flags=Notification.FLAG_AUTO_CANCEL;
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
		
		//注册广播接收者
		if (mReceiver != null) {
			// Drops the receiver from an earlier start, so repeated starts leave only one
			// registered and each reminder time posts once.
			unregisterReceiver(mReceiver);
		}
	    mReceiver = new BroadcastReceiver() {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	    	    time = System.currentTimeMillis(); 	    	    
	    	    sdformat=new SimpleDateFormat("HHmmss");	    	    
	    	    AppDate =sdformat.format(new Date(time));
	    	    Log.e("AppDate", AppDate);
	    	    // Only exact second matches post. For example, a tick at 11:30:00 gives 113000 and
	    	    // posts, while 11:31:00 gives 113100 and does nothing.
	    	    if(AppDate.equals("113000") || AppDate.equals("203000") || AppDate.equals("083000") ){
	    	    	Log.e("监听时间","时间变化了！！");    			
	    			messageNotification.setLatestEventInfo(ServerPushService.this,"回归游戏!","免费道具领取、战斗召唤!",messagePendingIntent);
	    			messageNotificationManager.notify(messageNotificationID, messageNotification);
	    			messageNotificationID = messageNotificationID + 1;
	    		}
	        }
	    };

	    IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK); 
        registerReceiver(mReceiver, filter);
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Nulling after unregistering keeps a later start from unregistering the same receiver
		// twice.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}
}
