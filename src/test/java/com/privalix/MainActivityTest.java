/*
 * Starts MainActivity from the manifest's launch intent, then creates the StatusService it asked
 * for, because Robolectric only records such a start. The tests feed battery broadcasts and
 * running services through Device. They check the main screen, the service list that the list
 * button swaps in, the optimization tap on the status image with its ring and connection label,
 * and the dialogs for back and MessageBox.
 */
package com.privalix;

import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.db.tian.phonebattery.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void startApp() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		// Setup fails if MainActivity did not ask for StatusService while starting.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(StatusService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(StatusService.class, service).create();
	}

	private CharSequence text(int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}

	@Test
	public void startShowsTheBatteryState() {
		Device.battery(45, 50, BATTERY_STATUS_DISCHARGING);
		// 40 ms of fake time lets the posted screen updates run; 45 of 50 shows as 90%.
		Device.wait(40);
		assertEquals(app.getString(R.string.status_label_text), text(R.id.main_status_label).toString());
		assertEquals("90%", text(R.id.main_status_electricity).toString());
		ImageView battery = activity.findViewById(R.id.main_current_battery);
		assertEquals(R.drawable.battery_active, shadowOf(battery.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void listButtonSwapsTheRunningServicesOfOtherInstalledPackagesIn() {
		Device.runningServices();
		ListView list = activity.findViewById(R.id.main_listview);
		View main = activity.findViewById(R.id.main_llayout);
		activity.findViewById(R.id.main_list_btn).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, main.getVisibility());
		ListAdapter adapter = list.getAdapter();
		// Of the four running services only MUSIC and MAIL remain, because OWN is this app's own
		// and GONE's package is not installed. Row 1 is MAIL: its name is the short class name
		// with the leading dot, its process is the package, and its id is pid 1002 from Device.
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, list);
		assertEquals(".SyncService", ((TextView) row.findViewById(R.id.list_app_name)).getText().toString());
		assertEquals("com.example.mail", ((TextView) row.findViewById(R.id.list_app_process)).getText().toString());
		assertEquals("1002", ((TextView) row.findViewById(R.id.list_app_id)).getText().toString());

		activity.findViewById(R.id.main_list_btn).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, main.getVisibility());
	}

	@Test
	public void listItemStopsItsServiceOnlyWhenConfirmed() {
		Device.runningServices();
		activity.findViewById(R.id.main_list_btn).performClick();
		ListView list = activity.findViewById(R.id.main_listview);
		ListAdapter adapter = list.getAdapter();
		// Row 0 is MUSIC; the negative button must stop nothing, and the positive one must stop
		// MUSIC alone and give the list a new adapter.
		list.performItemClick(adapter.getView(0, null, list), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.service_dialog_title_text),
				shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.wait(0);
		assertEquals(Collections.emptyList(), Device.stopped());

		list.performItemClick(adapter.getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.wait(0);
		assertEquals(Arrays.asList(Device.MUSIC), Device.stopped());
		assertNotSame(adapter, list.getAdapter());
	}

	@Test
	public void optimizationStopsServicesRunsTheRingAndTellsTheConnection() {
		Device.runningServices();
		// Before any tap the connection label shows the not-connected text.
		Device.battery(10, 100, BATTERY_STATUS_DISCHARGING);
		Device.wait(40);
		assertEquals(app.getString(R.string.main_status_internet_text_false),
				text(R.id.main_status_internet).toString());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network a tap still stops the services of the other installed packages at
		// once, in list order, and after 5 s of fake time the label still reads not connected.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.findViewById(R.id.main_status_image).performClick();
		assertEquals(Arrays.asList(Device.MUSIC, Device.MAIL), Device.stopped());
		Device.wait(5000);
		assertEquals(app.getString(R.string.main_status_internet_text_false),
				text(R.id.main_status_internet).toString());

		// With the network back, the ring's progress field reads 101 after 5 s, which
		// RoundProgressBar draws as a full ring, and the label reads connected.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		activity.findViewById(R.id.main_status_image).performClick();
		Device.wait(5000);
		assertEquals(101, (int) ReflectionHelpers.getField(activity.findViewById(R.id.roundProgressBar1), "progress"));
		assertEquals(app.getString(R.string.main_status_internet_text_true),
				text(R.id.main_status_internet).toString());
	}

	@Test
	public void backAsksBeforeQuitting() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The quit dialog's title is the literal text Quit, not a string resource.
		assertEquals("Quit", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.wait(0);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// 90% is set before the quit is confirmed; once the activity is destroyed, a 10% broadcast
		// must leave that text as it is.
		Device.battery(45, 50, BATTERY_STATUS_DISCHARGING);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.wait(40);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		Device.battery(10, 100, BATTERY_STATUS_DISCHARGING);
		Device.wait(40);
		assertEquals("90%", text(R.id.main_status_electricity).toString());
	}

	@Test
	public void messageBoxWithoutListenerOnlyCloses() {
		// A MessageBox built without a listener: its positive button only closes it and does not
		// finish the activity.
		new MessageBox(activity, "Title", "Text", "Yes", "No").show();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.wait(0);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
