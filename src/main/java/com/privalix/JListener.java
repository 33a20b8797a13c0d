/*
 * Listens to one interstitial ad's events, logging each event name under the "PhoneBattery" tag,
 * and reloads that same ad after it is closed so a new one is ready for the next show.
 * ChargingActivity creates a new listener with its ad each time it builds that ad on resume.
 */
package com.privalix;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class JListener extends AdListener {

	 private InterstitialAd mInterstitialAd;

	    public JListener(InterstitialAd interstitial) { // 建構子帶傳入interstitial
	        mInterstitialAd = interstitial; //mInterstitialAd初始化為interstitial
	    }

	    @Override
	    public void onAdClosed() { //廣告全螢幕插頁介面關閉後觸發該方法
	        super.onAdClosed(); //呼叫父類別的方法
	        Log.i("PhoneBattery", "onAdClosed");
	        AdRequest interstitialRequest = new AdRequest.Builder().build();
	        // A closed ad is replaced here without the caller asking; a failed load only logs,
	        // with no retry.
	        mInterstitialAd.loadAd(interstitialRequest); //重新載入廣告
	    }

	    @Override
	    public void onAdFailedToLoad(int errorCode) { //當廣告要求失敗時呼叫
	        super.onAdFailedToLoad(errorCode); //呼叫父類別的方法
	        Log.i("PhoneBattery", "onAdFailedToLoad");
	    }

	    @Override
	    public void onAdLeftApplication() { //當廣告離開應用程式時呼叫
	        super.onAdLeftApplication(); //呼叫父類別的方法
	        Log.i("PhoneBattery", "onAdLeftApplication");
	    }

	    @Override
	    public void onAdLoaded() { //廣告載入完成後呼叫
	        super.onAdLoaded(); //呼叫父類別的方法
	        Log.i("PhoneBattery", "onAdLoaded");
	    }

	    @Override
	    public void onAdOpened() { //廣告開啟時呼叫
	        super.onAdOpened(); //呼叫父類別的方法
	        Log.i("PhoneBattery", "onAdOpened");
	    }
}
