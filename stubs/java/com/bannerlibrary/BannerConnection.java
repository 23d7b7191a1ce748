/*
 * Plain stand-in for the outside banner library, an ad service that is not rebuilt here: it shows
 * no ad and lets the screen run.
 */
package com.bannerlibrary;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

public class BannerConnection {

	public static void loadBanner(Context context, Activity activity, String appId, String url, int timeOut, AdView adView, LinearLayout adsContainer, String path, String logFileName, String testDevice, boolean debug) {
	}
}
