package com.zensavio.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zensavio.R;

/**
 * The solution preferences: the origin train, all stops and the stop details sections.
 */
public class SolutionPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.solution_preferences);
	}
}
