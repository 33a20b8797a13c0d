/*
 * Runs the battery indicator as a started service. It registers MyBroadcastReceiver, attaches a
 * draggable overlay view, and polls every 20 ms on the main handler. Each tick reads the
 * "status_floating" preference and shows either a persistent notification or the overlay, each
 * with an icon picked by battery level. A tap on the overlay replays the round progress animation
 * and tries to stop running services of other packages. A change of hour asks ChargingActivity for
 * an interstitial. initData must run before createView, which uses the inflated view and
 * myApplication.
 */
package com.privalix;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.db.tian.phonebattery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StatusService extends Service{

	private View viewFloating;
	private ImageView floatingIcon;
	private NotificationManager manager;
	private Notification notification;
	private PendingIntent contentIntent;
	private Intent mIntent;
	private MyApplication myApplication;

	private float mTouchStartX;
	private float mTouchStartY;
	private float x;
	private float y;
	private float startX;
	private float startY;
	private int state;
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	public static int screenWidth = 0;
	private RoundProgressBar mRoundProgressBar3;
	/**
	 * Counts from 0 to 101, one step per tick while progressLabel is set.
	 */
	private int progress = 0;
	private boolean progressLabel = false;
	private final String THIS_PACKAGE = "com.privalix";
	private int maxServiceCount = 100;
	public List<ServiceViewHolder> serviceList;
	private ActivityManager mActivityManager;
	private StatusIconList statusIconList;
	private boolean floatingLabel = true;
	private boolean floatingMobileLabel = true;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private MyBroadcastReceiver mBatInfoReceiver;
	private int Notification_ID_BASE = 110;
	/**
	 * Starts at 0, so the first tick calls admobFun unless the service starts during hour 0.
	 */
	private int timeAdmob = 0;
	private int hour = 0;
	
	private Handler handler = new Handler();
	/**
	 * Reposts itself every 20 ms until onDestroy removes it.
	 */
	private Runnable sServiceRunnable = new Runnable() {

		@Override
		public void run() {
			statusFloatingFun();
			if (floatingLabel) {
				// Indexes an icon array by batteryLevel, so the array must cover 0 to 100.
				getFloatingIcon(MyBroadcastReceiver.batteryLevel);
			}
			if (progressLabel) {
				// From progress 100 the bar is set to 101, and the next tick clears the flag. That
				// makes about 101 ticks, roughly two seconds.
				if (progress <= 100) {
					progress++;
					mRoundProgressBar3.setProgress(progress);
				} else {
					progressLabel = false;
				}
			}
			readTime();
			if (timeAdmob != hour) {
				timeAdmob = hour;
				admobFun();
			}
			handler.postDelayed(sServiceRunnable, 20);
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initData();
		createView();
		handler.postDelayed(sServiceRunnable, 20);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void initData() {
		mBatInfoReceiver = new MyBroadcastReceiver();
		statusIconList = new StatusIconList();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
		// registering.
		registerReceiver(mBatInfoReceiver, intentFilter);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mIntent = new Intent(this, MainActivity.class);
		contentIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification();
		// Inflated with no parent; createView attaches it to the window manager.
		viewFloating = LayoutInflater.from(this).inflate(R.layout.floating, null);
		floatingIcon = viewFloating.findViewById(R.id.floating_icon);
		mRoundProgressBar3 = viewFloating.findViewById(R.id.roundProgressBar3);
		myApplication = new MyApplication();
		serviceList = new ArrayList<ServiceViewHolder>();
	}
	
	public void readTime() {
		hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
	
	//悬浮图标恢复,和显示电量
	private void statusFloatingFun() {
		sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
		// Preferences are read again every tick, and status-bar mode is the default when nothing
		// is stored.
		if (R.id.statusbar == sharedPreferences.getInt("status_floating", R.id.statusbar)) {
			// The parent checks keep it from removing a detached view or adding one twice, as both
			// throw.
			if(viewFloating.getParent()!=null){
                wm.removeView(viewFloating);
            }
			statusBar(MyBroadcastReceiver.batteryLevel);
		} else {
			if(viewFloating.getParent()==null){
                wm.addView(viewFloating,wmParams);
            }
			manager.cancelAll();
		}
		editor = sharedPreferences.edit();
	}
	
	@SuppressLint("NewApi")
	public void statusBar(int statusNumber) {
		notification.icon = getStatusIcon(statusNumber);
		notification.when = System.currentTimeMillis();
		// The same object and ID are reused, so the notification updates in place, and NO_CLEAR
		// stops the user from dismissing it.
		notification.flags |=  Notification.FLAG_NO_CLEAR;
		notification.setLatestEventInfo(StatusService.this,
				getString(R.string.app_name),
				getString(R.string.status_bar_text)
						+ MyBroadcastReceiver.batteryPercentage,contentIntent);
		manager.notify(Notification_ID_BASE, notification);
	}
	
	private int getStatusIcon(int statusNumber){
		return StatusIconList.statusIcon[statusNumber];
	}

	//显示图片实例
	private void getFloatingIcon(int floatingnumber) {
		floatingIcon.setImageResource(StatusIconList.floatingIcon[floatingnumber]);
	}

	//悬浮图标显示
	private void getFloatingMobileIcon() {
		// Gives 0 to 6. The ends 0 and 6 each cover half the range of a middle value, and the
		// array needs at least 7 entries.
		int floatingMobileIcon = (int) Math.round(Math.random()*6.0);
		floatingIcon.setImageResource(StatusIconList.floatingMobileIcon[floatingMobileIcon]);
	}
	
	private void createView() {
		wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams = myApplication.getMywmParams();
		// TYPE_PHONE draws above other apps, and NOT_FOCUSABLE passes key input to the window
		// behind.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;    
    	wmParams.flags |=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  
		// Top-left gravity makes x and y absolute offsets from the screen corner, which
		// updateViewPosition relies on.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;          
		wmParams.x = 0;     
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;        
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.format = PixelFormat.RGBA_8888;    
		wm.addView(viewFloating,wmParams);
		viewFloating.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event){
				
				x = event.getRawX();          
				// Both the start point and later points are shifted by the same 25 px, so the tap
				// test is unaffected.
				y = event.getRawY()-25;   
				
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:     
					state = MotionEvent.ACTION_DOWN;     
					startX = x;          
					startY = y;         
					// These are offsets inside the view, kept so the grabbed point stays under the
					// finger while dragging.
					mTouchStartX =  event.getX();         
					mTouchStartY =  event.getY();          
					break;

				case MotionEvent.ACTION_MOVE:     
					state = MotionEvent.ACTION_MOVE;
					updateViewPosition();
					break;

				case MotionEvent.ACTION_UP:        
					state = MotionEvent.ACTION_UP;  
					showImg();
					mTouchStartX = mTouchStartY = 0;
					break;
				}
				// Consuming DOWN is needed for MOVE and UP to keep arriving.
				return true;
			}
		});
	}

	/**
	 * Example: touching at view offset (20,30), then moving to raw (300,525), gives y=500 and
	 * places the view at (280,470).
	 */
	private void updateViewPosition(){      
		floatingLabel = false;
		// The random icon is picked once per drag, not on every move event. Clearing floatingLabel
		// stops the tick loop from overwriting it.
		if (floatingMobileLabel) {
			floatingMobileLabel =false;
			getFloatingMobileIcon();
		}
		mRoundProgressBar3.setVisibility(View.GONE);
		wmParams.x=(int)(x-mTouchStartX);    
		wmParams.y=(int)(y-mTouchStartY);       
		wm.updateViewLayout(viewFloating, wmParams);
	}

	public void showImg(){
		floatingLabel = true;
		floatingMobileLabel = true;
		mRoundProgressBar3.setVisibility(View.VISIBLE);
		// A tap is movement under 1.5 px on both axes. For example, down at (100,200) and up at
		// (101,200.5) counts as a tap.
		if(Math.abs(x-startX) < 1.5 && Math.abs(y-startY) < 1.5){
			progressLabel = true;
			progress = 0;
			// Calls the private no-argument overload. It rebuilds the list, then stops each entry
			// through Service.stopService(Intent).
			stopService();
		}
	}
	
	private void stopService() {
		//获取正在运行的服务Intent
		getService();
		//逐个尝试停止服务
		for (int i = 0; i < serviceList.size(); i++) {
			Intent stopServiceIntent = serviceList.get(i).getIntent();
			try {
				// Failures for other packages' services, such as a SecurityException, are logged
				// and the loop continues.
				stopService(stopServiceIntent);
			} catch (Exception e) {
				Log.v("智能优化无法停止的服务",String.valueOf(stopServiceIntent));	
			}
			
		}
	}
	
	//获取手机内存中已经存在的服务Stop
	private void getService() {

		// The list is rebuilt on every tap, from at most maxServiceCount (100) running services.
		serviceList = new ArrayList<ServiceViewHolder>();
		// 拿到系统的任务管理器
		mActivityManager =  (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// 获取任务列表
		List<ActivityManager.RunningServiceInfo> mRunningServices = mActivityManager.getRunningServices(maxServiceCount);

		// 遍历获取所需信息
		for (ActivityManager.RunningServiceInfo serviceInfo : mRunningServices) {
			// 获取对应应用程序的组件
			ComponentName serviceCMP = serviceInfo.service;
			
			PackageManager mPackageManager = getPackageManager();
			try {
				// 根据包名称获取对应的应用程序信息
				ApplicationInfo appInfo = mPackageManager.getApplicationInfo(
						serviceCMP.getPackageName(), 0);
					 
				// 获取对应应用程序的应用图标
				ServiceViewHolder serviceViewHolder = new ServiceViewHolder();
				serviceViewHolder.setListAppIcon(appInfo.loadIcon(mPackageManager));
				// 以服务组件的短类名作为名称
				serviceViewHolder.setListAppName(serviceCMP.getShortClassName());
				// 封装获取到任务的进程名称
				serviceViewHolder.setListAppProcess(serviceCMP.getPackageName());
				// 封装获取到的任务所对应的进程id

				serviceViewHolder.setListAppId(String.valueOf(serviceInfo.pid));
				
				Intent intent = new Intent();
				intent.setComponent(serviceCMP);
				serviceViewHolder.setIntent(intent);
				
				// This package's services are skipped, including this service itself, so a tap
				// never stops the indicator.
				if (THIS_PACKAGE.equals(serviceCMP.getPackageName())) {
					continue;
				} else{
					serviceList.add(serviceViewHolder);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// Packages that can't be resolved are left out of the list.
				e.printStackTrace();
			}
		}

	}
	//ADMOB
	private void admobFun() {
		// If no ChargingActivity instance exists, that hour's trigger is used up without an ad,
		// since timeAdmob was already updated.
		if (ChargingActivity.instance != null) {
			ChargingActivity.instance.showInterstitial();
		}
	}
	
	@Override
    public void onDestroy() {
	// Stopping the loop first keeps a tick from re-adding the view after it is removed.
	handler.removeCallbacks(sServiceRunnable);
	unregisterReceiver(mBatInfoReceiver);
	if(viewFloating.getParent()!=null){
        wm.removeView(viewFloating);
    }
    super.onDestroy();
}

}
