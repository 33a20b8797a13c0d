/*
 * Plays the device inside Robolectric. battery() sends the broadcast and then runs the main
 * looper, wait() moves the looper's fake clock, runningServices() fills the activity manager and
 * package manager shadows, and stopped() drains the stopService calls that the application shadow
 * recorded.
 */
package com.privalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadow.api.Shadow;

/** What the tests ask of the device: battery broadcasts, time passing, running services. */
final class Device {

	/**
	 * These four components are used by runningServices: only MUSIC and MAIL belong to installed
	 * packages, OWN is this app's own service, and GONE's package is never installed.
	 */
	static final ComponentName MUSIC = new ComponentName("com.example.music", "com.example.music.PlayerService");
	static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.SyncService");
	static final ComponentName OWN = new ComponentName("com.privalix", "com.privalix.StatusService");
	static final ComponentName GONE = new ComponentName("com.example.gone", "com.example.gone.OldService");

	private Device() {
	}

	/** The system's battery broadcast, as the receiver that StatusService registers gets it. */
	static void battery(int level, int scale, int status) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
		// wait(0) runs what is already queued, so the receivers have handled the broadcast before
		// battery returns.
		wait(0);
	}

	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Running services of two installed packages, of this app, and of a package that is gone. */
	static void runningServices() {
		Context app = RuntimeEnvironment.getApplication();
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		int pid = 1000;
		// The loop order sets the pids: MUSIC 1000, OWN 1001, MAIL 1002, GONE 1003;
		// MainActivityTest reads 1002 on the MAIL row.
		for (ComponentName component : new ComponentName[] { MUSIC, OWN, MAIL, GONE }) {
			if (component != GONE && component != OWN) {
				PackageInfo info = new PackageInfo();
				info.packageName = component.getPackageName();
				shadowOf(app.getPackageManager()).installPackage(info);
			}
			ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
			service.service = component;
			service.pid = pid++;
			services.add(service);
		}
		ShadowActivityManager shadow = Shadow.extract(app.getSystemService(Context.ACTIVITY_SERVICE));
		// setServices replaces any list set earlier.
		shadow.setServices(services);
	}

	/** The components that stopService was called for since the last call. */
	static List<ComponentName> stopped() {
		List<ComponentName> stopped = new ArrayList<>();
		// Each getNextStoppedService call removes one entry, so calling stopped() again at once
		// returns an empty list.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService()) != null;) {
			stopped.add(intent.getComponent());
		}
		return stopped;
	}
}
