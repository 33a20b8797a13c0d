/*
 * Drives ChargingActivity through battery broadcasts that the real StatusService receiver gets.
 * Each test starts from a discharging battery, and charge() then sends a charging broadcast and
 * builds the screen from the intent that broadcast started. Later broadcasts check the screen's
 * text, bar colour, main-thread use and ads, with Device.wait running whatever the broadcasts
 * posted to the main looper.
 */
package com.privalix;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.tian.phonebattery.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {

	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startService() {
		// This flag is set before the service is created because every test here expects a
		// charging broadcast to open the charging screen.
		MyBroadcastReceiver.bReceiverChargingActivity = true;
		Robolectric.buildService(StatusService.class).create();
		// Starting from discharging makes the next charging broadcast a change; 45 of 50 is 90%.
		Device.battery(45, 50, BATTERY_STATUS_DISCHARGING);
	}

	/** The charging screen that a charging broadcast starts. */
	private ActivityController<ChargingActivity> charge(int level, int scale) {
		// Fails unless the broadcast started ChargingActivity with FLAG_ACTIVITY_NEW_TASK, which
		// Android requires when a non-activity context starts an activity; setup then runs create,
		// start and resume.
		Device.battery(level, scale, BATTERY_STATUS_CHARGING);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ChargingActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return Robolectric.buildActivity(ChargingActivity.class, intent).setup();
	}

	private int background(ChargingActivity activity) {
		ImageView bar = activity.findViewById(R.id.status_image);
		return shadowOf(bar.getBackground()).getCreatedFromResId();
	}

	@Test
	public void chargingOpensTheChargingScreenOnce() {
		ActivityController<ChargingActivity> controller = charge(45, 50);
		ChargingActivity activity = controller.get();
		// 20 ms of fake time lets the screen apply the update it was posted before its views are
		// read.
		Device.wait(20);
		assertEquals(app.getString(R.string.status_label_text_charging),
				((TextView) activity.findViewById(R.id.status_label)).getText().toString());
		assertEquals("90%", ((TextView) activity.findViewById(R.id.status_electricity)).getText().toString());
		ImageView ac = activity.findViewById(R.id.current_charging);
		assertEquals(R.drawable.ac_active, shadowOf(ac.getDrawable()).getCreatedFromResId());

		// A second charging broadcast while the screen is alive must not start another one.
		Device.battery(46, 50, BATTERY_STATUS_CHARGING);
		assertNull(shadowOf(app).getNextStartedActivity());

		// After destroy, ChargingActivity.instance is null and the old views no longer follow
		// broadcasts, so the label keeps the charging text; a new charging broadcast after a
		// discharge opens the screen again.
		controller.pause().stop().destroy();
		assertNull(ChargingActivity.instance);
		Device.battery(46, 50, BATTERY_STATUS_DISCHARGING);
		Device.wait(20);
		assertEquals(app.getString(R.string.status_label_text_charging),
				((TextView) activity.findViewById(R.id.status_label)).getText().toString());
		charge(47, 50);
	}

	@Test
	public void barColourFollowsThePercentageWhenNotCharging() {
		ChargingActivity activity = charge(45, 50).get();
		// The asserts trace the colour thresholds: 60% is green, 30% orange and 29% red, so orange
		// starts at 30.
		Device.battery(60, 100, BATTERY_STATUS_DISCHARGING);
		Device.wait(20);
		assertEquals(R.drawable.charging_battery_green, background(activity));
		Device.battery(30, 100, BATTERY_STATUS_DISCHARGING);
		Device.wait(20);
		assertEquals(R.drawable.charging_battery_orange, background(activity));
		Device.battery(29, 100, BATTERY_STATUS_DISCHARGING);
		Device.wait(20);
		assertEquals(R.drawable.charging_battery_red, background(activity));
	}

	@Test
	public void lowChargeKeepsTheMainThreadFree() {
		// Device.wait moves the looper's fake clock by 2000 ms, so the real time stays under 2 s
		// only if nothing posted at 2% charge holds the main thread in real time, for example with
		// a sleep.
		charge(1, 50);
		long start = System.nanoTime();
		Device.wait(2000);
		assertTrue(System.nanoTime() - start < 2_000_000_000L);
	}

	@Test
	public void adsShowOnTheChargingScreen() {
		ActivityController<ChargingActivity> controller = charge(45, 50);
		ChargingActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner must be the last child of the content view, and a pause followed by a resume
		// must not add a second one.
		View last = content.getChildAt(content.getChildCount() - 1);
		assertTrue(last instanceof AdView);
		int views = content.getChildCount();
		controller.pause().resume();
		assertEquals(views, content.getChildCount());
		// The interstitial is read by reflection from the private field interstitialAd, so
		// renaming that field breaks this test.
		InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
		assertTrue(interstitial.isLoaded());

		ShadowLog.clear();
		// Showing the interstitial must log onAdClosed under the PhoneBattery tag and leave an ad
		// loaded for the next show.
		activity.showInterstitial();
		assertTrue(ShadowLog.getLogsForTag("PhoneBattery").toString().contains("onAdClosed"));
		assertTrue(interstitial.isLoaded());
	}
}
