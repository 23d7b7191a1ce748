package com.zensavio;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.filemanager.FileManagerLibrary;
import com.google.android.material.navigation.NavigationView;
import com.zensavio.fragment.InfoFragment;
import com.zensavio.fragment.MainFragment;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.permission.Permission;
import com.zensavio.preferences.MainPreferences;
import com.zensavio.preferences.SolutionPreferences;

import java.util.Locale;

/**
 * The MainActivity class inherits the AppCompatActivity class and contains the guide that sets
 * the main graphic representation of the app.
 */
public class MainActivity extends
        AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private final String TAG = this.getClass().getSimpleName();

    private TextView textViewToolBarTitle;
    private Toolbar toolbar;
    private ActionBarDrawerToggle toggle;

    /**
     * Initializes the activity and sets the activity_main layout.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being
     *                           shut down then this Bundle contains the data it most recently
     *                           supplied in {@link #onSaveInstanceState}.
     *                           <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Checks and sets the language.
        if (Locale.getDefault().getLanguage().equals("it")) {
            // Any default language other than Italian falls back to English, so
            // ManagerParameter.language only ever holds "it" or "en". The new default keeps the
            // language alone and drops any country part.
            Locale.setDefault(new Locale("it"));
        } else {
            Locale.setDefault(new Locale("en"));
        }
        ManagerParameter.language = Locale.getDefault().getLanguage();

        // Defines the toolbar
        toolbar = findViewById(R.id.toolbar);
        // This must come before getSupportActionBar below, which relies on this toolbar being
        // installed as the action bar.
        setSupportActionBar(toolbar);

        // Defines the navigation draw.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        toggle =
                new ActionBarDrawerToggle(
                        this,
                        drawer,
                        toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        toggle.syncState();

        // Defines the left menu view
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Defines the initial text to the toolbar.
        getSupportActionBar().setTitle("");
        // Change the text to the toolbar.
        textViewToolBarTitle = findViewById(R.id.toolbar_tile);
        // The action bar's own title is blanked above, so text appears only in this TextView,
        // which fragments receive and can change.
        textViewToolBarTitle.setText(R.string.app_name);

        // By default when the activity is loaded the Fragment MainFragment is shown.
        MainFragment mainFragment = new MainFragment();
        // The fragment gets the toolbar, title view and toggle before it is committed, so it can
        // update them when shown.
        mainFragment.newInstance(toolbar, textViewToolBarTitle, toggle);

        // Replace the default main Fragment.
        ReplaceFragment.replaceFragment(getSupportFragmentManager(),
                mainFragment,
                R.id.relative_layout_for_fragment);
        // Run at once, so that a screen the system restored, as after a rotation, is removed before
        // it builds its view: it was never handed the toolbar and data through newInstance.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * By pressing the return key, if the drawer view is open it is closed, otherwise the default
     * back behaviour applies.
     *
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is on the START edge, so Back closes it first and only leaves the screen when
        // it is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the selection of an item of the options menu.
     *
     * @param item the selected menu item
     * @return Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     * @see #onPrepareOptionsMenu
     * @see #onOptionsMenuClosed
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // txtUpdatedTo leaves this false and skips the superclass, so that item is neither
        // consumed nor passed on.
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.mainMenuDeleteSearch:
                // After both search files in this folder are deleted, a fresh MainFragment is
                // shown so the screen no longer reflects them. Neither deletion result is checked.
                String path = ManagerParameter.pathExternalStorage + "/" + ManagerParameter.pathStorage;
                FileManagerLibrary.deleteFile(path, ManagerParameter.lastSearchFileName);
                FileManagerLibrary.deleteFile(path, ManagerParameter.recentSearchFileName);
                MainFragment mainFragment = new MainFragment();
                mainFragment.newInstance(toolbar, textViewToolBarTitle, toggle);
                ReplaceFragment.replaceFragment(getSupportFragmentManager(),
                        mainFragment,
                        R.id.relative_layout_for_fragment);
                result = true;
                break;
            case R.id.mainMenuOption:
                startActivity(new Intent(this, MainPreferences.class));
                result = true;
                break;
            case R.id.solutionMenuOption:
                startActivity(new Intent(this, SolutionPreferences.class));
                result = true;
                break;
            case R.id.updateAction:
                // The activity is passed twice, once as the Context and once as the Activity.
                RefreshActivity.refreshActivity(toolbar,
                        textViewToolBarTitle,
                        toggle,
                        getSupportFragmentManager(),
                        this,
                        this,
                        ManagerParameter.originStationDeparture,
                        ManagerParameter.originStationArrival);
                result = true;
                break;
            case R.id.txtUpdatedTo:
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Handles the selection of an item of the navigation drawer.
     *
     * @param item the selected menu item
     * @return always true, so that the item is displayed as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_close:
                this.finish();
                // finish only schedules closing. Killing the process straight after ends it before
                // the remaining lifecycle callbacks are sure to run.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case R.id.nav_info:
                InfoFragment infoFragment = new InfoFragment();
                infoFragment.newInstance(toolbar, textViewToolBarTitle, toggle, getSupportFragmentManager());
                ReplaceFragment.replaceFragment(getSupportFragmentManager(),
                        infoFragment,
                        R.id.relative_layout_for_fragment);
                break;
        }
        // The drawer is closed for every item, including ids not handled above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Overriding the method onRequestPermissionsResult defines the actions when the user accepts or
     * denies permission.
     *
     * @param requestCode  identifier code that must be the same as the code corresponding to the
     *                     request to the requestPermissions function
     * @param permissions  array of permissions
     * @param grantResults array of permission results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           final String[] permissions,
                                           int[] grantResults) {
        // Results for any other request code are ignored. 1000 has to match the code used when the
        // permissions were requested.
        if (requestCode == 1000) {
            Permission.requestPermissionResult(grantResults, getApplicationContext(), this);
        }
    }
}
