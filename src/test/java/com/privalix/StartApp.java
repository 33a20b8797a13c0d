/*
 * Puts a sticky battery broadcast in place, builds the launcher activity and creates the
 * StatusService that activity asked for. It then finishes the lifecycle and idles 500 ms of fake
 * time before reading the screen. The printed lines and target/screen.png are its only output; no
 * assertion can fail it, only an exception.
 */
package com.privalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.db.tian.phonebattery.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric as Android would: the launcher activity from the manifest, the
 * StatusService it asks for and the sticky battery broadcast of a device. It prints what the
 * screen shows and saves it to target/screen.png. Not a test: run it with
 * mvn test -Dtest=StartApp -Dlevel=45 -Dscale=50 -Dstatus=3
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The broadcast is sent sticky before the activity exists, so a receiver registered later
		// gets this intent as soon as it registers; the system properties level, scale and status
		// replace the defaults 45, 50 and discharging.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 45))
				.putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 50))
				.putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status",
						BatteryManager.BATTERY_STATUS_DISCHARGING)));
		// Only create runs here, so StatusService is created after the activity's onCreate asked
		// for it and before start and resume.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.create();
		Robolectric.buildService(StatusService.class, shadowOf(app).getNextStartedService()).create();
		Activity activity = controller.start().postCreate(null).resume().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		for (int id : new int[] { R.id.main_status_label, R.id.main_status_electricity,
				R.id.main_status_internet }) {
			System.out.println(activity.getResources().getResourceEntryName(id) + ": "
					+ ((TextView) activity.findViewById(id)).getText());
		}
		Notification notification = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110);
		System.out.println("notification: " + (notification == null ? "none"
				: notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

		View decor = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw put real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target folder does not exist, so run this from the
		// project root after a build.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
