package com.zensavio.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bannerlibrary.BannerConnection;
import com.google.android.gms.ads.AdView;
import com.zensavio.MainActivity;
import com.zensavio.R;
import com.zensavio.bean.AndamentoTreno;
import com.zensavio.bean.Soluzioni;
import com.zensavio.bean.SoluzioniList;
import com.zensavio.bean.VehiclesList;
import com.zensavio.connection.WebConnectionActive;
import com.zensavio.fragment.allStops.TrainAllStops;
import com.zensavio.fragment.detailsStops.DetailsStops;
import com.zensavio.fragment.lastSurvey.LastSurvey;
import com.zensavio.fragment.movimentTrain.MovimentTrain;
import com.zensavio.fragment.originTrain.OriginTrain;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.utility.DateTime;

import java.util.List;

/**
 * Shows the selected solution's summary and, per vehicle, its progress sections. newInstance must
 * be called before the view is created, because the toolbar and the progress list are used without
 * null checks.
 */
public class ResultSearchFragment extends Fragment {

    private String originStationDeparture;
    private String originStationArrival;
    private Toolbar toolbar;
    private TextView toolBarTitle;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private static SoluzioniList soluzioniList;
    private int listSolutionSelected;
    private List<AndamentoTreno> listAndamentoTreno;

    /**
     * Despite its name this is not a factory: it fills the fields of an already constructed
     * fragment. The values live only in fields, not in the arguments bundle.
     */
    public void newInstance(Toolbar toolbar, TextView toolBarTitle, ActionBarDrawerToggle actionBarDrawerToggle, SoluzioniList soluzioniList, int listSolutionSelected, List<AndamentoTreno> listAndamentoTreno, String originStationDeparture, String originStationArrival) {

        //Set current toolbar and actionbar drawer toggle
        this.toolbar = toolbar;
        this.toolBarTitle = toolBarTitle;
        this.actionBarDrawerToggle = actionBarDrawerToggle;
        // soluzioniList is static, so this assignment is seen by every instance of the class.
        this.soluzioniList = soluzioniList;
        this.listSolutionSelected = listSolutionSelected;
        this.listAndamentoTreno = listAndamentoTreno;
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

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        //Show the update time and the update button
        menu.findItem(R.id.txtUpdatedTo).setVisible(true);
        menu.findItem(R.id.updateAction).setVisible(true);
        // Disabled so the time entry is shown as plain text and cannot be tapped.
        menu.findItem(R.id.txtUpdatedTo).setEnabled(false);
        // Rebuilt each time the menu is prepared, so it shows the time of the last preparation,
        // not of the data download.
        menu.findItem(R.id.txtUpdatedTo).setTitle(this.getActivity().getResources().getString(R.string.updated_to) + " " + DateTime.getActualTime());
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        //Show the root view
        final View rootView = inflater.inflate(R.layout.fragment_result_search, container, false);
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        //Reset the title text if the toolbar is set
        if (toolbar != null) {
            // The title is cleared only when a toolbar was passed in.
            toolBarTitle.setText("");
        }

        //Check if the actionbardrawertoggle is null, in case associate it with manager parameter
        if (actionBarDrawerToggle == null){
            // No toggle passed in: reuse the one stored by an earlier instance.
            actionBarDrawerToggle = ManagerParameter.actionBarDrawerToggle;
        } else {
            // Store the toggle so a later instance created without one can still reach it.
            ManagerParameter.actionBarDrawerToggle = actionBarDrawerToggle;
        }

        //Disable the drawer button
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);

        //Set the back home button listener
        actionBarDrawerToggle.setToolbarNavigationClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Open MainActivity
                        Intent startMainActivity = new Intent(getContext(), MainActivity.class);
                        // CLEAR_TASK with NEW_TASK empties the current task, so MainActivity
                        // becomes the only activity and Back does not return here.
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

        //Set path storage for images and bitmap
        final String pathStorage = ManagerParameter.pathExternalStorage + "/" + ManagerParameter.pathStorage;

        //Show banner on top
        final AdView adViewSearch = rootView.findViewById(R.id.adViewSearch);
        final LinearLayout adsContainerSearch = rootView.findViewById(R.id.adsContainerSearch);
        // Banner URL is built as httpUrl + "/" + bannerView + "/".
        BannerConnection.loadBanner(this.getContext(), this.getActivity(), getResources().getString(R.string.admob_app_id), ManagerParameter.httpUrl + "/" + ManagerParameter.bannerView + "/", ManagerParameter.connectionTimeOut, adViewSearch, adsContainerSearch, pathStorage, ManagerParameter.logFileName, ManagerParameter.testDevice, ManagerParameter.DEBUG);

        //Check if the connection is available
        if (WebConnectionActive.isNetworkAvailable(this.getActivity())){

            //Extract the fields from the view
            TextView typeTrain = rootView.findViewById(R.id.textViewTypeTrain);
            TextView timeDeparture = rootView.findViewById(R.id.textViewTimeDeparture);
            TextView stationDeparture = rootView.findViewById(R.id.textViewStationDeparture);
            TextView timeArrival = rootView.findViewById(R.id.textViewTimeArrival);
            TextView stationArrival = rootView.findViewById(R.id.textViewStationArrival);
            TextView durationTravel = rootView.findViewById(R.id.textViewDurationTravel);
            TextView changeNumber = rootView.findViewById(R.id.textViewChangeNumber);

            //Description of the train types
            String typeTrainDescription = "";

            //Get the vehicles of the selected solution
            Soluzioni solution = soluzioniList.getSoluzioni().get(listSolutionSelected);
            // The selected solution must have at least one vehicle; get(0) below throws on an
            // empty list.
            List<VehiclesList> lista = solution.getVehicles();
            if (lista.size() > 1) {

                // Each vehicle adds "<strong>category</strong> - number/". With two vehicles A/1
                // and B/2 this gives "<strong>A</strong> - 1/<strong>B</strong> - 2/" before the
                // last slash is cut.
                for (VehiclesList vehicle : lista) {

                    //Composing the typetrain view
                    String numberTrain = vehicle.getNumeroTreno();
                    String categoryTrain = "<strong>"+vehicle.getCategoriaDescrizione()+"</strong>";
                    typeTrainDescription += categoryTrain + " - " + numberTrain + "/";
                }

                // Drops the trailing "/" left by the last vehicle.
                typeTrainDescription = typeTrainDescription.substring(0, typeTrainDescription.length() - 1);

            } else {

                //Composing the typetrain view
                String numberTrain = lista.get(0).getNumeroTreno();
                // With one vehicle no separator is appended, so nothing needs trimming.
                String categoryTrain = "<strong>"+lista.get(0).getCategoriaDescrizione()+"</strong>";
                typeTrainDescription += categoryTrain + " - " + numberTrain;
            }

            //Display the description type train
            typeTrain.setText(Html.fromHtml(typeTrainDescription));

            //Get the orario partenza
            String displayDeparture = lista.get(0).getOrarioPartenza();

            //Get the orario arrivo
            String displayArrival = lista.get(lista.size() - 1).getOrarioArrivo();

            //Calculate the number of change
            String displayChange = Integer.toString(lista.size() - 1);

            //Check if the change is 0
            if (Integer.parseInt(displayChange) == 0) {

                // No changes are shown in black and any change in red. Three vehicles give "2" in
                // red.
                changeNumber.setTextColor(Color.parseColor("#000000"));
            } else {

                changeNumber.setTextColor(Color.parseColor("#FF0000"));
            }

            //Set the text field for change, departure, arrival and duration
            changeNumber.setText(displayChange);
            stationDeparture.setText(lista.get(0).getOrigine());
            stationArrival.setText(lista.get(lista.size() - 1).getDestinazione());
            durationTravel.setText(solution.getDurata());

            //Place the corresponding time - departure
            if (!DateTime.checkIfDateIsToday(displayDeparture)) {

                // A trailing "*" marks a time whose date is not today.
                timeDeparture.setText(DateTime.extractTimeFromDateTime(displayDeparture) + "*");
            } else {

                timeDeparture.setText(DateTime.extractTimeFromDateTime(displayDeparture));
            }

            //Place the corresponding time - arrival
            if (!DateTime.checkIfDateIsToday(displayArrival)) {

                timeArrival.setText(DateTime.extractTimeFromDateTime(displayArrival) + "*");
            } else {

                timeArrival.setText(DateTime.extractTimeFromDateTime(displayArrival));
            }

            //Iterate the list of train progress
            if (listAndamentoTreno.size() > 0) {

                //Index of the vehicle matching the current train progress
                int vehicleIndex = 0;

                // Departure comes from the first vehicle and arrival from the last. vehicleIndex
                // advances only on non-null entries, so the n-th non-null progress is paired with
                // lista.get(n). lista needs at least as many vehicles as non-null entries, or
                // get(vehicleIndex) throws. LastSurvey receives the whole vehicle list; the other
                // sections receive only the paired vehicle.
                for (AndamentoTreno andamentoTreno : listAndamentoTreno) {

                    // Null progress entries are skipped without consuming a vehicle.
                    if (andamentoTreno != null) {

                        //Get the vehicle of the current train progress
                        VehiclesList vehicle = lista.get(vehicleIndex);

                        //Call the class and function to set up the last survey value
                        LastSurvey.lastSurvey(getActivity(), lista, andamentoTreno, rootView);

                        //Call the class and function to set up the moviment of train
                        MovimentTrain.movimentTrain(getActivity(), rootView, inflater, container, solution, vehicle, andamentoTreno, originStationDeparture, originStationArrival);

                        //Call the class and function to set up the origin of train
                        OriginTrain.originTrain(getContext(), rootView, inflater, container, solution, vehicle, andamentoTreno, pathStorage);

                        //Call the class and function to set up the all stops of train
                        TrainAllStops.trainAllStops(getContext(), rootView, inflater, container, solution, vehicle, andamentoTreno, pathStorage);

                        //Call the class and function to set up the details stops of train
                        DetailsStops.detailsStops(getContext(), rootView, inflater, container, solution, vehicle, andamentoTreno, originStationDeparture, originStationArrival, pathStorage);

                        //Increase the counter
                        vehicleIndex ++;
                    }
                }
            }

        } else {

            // No network: the dialog cannot be dismissed, and its only button ends the process.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.connection_error);
            builder.setMessage(R.string.connection_error_msg);
            builder.setCancelable(false);
            builder.setNeutralButton(getResources().getString(R.string.closeMessage), new DialogInterface.OnClickListener() {
                // Kills the whole process, not just this screen, so no activity is finished
                // normally.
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
