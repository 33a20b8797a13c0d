package com.privalix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.tian.phonebattery.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Charging screen that shows the battery state and animates a charging bar. It is driven by a
 * runnable that reposts itself every 20 ms, or after 500 ms to pause on a full bar, until the
 * screen is destroyed.
 */
public class ChargingActivity extends Activity {

	MyBroadcastReceiver myBroadcastReceiver;
	private TextView statusLabel;
	private TextView statusElectricity;
	private ImageView statusImage;
	private ImageView currentBattery;
	private ImageView currentCharging;
	private LinearLayout statusImageBg;
	private int statusImageNum = 33;
	private int statusImageUpdate = 0;
	private int statusImageDelay = 20;
	private final int IMAGE_WIDTH_NUMBER = 54;
	public static ChargingActivity instance;
	private AdView adView;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charging);
		instance = this;
		initData();
		// Both receiver flags are cleared while this screen is open. onDestroy sets
		// bReceiverChargingActivity back to true, and the discharging case sets bReceiverActivity
		// to true.
		MyBroadcastReceiver.bReceiverChargingActivity = false;
		MyBroadcastReceiver.bReceiverActivity = false;
		// This first post starts the polling loop, and mBatteryStatusRunnable keeps it going.
		mHandler.postDelayed(mBatteryStatusRunnable, 20);
	}

	/**
	 * admob init
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		// Interstitial
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		// JListener requests a new ad after this one is closed, so the same object can be shown
		// again.
		interstitialAd.setAdListener(new JListener(interstitialAd));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest);

		// Banner, added and requested on the first resume only: it stays in the layout after that.
		if (adView == null) {
			adView = new AdView(this); // 動態建立adView。
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID"); // 填入您在AdMob申請的廣告單元代碼
			adView.setAdSize(AdSize.BANNER); // 設定廣告格式為Banner
			FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM; // 放在螢幕下方置中。
			addContentView(adView, mLayoutParams);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest); // 開始請求廣告。
		}
	}

	/**
	 * show interstitial
	 * */
	public void showInterstitial() {
		// Shows the ad only when one is ready, then requests the next one right away.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			interstitialAd.loadAd(adRequest);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mBatteryStatusRunnable);
		instance = null;
		MyBroadcastReceiver.bReceiverChargingActivity = true;
	}

	/**
	 * initialize data
	 * */
	public void initData() {
		statusLabel = this.findViewById(R.id.status_label);
		statusElectricity = this.findViewById(R.id.status_electricity);
		statusImage = this.findViewById(R.id.status_image);
		currentBattery = this.findViewById(R.id.current_battery);
		currentCharging = this.findViewById(R.id.current_charging);
		statusImageBg = this.findViewById(R.id.status_image_bg);
		myBroadcastReceiver = new MyBroadcastReceiver();
	}

	public void batteryStatus() {
		switch (MyBroadcastReceiver.batteryLabel) {
		case 0:// 充電中
			statusLabel.setText(R.string.status_label_text_charging);
			break;

		case 1:// 充電完成
			statusLabel
					.setText(R.string.status_label_text_charging_Complete);
			break;

		case 2:// 放電中
			statusLabel.setText(R.string.status_label_text);
			MyBroadcastReceiver.bReceiverActivity = true;
			break;

		default:
			break;
		}
		statusElectricity.setText(MyBroadcastReceiver.batteryPercentage);
		// 設定當前狀態
		currentStatus(MyBroadcastReceiver.batteryLabel);
	}

	/**
	 * 設定當前狀態
	 * */
	public void currentStatus(int statusLabel) {
		// 電池圖片
		int[] imageData = { R.drawable.battery, R.drawable.battery_active,
				R.drawable.ac, R.drawable.ac_active };
		// The indexes point into imageData: 0 battery, 1 battery_active, 2 ac, 3 ac_active.
		// Charging and complete light the ac icon, discharging lights the battery icon, and any
		// other label shows both unlit.
		int image_b = 0;
		int image_c = 2;
		switch (statusLabel) {
		case 0:// 充電中
			image_c = 3;
			break;

		case 1:// 充電完成
			image_c = 3;
			break;

		case 2:// 放電中
			image_b = 1;
			break;

		default:
			break;
		}
		// 當前狀態顯示圖片
		currentBattery.setImageResource(imageData[image_b]);
		currentCharging.setImageResource(imageData[image_c]);
	}

	/**
	 * 遍歷模式 設置電池圖片
	 * */
	public void setBatteryImage() {
		// statusImageUpdate is a percentage: 60 and above is green, 30 to 59 is orange, below 30
		// is red.
		if (statusImageUpdate >= 60) {
			statusImage.setBackgroundResource(R.drawable.charging_battery_green);
		} else if (statusImageUpdate >= 30 && statusImageUpdate < 60) {
			statusImage
					.setBackgroundResource(R.drawable.charging_battery_orange);
		} else {
			statusImage.setBackgroundResource(R.drawable.charging_battery_red);
		}
	}

	/**
	 * charging icon
	 * */
	public void batteryStatusImage() {
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusImage
				.getLayoutParams();
		// batteryImage() also updates statusImageUpdate, so it must run before setBatteryImage()
		// picks the colour.
		linearParams.width = batteryImage();
		statusImage.setLayoutParams(linearParams);
		setBatteryImage();
	}

	/**
	 * compute battery image width
	 * */
	public int batteryImage() {
		// The target width is the battery percentage of the background width minus 54 px. For
		// example, 50% on a 454 px background gives 0.5 * 400 = 200 px.
		float levelFraction = (float) MyBroadcastReceiver.batteryLevel / 100;
		int bImageWidth = (int) (levelFraction * (statusImageBg.getWidth() - IMAGE_WIDTH_NUMBER));
		// While charging, the bar grows 1 px per tick from 33 to the target and then starts over
		// at 33. Its colour follows its own width, e.g. 33 / 454 * 100 = 7, which is red.
		if (MyBroadcastReceiver.batteryLabel == 0) {// 充電中
			statusImageUpdate = (int) ((float) statusImageNum
					/ statusImageBg.getWidth() * 100);
			statusImageNum++;
			if (statusImageNum >= bImageWidth) {
				statusImageNum = 33;
			}
			// 暫停0.5s
			// When the next tick would start over, this one leaves the full bar on screen and
			// the next tick comes 500 ms later, without blocking the main thread.
			if (statusImageNum + 1 >= bImageWidth) {
				statusImageDelay = 500;
			}

		} else {// 放電中
			// When not charging, the bar is drawn at full target width and its colour comes
			// straight from the battery percentage.
			statusImageNum = bImageWidth;
			statusImageUpdate = MyBroadcastReceiver.batteryLevel;
		}
		return statusImageNum;
	}

	private Handler mHandler = new Handler();
	/**
	 * Each tick refreshes the text, the icons and the bar, then schedules the next tick 20 ms
	 * later, or 500 ms for the pause on a full bar.
	 */
	private Runnable mBatteryStatusRunnable = new Runnable() {
		public void run() {
			batteryStatus();
			batteryStatusImage();
			mHandler.postDelayed(mBatteryStatusRunnable, statusImageDelay);
			statusImageDelay = 20;
		}
	};
}
