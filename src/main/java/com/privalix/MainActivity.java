/*
 * Main screen: it shows the battery state read from MyBroadcastReceiver's static fields, starts
 * StatusService, restores and saves a display-mode choice, and lists running services of other
 * apps so they can be stopped. A handler runnable ticks every 20 ms from onCreate until onDestroy,
 * refreshing labels and icons, checking for low battery and stepping the round progress bar after
 * an optimization. The list and the optimization both go through getService, which rebuilds
 * serviceList, the shared field that MyAdapter reads for its rows and item clicks.
 */
package com.privalix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.db.tian.phonebattery.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	private ActivityManager mActivityManager;
	private ImageView mainStatusImage;
	private TextView mainStatusLabel;
	private TextView mainStatusElectricity;
	private ImageView mainCurrentBattery;
	private ImageView mainCurrentCharging;
	private ListView mainListView;
	private ImageView mainListBtn;
	private TextView mainStatusInternet;
	private RoundProgressBar mRoundProgressBar1;
	private LinearLayout mainLLayout;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private RadioGroup statusFloating;
	private RadioButton statusBar;
	private RadioButton floating;

	/**
	 * Upper bound passed to getRunningServices, so at most 100 services are listed or stopped.
	 */
	private int maxServiceCount = 100;
	private List<ServiceViewHolder> serviceList;
	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * True while the main layout is shown and the service list is hidden; onClick flips it.
	 */
	private boolean mainListBtnLabel = true;
	/**
	 * While true, every tick with battery under 20 runs the connectivity check; an optimization
	 * sets it false for the rest of this activity's life.
	 */
	private boolean mainStatusInternetLabel = true;
	/**
	 * Tick counter for the round progress bar; with progressLabel true it climbs from 0 to 101,
	 * one step per tick.
	 */
	private int progress = 0;
	private boolean progressLabel = false;
	/**
	 * Own package name; getService leaves these services out, so the list and the optimization
	 * never include them.
	 */
	private final String THIS_PACKAGE = "com.privalix";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initData();
		Intent mIntent = new Intent(this, StatusService.class);
		// initData has already written StatusService.screenWidth when the service is started.
		startService(mIntent);
		statusFloatingFun();
		// First tick comes 20 ms after creation; the runnable then reposts itself until onDestroy
		// removes it.
		mHandler.postDelayed(mBatteryRunnable, 20);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees each visible session.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the runnable would keep reposting and hold on to the destroyed activity and
		// its views.
		mHandler.removeCallbacks(mBatteryRunnable);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void initData() {
		mainStatusImage = this.findViewById(R.id.main_status_image);
		mainStatusLabel = this.findViewById(R.id.main_status_label);
		mainStatusElectricity = this.findViewById(R.id.main_status_electricity);
		mainCurrentBattery = this.findViewById(R.id.main_current_battery);
		mainCurrentCharging = this.findViewById(R.id.main_current_charging);
		mainListView = this.findViewById(R.id.main_listview);
		mainListBtn = this.findViewById(R.id.main_list_btn);
		mainStatusInternet = this.findViewById(R.id.main_status_internet);
		mRoundProgressBar1 = this.findViewById(R.id.roundProgressBar1);
		statusFloating = findViewById(R.id.status_floating);
		statusBar = findViewById(R.id.statusbar);
		floating = findViewById(R.id.floating);
		mainLLayout = this.findViewById(R.id.main_llayout);
		myBroadcastReceiver = new MyBroadcastReceiver();
		mainStatusImage.setOnClickListener(this);
		mainListBtn.setOnClickListener(this);

		// 获取屏幕宽度
		StatusService.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * 儲存顯示狀態
	 * */
	private void statusFloatingFun() {
		// Preference file "share", key "status_floating", holds the checked radio button id; with
		// no saved value it defaults to the status bar option.
		sharedPreferences = getSharedPreferences("share",
				Context.MODE_PRIVATE);
		if (R.id.statusbar == sharedPreferences.getInt("status_floating",
				R.id.statusbar)) {
			statusBar.setChecked(true);
		} else {
			floating.setChecked(true);
		}
		// The listener is attached after the saved choice is restored, so restoring does not write
		// it back; each later change is committed at once.
		editor = sharedPreferences.edit();
		statusFloating
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						editor.putInt("status_floating", checkedId);
						editor.commit();
					}
				});
	}

	/**
	 * 設定當前狀態
	 * */
	public void mainCurrentStatus(int statusLabel) {
		// 電池圖片
		int[] imageData = { R.drawable.battery, R.drawable.battery_active,
				R.drawable.ac, R.drawable.ac_active };
		// Indexes into imageData: the battery icon is 0 or 1, the charger icon 2 or 3. Labels 0
		// and 1 light the charger, label 2 lights the battery, e.g. label 2 gives battery_active
		// and ac; any other label leaves both plain.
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
		mainCurrentBattery.setImageResource(imageData[image_b]);
		mainCurrentCharging.setImageResource(imageData[image_c]);
	}

	public void mainBatteryStatus() {
		// Labels 0 to 2 pick the text; any other value keeps the previous text but still updates
		// the percentage and icons.
		switch (MyBroadcastReceiver.batteryLabel) {
		case 0:// 充電中
			mainStatusLabel.setText(R.string.status_label_text_charging);
			break;

		case 1:// 充電完成
			mainStatusLabel
					.setText(R.string.status_label_text_charging_Complete);
			break;

		case 2:// 放電中
			mainStatusLabel.setText(R.string.status_label_text);
			// Only the discharging case sets this shared static flag.
			MyBroadcastReceiver.bReceiverActivity = true;
			break;

		default:
			break;
		}
		mainStatusElectricity
				.setText(MyBroadcastReceiver.batteryPercentage);
		// 設定當前狀態
		mainCurrentStatus(MyBroadcastReceiver.batteryLabel);
	}

	/**
	 * summary ListView
	 * */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_list_btn:
			// Opening the list rebuilds it from the services running now; closing only swaps
			// visibility.
			if (mainListBtnLabel) {
				mainListBtnLabel = false;
				saveElectricity();
				mainListView.setVisibility(View.VISIBLE);
				mainLLayout.setVisibility(View.GONE);
			} else {
				mainListBtnLabel = true;
				mainListView.setVisibility(View.GONE);
				mainLLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.main_status_image:
			optimizationFun(true);
			break;
		default:
			break;
		}
	}

	/**
	 * intelligent optimization
	 * */
	public void optimizationFun(boolean label) {
		// true: rebuild serviceList, stop every listed service, restart the progress animation and
		// turn off the low-battery check. false: the low-battery path from the runnable, which
		// changes the internet label only when a connection exists.
		if (label) {
			progressLabel = true;
			progress = 0;
			getService();
			mainStatusInternetLabel = false;
			for (int i = 0; i < serviceList.size(); i++) {
				Intent stopServiceIntent = serviceList.get(i).getIntent();
				// A service that cannot be stopped is logged with its intent and the loop moves
				// on.
				try {
					stopService(stopServiceIntent);
				} catch (Exception e) {
					Log.v("智能优化无法停止的服务",
							String.valueOf(stopServiceIntent));
				}
			}
		} else {// 網路連線狀態判別
			ConnectionDetector cDetector = new ConnectionDetector(this);
			if (cDetector.isConnectingToInternet()) {
				mainStatusInternet
						.setText(R.string.main_status_internet_text_false);
			}
		}
	}

	/**
	 * Called once the progress animation ends; with no connection the label is left as it was.
	 */
	public void statusInternet() {
		ConnectionDetector cDetector = new ConnectionDetector(this);
		if (cDetector.isConnectingToInternet()) {
			mainStatusInternet
					.setText(R.string.main_status_internet_text_true);
		}
	}

	/**
	 * list running services
	 * */
	public void saveElectricity() {
		getService();
		// A new adapter is set each time; it reads the serviceList field that getService has just
		// replaced.
		MyAdapter mAdapter = new MyAdapter(this);
		mainListView.setAdapter(mAdapter);
	}

	private void getService() {
		// Replaced, not cleared, on every call.
		serviceList = new ArrayList<ServiceViewHolder>();
		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mRunningServices = mActivityManager
				.getRunningServices(maxServiceCount);
		for (ActivityManager.RunningServiceInfo serviceInfo : mRunningServices) {
			ComponentName serviceCMP = serviceInfo.service;
			PackageManager mPackageManager = getPackageManager();
			ApplicationInfo mApplicationInfo;
			// A package whose info cannot be found is skipped after printing the stack trace, so
			// it is neither listed nor stopped.
			try {
				mApplicationInfo = mPackageManager.getApplicationInfo(
						serviceCMP.getPackageName(), 0);
				ServiceViewHolder serviceViewHolder = new ServiceViewHolder();
				serviceViewHolder
						.setListAppIcon(mApplicationInfo
								.loadIcon(mPackageManager));
				serviceViewHolder.setListAppName(serviceCMP
						.getShortClassName());
				serviceViewHolder
						.setListAppProcess(serviceCMP.getPackageName());
				serviceViewHolder.setListAppId(String
						.valueOf(serviceInfo.pid));
				// Explicit intent naming only the component, which stopService later uses to stop
				// that service.
				Intent intent = new Intent();
				intent.setComponent(serviceCMP);
				serviceViewHolder.setIntent(intent);
				if (!THIS_PACKAGE.equals(serviceCMP.getPackageName()))
					serviceList.add(serviceViewHolder);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * back button listener
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the quit dialog and is not passed to the superclass, leaving closing to the
		// dialog's Yes button; other keys get default handling.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			MessageBox mb = new MessageBox(this, "Quit",
					"Exit the application?", "Yes", "No");
			mb.setListener(new ExitHandler());
			mb.show();

			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	public void destroy() {
		finish();
	}

	class ExitHandler implements MessageBox.IMessageBoxListener {

		public void accede() {
			// Yes finishes this activity; No does nothing beyond the dialog closing.
			destroy();
		}

		public void cancel() {

		}
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Reads the activity's serviceList at call time, so it follows the latest getService.
			return serviceList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// A row is inflated only when no recycled view is offered; recycled rows reuse the
			// child views cached in their tag.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.service_list, null);
				mHolder.listAppIcon = convertView.findViewById(R.id.list_app_icon);
				mHolder.listAppName = convertView.findViewById(R.id.list_app_name);
				mHolder.listAppProcess = convertView.findViewById(R.id.list_app_process);
				mHolder.listAppId = convertView.findViewById(R.id.list_app_id);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.listAppIcon.setImageDrawable(serviceList
					.get(position).getListAppIcon());
			mHolder.listAppName.setText(serviceList
					.get(position).getListAppName());
			mHolder.listAppProcess.setText(serviceList
					.get(position).getListAppProcess());
			mHolder.listAppId.setText(serviceList.get(position).getListAppId());
			Log.v("position", String.valueOf(position));

			// Each tap asks for confirmation; Stop stops that service and rebuilds the list, and a
			// SecurityException shows a toast instead.
			mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final Intent stopServiceIntent = serviceList
							.get(position).getIntent();
					new AlertDialog.Builder(MainActivity.this)
							.setTitle(
									getText(R.string.service_dialog_title_text)
											.toString())
							.setMessage(
									getText(
											R.string.service_dialog_message_text)
											.toString())
							.setPositiveButton(
									getText(R.string.service_dialog_stop_text)
											.toString(),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												stopService(stopServiceIntent);
												saveElectricity();
											} catch (SecurityException e) {
												Toast.makeText(
														MainActivity.this,
														getText(
																R.string
																		.service_dialog_exception_message_text)
																.toString(),
														2500).show();
											}
										}
									})
							.setNegativeButton(
									getText(R.string.service_dialog_cancel_text)
											.toString(),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a row's four child views in its tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView listAppIcon;
		public TextView listAppName;
		public TextView listAppProcess;
		public TextView listAppId;
	}

	private Handler mHandler = new Handler();
	private Runnable mBatteryRunnable = new Runnable() {
		public void run() {
			mainBatteryStatus();
			// Under 20% battery and before any optimization, the connectivity check runs on every
			// tick.
			if (MyBroadcastReceiver.batteryLevel < 20
					&& mainStatusInternetLabel) {
				optimizationFun(false);
			}
			if (progressLabel) {
				// progress goes from 0 to 101 over 101 ticks, about 2 s at 20 ms each; the next
				// tick updates the internet label and ends the animation.
				if (progress <= 100) {
					progress++;
					mRoundProgressBar1.setProgress(progress);
				} else {
					statusInternet();
					progressLabel = false;
				}
			}
			// Reposted every 20 ms whatever the state; only onDestroy stops it.
			mHandler.postDelayed(mBatteryRunnable, 20);
		}
	};
}
