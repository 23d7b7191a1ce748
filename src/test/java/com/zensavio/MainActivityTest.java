/*
 * Drives MainActivity through AppCase's launch and Screen's waits. The tests cover the first-run
 * notice, the info page opened from the drawer, recreation by the system from three different
 * screens, and the back and close actions. Each test starts from AppCase.prepare, with the server
 * clock at 10:00 and the notice already dismissed unless a test clears it. After each action,
 * Screen.settle runs before an assertion reads the fragment shown in the content layout.
 */
package com.zensavio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zensavio.fragment.InfoFragment;
import com.zensavio.fragment.MainFragment;
import com.zensavio.fragment.SearchSolutionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the info page and closing, through MainActivity. */
public class MainActivityTest extends AppCase {

    @Test
    public void firstRunShowsTheNoticeThenTheMainScreen() {
        // Clearing drops the isFirstRun false that prepare wrote, so this launch counts as a first
        // start.
        app.getSharedPreferences("localPreferences", 0).edit().clear().commit();
        MainActivity activity = launch();
        assertTrue(Screen.text(activity).contains("[dialog] Cookies/Files"));
        // The date field is expected to be empty while the notice is up.
        assertEquals("", text(activity, R.id.text_view_date));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Screen.settle();
        // getBoolean defaults to true here, so the check passes only if a false was stored when
        // the button was pressed.
        assertFalse(app.getSharedPreferences("localPreferences", 0).getBoolean("isFirstRun", true));
        // The neutral button is expected to start MainActivity again, not just dismiss the dialog.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second launch reads the stored flag and goes straight to the main fragment, with no
        // dialog.
        MainActivity later = launch();
        assertFalse(Screen.text(later).contains("[dialog]"));
        assertTrue(shown(later) instanceof MainFragment);
        assertEquals("Zensavio", text(later, R.id.toolbar_tile));
        // 10 is the length of dd-MM-yyyy, the form DateTime.getDateToday returns, e.g.
        // "16-12-2026".
        assertEquals(10, text(later, R.id.text_view_date).length());
    }

    @Test
    public void drawerInfoShowsThePageAndClosesBackToTheMainScreen() {
        MainActivity activity = launch();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_info, 0);
        Screen.settle();
        assertTrue(shown(activity) instanceof InfoFragment);
        assertEquals("Info", text(activity, R.id.toolbar_tile));
        WebView page = activity.findViewById(R.id.webViewInfo);
        // The en suffix matches the default of ManagerParameter.language.
        assertEquals("file:///android_asset/info_en.html", shadowOf(page).getLastLoadedUrl());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicking every ImageButton child of the toolbar reaches the navigation button without
        // looking up its view.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // On the info page, that button restarts MainActivity and finishes this instance, as the
        // two asserts expect.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Robolectric leaves a finishing activity's views usable, so the page's own close button
        // is tested on the same instance.
        activity.findViewById(R.id.buttonInfoClose).performClick();
        Screen.settle();
        assertTrue(shown(activity) instanceof MainFragment);

        // The page is the app's own, so it shows and closes without a network too.
        networkOff();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_info, 0);
        Screen.settle();
        assertEquals("file:///android_asset/info_en.html", shadowOf((WebView) activity.findViewById(R.id.webViewInfo)).getLastLoadedUrl());
        activity.findViewById(R.id.buttonInfoClose).performClick();
        Screen.settle();
        assertTrue(shown(activity) instanceof MainFragment);
    }

    @Test
    public void aScreenRecreatedByTheSystemGivesWayToTheMainScreen() {
        // The screen is built here rather than through launch, so the controller stays at hand for
        // recreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_info, 0);
        Screen.settle();
        // Recreating from the info page must land on the main fragment, not restore the info page.
        controller.recreate();
        Screen.settle();
        assertTrue(shown(controller.get()) instanceof MainFragment);

        search(controller.get(), "Milano", "Roma", "07:00");
        choose(controller.get(), 0);
        // The same applies to recreating from the result screen.
        controller.recreate();
        Screen.settle();
        assertTrue(shown(controller.get()) instanceof MainFragment);

        // The progress screen, recreated while its trains are still being fetched.
        CountDownLatch hold = holdProgress();
        // With the clock held, the answer on the train's progress cannot arrive, so the progress
        // screen is still fetching when it is recreated.
        search(controller.get(), "Milano", "Roma", "07:00");
        // tap is used instead of choose, because choose waits for the result screen that the hold
        // keeps back.
        tap(controller.get(), 0);
        assertTrue(Screen.waitFor(() -> shown(controller.get()) instanceof SearchSolutionFragment));
        controller.recreate();
        // The answer is released only after recreate, so it arrives for a screen that is gone; the
        // main fragment must still be shown.
        hold.countDown();
        Screen.settle();
        assertTrue(shown(controller.get()) instanceof MainFragment);
    }

    @Test
    public void backClosesTheDrawerAndCloseEndsTheApp() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open must close the drawer and must not finish the activity.
        activity.onBackPressed();
        // computeScroll stands for the frames that Robolectric does not draw.
        assertTrue(Screen.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        }));
        assertFalse(activity.isFinishing());

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_close, 0);
        // nav_close finishes the activity at once, so no settle is needed before the check.
        assertTrue(activity.isFinishing());
    }
}
