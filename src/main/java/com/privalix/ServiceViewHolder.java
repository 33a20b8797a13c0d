/*
 * Holds the details of one running service for the optimizer's stop list.
 */
package com.privalix;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ServiceViewHolder {
	private Drawable listAppIcon;
	private String listAppName;
	private String listAppProcess;
	private String listAppId;
	/**
	 * Targets the service's component, so passing it to stopService names exactly that service.
	 */
	private Intent intent;
	
	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public Drawable getListAppIcon() {
		return listAppIcon;
	}

	public void setListAppIcon(Drawable listAppIcon) {
		this.listAppIcon = listAppIcon;
	}

	public String getListAppName() {
		return listAppName;
	}

	public void setListAppName(String listAppName) {
		this.listAppName = listAppName;
	}

	public String getListAppProcess() {
		return listAppProcess;
	}

	public void setListAppProcess(String listAppProcess) {
		this.listAppProcess = listAppProcess;
	}

	public String getListAppId() {
		return listAppId;
	}

	public void setListAppId(String listAppId) {
		this.listAppId = listAppId;
	}
}
