/*
 * Checks that the main menu starts the two preference activities, and that turning off the
 * save-search checkbox hides the recent-search panel on the next launch.
 */
package com.zensavio;

import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.zensavio.initialize.ManagerParameter;
import com.zensavio.preferences.MainPreferences;
import com.zensavio.preferences.SolutionPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two preference screens open from the main menu and drive what the screens show. */
public class PreferencesTest extends AppCase {

    @Test
    public void theMenuOpensBothScreensAndSaveSearchOffHidesTheRecentSearches() throws Exception {
        // A saved search is written first, so the panel is visible before the preference changes.
        write(ManagerParameter.recentSearchFileName, "Milano|Roma");
        MainActivity activity = launch();
        assertTrue(visible(activity, R.id.layout_recent_search));
        shadowOf(activity).clickMenuItem(R.id.solutionMenuOption);
        assertEquals(SolutionPreferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.mainMenuOption);
        Intent options = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPreferences.class.getName(), options.getComponent().getClassName());

        // The preferences activity is built from the intent the menu started and is run through
        // setup.
        MainPreferences preferences = Robolectric.buildActivity(MainPreferences.class, options).setup().get();
        CheckBoxPreference saveSearch = (CheckBoxPreference) preferences.findPreference("checkbox_save_search_preference");
        assertTrue(saveSearch.isChecked());
        // setChecked persists the value to the default shared preferences, which the next launch
        // reads.
        saveSearch.setChecked(false);
        assertFalse(visible(launch(), R.id.layout_recent_search));
    }
}
