package com.zensavio.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zensavio.R;

/**
 * The main preferences: saving the searches and the last search.
 */
public class MainPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.main_preferences);
	}
}
