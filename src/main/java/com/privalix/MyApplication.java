/*
 * Keeps one WindowManager.LayoutParams for the app's whole life, so every caller of getMywmParams
 * reads and edits the same object.
 */
package com.privalix;

import android.app.Application;
import android.view.WindowManager;

/**
 * Holds the window parameters of the floating battery view that StatusService fills.
 */
public class MyApplication extends Application {

	private WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}
}
