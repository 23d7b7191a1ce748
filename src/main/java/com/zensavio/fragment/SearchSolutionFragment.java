/*
 * Shows a loading screen for one chosen travel solution and then hands off to ResultSearchFragment
 * once the progress of its trains has been fetched. newInstance must run first to store the
 * toolbar, drawer toggle, solution list, selected index and fragment manager, because onCreateView
 * uses them without null checks. onCreateView sets up the back navigation and, if the network is
 * up, starts TravelMovimentAsyncTask with the selected solution's vehicles. Its callback builds
 * ResultSearchFragment from the same inputs plus the fetched progress list and swaps it into the
 * activity container; without a network, a blocking dialog offers only to end the process.
 */
package com.zensavio.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zensavio.MainActivity;
import com.zensavio.R;
import com.zensavio.ReplaceFragment;
import com.zensavio.asyncTask.TravelMovimentAsyncTask;
import com.zensavio.bean.AndamentoTreno;
import com.zensavio.bean.SoluzioniList;
import com.zensavio.connection.WebConnectionActive;
import com.zensavio.interfaceClass.AsyncResponse;

import java.util.List;

public class SearchSolutionFragment extends Fragment {

    private Toolbar toolbar;
    private TextView toolBarTitle;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Static, so every instance shares one list: each newInstance call overwrites it, and the
     * async callback reads whatever list was stored last.
     */
    private static SoluzioniList soluzioniList;
    private int listSolutionSelected;
    private FragmentManager fragmentManager;
    private String originStationDeparture;
    private String originStationArrival;

    /**
     * The index must be valid for soluzioniList.getSoluzioni(), since onCreateView calls
     * get(listSolutionSelected) on it; an index out of range throws.
     */
    public void newInstance(Toolbar toolbar, TextView toolBarTitle, ActionBarDrawerToggle actionBarDrawerToggle, SoluzioniList soluzioniList, int listSolutionSelected, FragmentManager fragmentManager, String originStationDeparture, String originStationArrival) {

        //Set current toolbar and actionbar drawer toggle
        this.toolbar = toolbar;
        this.toolBarTitle = toolBarTitle;
        this.actionBarDrawerToggle = actionBarDrawerToggle;
        this.soluzioniList = soluzioniList;
        this.listSolutionSelected = listSolutionSelected;
        this.fragmentManager = fragmentManager;
        this.originStationArrival = originStationArrival;
        this.originStationDeparture = originStationDeparture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Enable the options menu when the fragment is active
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        //Inflate the solution menu
        inflater.inflate(R.menu.solution_menu, menu);
    }

    /**
     * Both items come from solution_menu; they are hidden on this screen because no progress has
     * been loaded yet to show an update time for.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        //Hide the menu
        menu.findItem(R.id.txtUpdatedTo).setVisible(false);
        menu.findItem(R.id.updateAction).setVisible(false);
        menu.findItem(R.id.txtUpdatedTo).setEnabled(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        //Get root view
        final View rootView = inflater.inflate(R.layout.fragment_solution_progress, container, false);
        // The cast throws unless the hosting activity is an AppCompatActivity; the action bar
        // itself may be null, hence the check below.
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        //Enable back navigation icon from toolbar
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);

        }

        //Set the toolbar title
        toolBarTitle.setText(this.getActivity().getResources().getString(R.string.toolbar_solution_selected_search));

        //Disable the drawer button
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);

        //Set the back home button listener
        actionBarDrawerToggle.setToolbarNavigationClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Open MainActivity
                        Intent startMainActivity = new Intent(getContext(), MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the current task's
                        // activities, so MainActivity starts as a fresh root and back does not
                        // return here.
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

        //Check if the network is available
        if (WebConnectionActive.isNetworkAvailable(this.getActivity())){

            //Start task async
            TravelMovimentAsyncTask asyncTask = new TravelMovimentAsyncTask(new AsyncResponse() {

                // The output is cast unchecked to a list of AndamentoTreno; ResultSearchFragment
                // pairs its non-null entries, in order, with the vehicles of this same selected
                // solution.
                @Override
                public Object processFinish(Object output) {

                    //Return the list of train progress
                    List<AndamentoTreno> listAndamentoTreno = ((List<AndamentoTreno>) output);

                    //Replace fragment
                    ResultSearchFragment resultSearchFragment = new ResultSearchFragment();
                    // The toolbar, toggle, list, index and station names are passed on unchanged,
                    // so the result screen works on the same solution this fragment requested.
                    resultSearchFragment.newInstance(toolbar, toolBarTitle, actionBarDrawerToggle, soluzioniList, listSolutionSelected, listAndamentoTreno, originStationDeparture, originStationArrival);
                    // The result fragment takes this fragment's place in
                    // relative_layout_for_fragment, using the manager stored by newInstance.
                    ReplaceFragment.replaceFragment(fragmentManager, resultSearchFragment, R.id.relative_layout_for_fragment);
                    return null;
                }
            }, this.getContext(), soluzioniList.getSoluzioni().get(listSolutionSelected).getVehicles());

            //Execute task in background
            asyncTask.execute();

        } else {

            // The dialog cannot be cancelled, so its single button, which kills the app's process,
            // is the only way out.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.connection_error);
            builder.setMessage(R.string.connection_error_msg);
            builder.setCancelable(false);
            builder.setNeutralButton(getResources().getString(R.string.closeMessage), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //Close the application
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }).show();
        }

        //Return the computed view
        return rootView;
    }
}
