package com.zensavio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zensavio.MainActivity;
import com.zensavio.R;

/**
 * Station list screen. Toolbar, title and toggle are static and shared by all instances.
 */
public class StationListFragment extends Fragment {

    private final String TAG = this.getClass().getSimpleName();
    private ActionBar mActionBar;
    private static TextView toolBarTitle;
    private static Toolbar toolbar;
    private static ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * Static setter for the shared fields. Call it before onCreateView, which uses them without
     * null checks.
     */
    public static void newInstance(Toolbar toolbar, TextView toolBarTitle, ActionBarDrawerToggle actionBarDrawerToggle) {

        //Set current toolbar and actionbar drawer toggle
        StationListFragment.toolbar = toolbar;
        StationListFragment.toolBarTitle = toolBarTitle;
        StationListFragment.actionBarDrawerToggle = actionBarDrawerToggle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Enable the options menu when the fragment is active
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        //Show the update time and hide the update button
        menu.findItem(R.id.txtUpdatedTo).setVisible(true);
        // Shows the time entry but hides the update button. Unlike the result screen, the time
        // title is not refreshed here.
        menu.findItem(R.id.updateAction).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        //Get root view
        View rootView = inflater.inflate(R.layout.fragment_station_list, container, false);
        // Not null-checked: the host activity must have a support action bar set, or the next
        // lines throw.
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        //Enable back navigation icon from toolbar
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        //Set the toolbar title
        toolBarTitle.setText(R.string.toolbar_list_station);

        //Disable the drawer button
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);

        //Set the back home button listener
        actionBarDrawerToggle.setToolbarNavigationClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Open MainActivity
                        Intent startMainActivity = new Intent(getContext(), MainActivity.class);
                        // CLEAR_TASK with NEW_TASK leaves MainActivity as the only activity, so
                        // Back does not return to this list.
                        startMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(startMainActivity);
                        getActivity().finish();
                    }
                }
        );

        //Set the home icon back
        toolbar.setNavigationIcon(R.drawable.ic_action_back_nav);

        //Draw the action bar toggle indicator (home icon)
        actionBarDrawerToggle.syncState();

        //Return the computed view
        return rootView;
    }
}
