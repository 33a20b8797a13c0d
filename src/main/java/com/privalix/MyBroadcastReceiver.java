/*
 * Tracks battery state for the app from system broadcasts, and starts StatusService after boot.
 * Each battery-changed broadcast sets a charging label, may open ChargingActivity, and recomputes
 * the battery percentage. The results go into static fields that StatusService reads on each of
 * its ticks.
 */
package com.privalix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class MyBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Both static flags must be true, together with a pending charging or full event, before
	 * ChargingActivity is launched.
	 */
	public static boolean bReceiverChargingActivity = true;
	public static boolean bReceiverActivity = true;
	/**
	 * 0 means charging, 1 means full, and 2 covers every other status.
	 */
	public static int batteryLabel = 2;
	public static String batteryPercentage = "";
	public static int batteryLevel = 0;
	/**
	 * This is an instance field, so a pending charge event carries over only between broadcasts
	 * delivered to the same receiver object.
	 */
	private boolean broadcastReceiverLabel = false;

	@Override
	public void onReceive(Context context, Intent receivedIntent) {
		
		if (Intent.ACTION_BATTERY_CHANGED.equals(receivedIntent.getAction())) {
			switch (receivedIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN)) {
			case BatteryManager.BATTERY_STATUS_CHARGING:// 在充电
				batteryLabel = 0;
				broadcastReceiverLabel = true;
				break;
			case BatteryManager.BATTERY_STATUS_FULL:// 充满
				batteryLabel = 1;
				broadcastReceiverLabel = true;
				bReceiverActivity = true;
				break;
			default:
				batteryLabel = 2;
				bReceiverActivity = true;
				break;
			}
			
			// The label is set only by charging or full and cleared at launch, so each such event
			// opens the activity once.
			if (broadcastReceiverLabel && bReceiverChargingActivity && bReceiverActivity) {
				broadcastReceiverLabel = false;
				
				Intent intent = new Intent(context, ChargingActivity.class);
				// A receiver context has no activity task, so NEW_TASK is required to start an
				// activity from it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			
			// Runs for every battery status, so the percentage stays current even when no activity
			// is launched.
			batteryPercentage = batteryStatus(receivedIntent);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(receivedIntent
				.getAction())) {
			Intent sIntent = new Intent(context, StatusService.class);
			context.startService(sIntent);
		}
	}
	
	//获取电量
    public String batteryStatus(Intent bIntent) {

		int level = bIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = bIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer division truncates. For example, level 37 with scale 50 gives 74 and returns
		// "74%". A scale of 0 throws ArithmeticException.
		batteryLevel = level * 100 / scale;
		return String.valueOf(batteryLevel)+"%";

	}
}
