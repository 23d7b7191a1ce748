/*
 * Plain stand-in for the Google Mobile Ads banner view (no registry here serves play-services-ads):
 * an empty view that the layouts can hold.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
