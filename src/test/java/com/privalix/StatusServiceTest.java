/*
 * Creates StatusService and sends it a discharging broadcast of 45 of 50. The tests then check its
 * two displays: the notification with id 110 and the floating view it adds to the window manager,
 * chosen by the status_floating preference in share. Touches on the floating view are made-up
 * MotionEvents, and a boot broadcast is checked to start the service.
 */
package com.privalix;

import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.db.tian.phonebattery.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StatusServiceTest {

	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startService() {
		Robolectric.buildService(StatusService.class).create();
		Device.battery(45, 50, BATTERY_STATUS_DISCHARGING);
		Device.wait(40);
	}

	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110);
	}

	/** The floating view while it is attached to the window manager, else null. */
	private View floatingView() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View view : wm.getViews()) {
			if (view.findViewById(R.id.floating_icon) != null) {
				return view;
			}
		}
		return null;
	}

	private int floatingIcon(View view) {
		ImageView icon = view.findViewById(R.id.floating_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void statusBarShowsThePercentageIcon() {
		// 45 of 50 is 90%, so the icon is statusIcon[90] and the text is status_bar_text followed
		// by 90%.
		Notification notification = notification();
		assertEquals(StatusIconList.statusIcon[90], notification.icon);
		assertEquals(app.getString(R.string.status_bar_text) + "90%",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// A power-connected broadcast handled directly must keep the last percentage, set
		// batteryLabel to 2, and start neither an activity nor a service.
		new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
		assertEquals("90%", MyBroadcastReceiver.batteryPercentage);
		assertEquals(2, MyBroadcastReceiver.batteryLabel);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void displayChoiceSwitchesBetweenFloatingViewAndNotification() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((RadioButton) activity.findViewById(R.id.floating)).performClick();
		assertEquals(R.id.floating, app.getSharedPreferences("share", Context.MODE_PRIVATE)
				.getInt("status_floating", 0));
		Device.wait(40);
		View floating = floatingView();
		assertNotNull(floating);
		assertNull(notification());
		assertEquals(StatusIconList.floatingIcon[90], floatingIcon(floating));

		// A new MainActivity reads the saved choice back into its radio buttons.
		activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(((RadioButton) activity.findViewById(R.id.floating)).isChecked());
		((RadioButton) activity.findViewById(R.id.statusbar)).performClick();
		Device.wait(40);
		assertNull(floatingView());
		assertNotNull(notification());
	}

	@Test
	public void floatingViewFollowsADragAndOptimizesOnATap() {
		Device.runningServices();
		// Writing the preference directly, without MainActivity, is enough for the service to show
		// the floating view.
		app.getSharedPreferences("share", Context.MODE_PRIVATE).edit()
				.putInt("status_floating", R.id.floating).commit();
		Device.wait(40);
		View floating = floatingView();
		View ring = floating.findViewById(R.id.roundProgressBar3);

		// The press is at raw (100, 125) with the finger at (10, 20) inside the view, and the move
		// goes to raw (200, 325). x becomes 200 minus 10, which is 190, and y becomes 280, which
		// is 45 less than the raw 325. The ring hides while dragging, and after 40 ms the icon is
		// one of floatingMobileIcon.
		floating.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 125, 10, 20));
		floating.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 325, 10, 20));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) floating.getLayoutParams();
		assertEquals(190, params.x);
		assertEquals(280, params.y);
		assertEquals(View.GONE, ring.getVisibility());
		Device.wait(40);
		int icon = floatingIcon(floating);
		assertTrue(Arrays.stream(StatusIconList.floatingMobileIcon).anyMatch(id -> id == icon));
		// Releasing after a drag stops no services.
		floating.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 325, 10, 20));
		assertEquals(Collections.emptyList(), Device.stopped());

		// A press and a release 1 px apart count as a tap: the ring shows, MUSIC and MAIL are
		// stopped, and after 5 s the ring's progress field reads 101.
		floating.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 75, 10, 20));
		floating.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 51, 76, 10, 20));
		assertEquals(View.VISIBLE, ring.getVisibility());
		assertEquals(Arrays.asList(Device.MUSIC, Device.MAIL), Device.stopped());
		Device.wait(5000);
		assertEquals(101, (int) ReflectionHelpers.getField(ring, "progress"));
	}

	/** A touch at (rawX, rawY) on the screen, (x, y) inside the view. */
	private static MotionEvent event(int action, float rawX, float rawY, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		event.setLocation(x, y);
		return event;
	}

	@Test
	public void bootStartsTheStatusService() {
		// The boot broadcast must lead to a start of StatusService.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Device.wait(0);
		assertEquals(StatusService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
