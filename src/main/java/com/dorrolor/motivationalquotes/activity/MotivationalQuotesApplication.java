/*
 * Initializes the Mobile Ads SDK when the application process starts and holds static fields
 * shared across the process.
 */
package com.dorrolor.motivationalquotes.activity;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MotivationalQuotesApplication extends Application {

	public static AtomicInteger counter = new AtomicInteger(0);
	public static long interval = 15;
	
	public static String[] permissions = { "publish_actions" };
	
	public static List<Object> pendingItems = new ArrayList<Object>();
	public static List<Object> loadedItems = new ArrayList<Object>();


	public final int state = 1;

	
	public static InterstitialAd interstitialAd;

	/**
	 * incrementAndGet returns the new value, so the first call yields 1 and concurrent callers
	 * each get a distinct number.
	 */
	public static int nextCounterValue() {

		return counter.incrementAndGet();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

	}

}
