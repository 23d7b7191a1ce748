/*
 * Builds and drives the train-journey search screen. onCreateView sets up the screen only when the
 * Cookie reports it is not the first run and no restart for the storage permission is pending. It
 * then prepares the storage folder, loads a banner and starts the station-file download if that
 * file is missing. It also restores the last departure and arrival names, wires the inputs, and
 * shows the last and recent searches when their preferences allow. A search resolves both names to
 * ids through getIdStation, validates them, saves them to files and calls checkSearchSolution.
 * That method sends one Volley GET built by getUrl and then either lists the solutions or opens
 * one through runSolutionSearch. The toolbar, its title and the drawer toggle given to later
 * screens come only from newInstance, and getIdStation fills station maps held in ManagerParameter
 * that outlive this fragment.
 */
package com.zensavio.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bannerlibrary.BannerConnection;
import com.filemanager.FileManagerLibrary;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.zensavio.R;
import com.zensavio.ReplaceFragment;
import com.zensavio.adapter.ListRecentSearchAdapter;
import com.zensavio.adapter.ListSolutionTravelAdapter;
import com.zensavio.adapter.SuggestGetSet;
import com.zensavio.adapter.SuggestionAdapter;
import com.zensavio.asyncTask.AutocompleteParseAsyncTask;
import com.zensavio.asyncTask.ProgressDialogDownloadStationAsyncTask;
import com.zensavio.bean.SoluzioniList;
import com.zensavio.connection.VolleyConnection;
import com.zensavio.connection.WebConnectionActive;
import com.zensavio.cookie.Cookie;
import com.zensavio.dialog.DateDialog;
import com.zensavio.dialog.TimeDialog;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.interfaceClass.AsyncResponse;
import com.zensavio.listener.SolutionSearch;
import com.zensavio.permission.Permission;
import com.zensavio.stub.MainTravelSolution;
import com.zensavio.utility.DateTime;
import com.zensavio.utility.FileManager;
import com.zensavio.utility.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import keyboard.com.keyboard.KeyboardLibrary;

import org.json.JSONObject;

/**
 * The whole screen is built in onCreateView. The search steps live in the other methods so that
 * SolutionSearch and MainFragmentLastSearch, which receive a MainFragment, can reach them.
 */
public class MainFragment extends Fragment {
    private Toolbar toolbar;
    /**
     * Static, so every MainFragment shares it, including the fresh MainFragment handed to
     * SolutionSearch, which never gets newInstance called; toolbar and toolBarTitle stay per
     * instance and are null on such a fresh object.
     */
    private static ActionBarDrawerToggle actionBarDrawerToggle;
    private TextView toolBarTitle;
    /**
     * Assigned in onCreateView from ManagerParameter; every file this fragment reads or writes
     * (station list, last stations, recent and last searches) lives under this folder.
     */
    private String path = "";
    /**
     * Replaced with a new empty list at the start of each checkSearchSolution call.
     */
    List<MainTravelSolution> listSolution;


    /**
     * Despite the name, this is not a factory: it stores the caller's toolbar views on an existing
     * instance and the toggle on the class, and must run before a search result is shown so those
     * references are passed on non-null.
     */
    public void newInstance(Toolbar toolbar, TextView toolBarTitle, ActionBarDrawerToggle actionBarDrawerToggle) {
        this.toolbar = toolbar;
        this.toolBarTitle = toolBarTitle;
        MainFragment.actionBarDrawerToggle = actionBarDrawerToggle;

    }

    /**
     * Only invoked because onCreateView calls setHasOptionsMenu(true); without that call the
     * fragment's menu would never be inflated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment for options-menu callbacks, which is what makes
        // onCreateOptionsMenu run.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_main, container, false);


        // Both switches default to true when the user has never changed them: the first controls
        // the recent-search list, the second the last-search panel.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean booleanPreferenceSaveSearch = preferences.getBoolean("checkbox_save_search_preference", true);
        boolean booleanPreferenceSaveLastSearch = preferences.getBoolean("checkbox_save_last_search_preference", true);

        // Computed before anything below touches files, so every helper call gets the same folder.
        path = ManagerParameter.pathExternalStorage + "/" + ManagerParameter.pathStorage;

        Cookie userPreferences = new Cookie(getContext());
        // When isFirstTime() returns true, or when the permission flag below is set, the inflated
        // layout is returned with no listeners, texts or adapters attached.
        if (!userPreferences.isFirstTime()) {
            Permission.setPermission(this.getContext(), this.getActivity());

            // While the storage-permission restart flag is set, none of the file-based setup runs.
            if (!ManagerParameter.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_RESTART_APP) {


                // Created first so the station, last-station and search files below have a folder
                // to live in.
                FileManagerLibrary.createFolder(this.path);

                // Create an ad.
                AdView adViewMain = v.findViewById(R.id.adViewMain);
                LinearLayout mAdsContainerLayout = v.findViewById(R.id.adsContainerMain);
                // Receives the same storage folder and log file name as the rest of the app, plus
                // the ad unit id from resources and a banner URL built from the base URL.
                BannerConnection.loadBanner(this.getContext(), this.getActivity(),getResources().getString(R.string.admob_app_id), ManagerParameter.httpUrl + "/" + ManagerParameter.bannerView + "/", ManagerParameter.connectionTimeOut, adViewMain, mAdsContainerLayout, path, ManagerParameter.logFileName, ManagerParameter.testDevice, ManagerParameter.DEBUG);

                // if web connection is active scan station
                if (WebConnectionActive.isNetworkAvailable(this.getActivity())) {

                    //check station file
                    if (!FileManagerLibrary.getExistFile(this.path, ManagerParameter.stationFileName)) {
                        // Started without waiting; setup of the rest of the screen continues on
                        // the UI thread while the download runs.
                        ProgressDialogDownloadStationAsyncTask m = new ProgressDialogDownloadStationAsyncTask();
                        m.initialize(this.getContext());
                        m.execute();
                    }

                    String departureStation;
                    // verify last departure station
                    if (FileManagerLibrary.getExistFile(this.path, ManagerParameter.stationDeparture)) {
                        // A file that exists but holds no line makes get(0) throw; the empty file
                        // is then deleted and the field starts blank, so the next launch takes the
                        // plain missing-file branch.
                        try {
                            departureStation = FileManagerLibrary.readFileLineByLine(this.path, ManagerParameter.stationDeparture).get(0);
                        } catch (IndexOutOfBoundsException ex) {
                            FileManagerLibrary.deleteFile(this.path, ManagerParameter.stationDeparture);
                            departureStation = "";
                        }
                    } else {
                        departureStation = "";
                    }

                    String arrivalStation;
                    // verify last arrival station
                    if (FileManagerLibrary.getExistFile(this.path, ManagerParameter.stationArrival)) {
                        // Same recovery as for the departure file: an empty file is removed and
                        // the arrival field starts blank.
                        try {
                            arrivalStation = FileManagerLibrary.readFileLineByLine(this.path, ManagerParameter.stationArrival).get(0);
                        } catch (IndexOutOfBoundsException ex) {
                            FileManagerLibrary.deleteFile(this.path, ManagerParameter.stationArrival);
                            arrivalStation = "";
                        }
                    } else {
                        arrivalStation = "";
                    }

                    // The type strings "go" and "arrive" decide, in SuggestionAdapter and in
                    // getIdStation, which of the two ManagerParameter suggestion maps is used.
                    final AutoCompleteTextView autoCompleteTextViewDeparture = this.initializeAutoCompleteTextView(v, R.id.editTextAutocompleteDeparture, "go");
                    final AutoCompleteTextView autoCompleteTextViewArrival = this.initializeAutoCompleteTextView(v, R.id.editTextAutocompleteArrival, "arrive");
                    // A restored name is made non-focusable so the keyboard and suggestion list do
                    // not open on their own; tapping the field runs the listener from
                    // initializeAutoCompleteTextView, which clears it and makes it focusable
                    // again.
                    if (!departureStation.equals("")) {
                        autoCompleteTextViewDeparture.setText(departureStation);
                        autoCompleteTextViewDeparture.setFocusableInTouchMode(false);
                        autoCompleteTextViewDeparture.setFocusable(false);
                    }

                    if (!arrivalStation.equals("")) {
                        autoCompleteTextViewArrival.setText(arrivalStation);
                        autoCompleteTextViewArrival.setFocusableInTouchMode(false);
                        autoCompleteTextViewArrival.setFocusable(false);
                    }

                    // action switch Image Button
                    ImageButton imageButtonSwitch = v.findViewById(R.id.imageButtonSwitch);
                    // Only the texts are swapped; the ids are resolved again from the new texts
                    // when search is pressed.
                    imageButtonSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // swap departure and arrival stations and clear focus
                            String a = autoCompleteTextViewDeparture.getText().toString();
                            String b = autoCompleteTextViewArrival.getText().toString();
                            autoCompleteTextViewDeparture.setText(b);
                            autoCompleteTextViewArrival.setText(a);
                            autoCompleteTextViewArrival.clearFocus();
                            autoCompleteTextViewDeparture.clearFocus();
                        }
                    });

                    // action Image Button Date
                    final TextView textViewDate = v.findViewById(R.id.text_view_date);
                    // getUrl later splits this text on "-" and reverses its three parts, so both
                    // this default and whatever DateDialog writes must have exactly three
                    // dash-separated parts.
                    textViewDate.setText(DateTime.getDateToday());
                    final ImageButton imageViewData = v.findViewById(R.id.imageViewData);
                    imageViewData.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DateDialog dateDialog = new DateDialog();
                            // The dialog is handed the TextView itself and writes the picked date
                            // straight into it; the search reads the date back from the text.
                            dateDialog.newInstance(textViewDate);
                            dateDialog.show(getFragmentManager(), "date");
                        }
                    });

                    // action Image Button Time
                    final TextView textViewTime = v.findViewById(R.id.text_view_time);
                    // getUrl appends ":00" to this text, so it must hold hours and minutes only.
                    textViewTime.setText(DateTime.getActualTime());
                    final ImageButton imageViewTime = v.findViewById(R.id.imageViewTime);
                    imageViewTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TimeDialog timeDialog = new TimeDialog();
                            timeDialog.newInstance(textViewTime);
                            timeDialog.show(getFragmentManager(), "time");
                        }
                    });

                    // These views are captured by the search listener and passed on to
                    // checkSearchSolution, which hides the last and recent panels and shows the
                    // solution list.
                    final RelativeLayout layoutLastSearch = v.findViewById(R.id.layout_last_search);
                    final RelativeLayout layoutSearch = v.findViewById(R.id.layout_main_search);
                    final RelativeLayout layoutRecentSearch = v.findViewById(R.id.layout_recent_search);
                    final ListView listRecentSearch = v.findViewById(R.id.listRecentSearch);
                    final ListView listViewSolutionSearch = v.findViewById(R.id.listSolutionSearch);


                    // Set action button search
                    final ImageButton imageButtonSearch = v.findViewById(R.id.imageButtonSearch);
                    imageButtonSearch.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The button stays disabled while this handler runs, including a
                            // blocking online id lookup in getIdStation, and is re-enabled at the
                            // end whatever the validation outcome.
                            imageButtonSearch.setClickable(false);
                            imageButtonSearch.setEnabled(false);

                            KeyboardLibrary.hideKeyboard(getActivity());

                            // Both ids are resolved before validation; an empty field gives ""
                            // because getIdStation skips every lookup for an empty name.
                            String idStationDeparture = getIdStation(autoCompleteTextViewDeparture.getText().toString(), "go", path);
                            String idStationArrival = getIdStation(autoCompleteTextViewArrival.getText().toString(), "arrive", path);

                            if (ManagerParameter.DEBUG) {
                                System.out.println("idStationDeparture <" + idStationDeparture + "> idStationArrival <" + idStationArrival + ">");
                            }

                            // Set by every failed check, not only the first, so one press can show
                            // several toasts in a row.
                            boolean warningDepartureArrival = false;

                            if (autoCompleteTextViewDeparture.getText().toString().trim().equals("")) {
                                Toast.makeText(getContext(), getActivity().getResources().getText(R.string.station_departure_empty), Toast.LENGTH_LONG).show();
                                warningDepartureArrival = true;
                            } else {
                                // "ERROR" is compared as a value returned by the lookup, separate
                                // from "", which means no station matched the typed name.
                                if (idStationDeparture.equals("ERROR")) {
                                    Toast.makeText(getContext(), getActivity().getResources().getText(R.string.station_error), Toast.LENGTH_LONG).show();
                                    warningDepartureArrival = true;
                                } else if (idStationDeparture.equals("")) {
                                    Toast.makeText(getContext(), getActivity().getResources().getText(R.string.station_departure_not_found), Toast.LENGTH_LONG).show();
                                    warningDepartureArrival = true;
                                }
                            }


                            if (autoCompleteTextViewArrival.getText().toString().trim().equals("")) {
                                Toast.makeText(getContext(), getActivity().getResources().getText(R.string.station_arrival_empty), Toast.LENGTH_LONG).show();
                                warningDepartureArrival = true;
                            } else {
                                if (idStationArrival.equals("ERROR")) {
                                    Toast.makeText(getContext(), getActivity().getResources().getText(R.string.station_error), Toast.LENGTH_LONG).show();
                                    warningDepartureArrival = true;
                                } else if (idStationArrival.equals("")) {
                                    Toast.makeText(getContext(), getActivity().getResources().getText(R.string.station_arrival_not_found), Toast.LENGTH_LONG).show();
                                    warningDepartureArrival = true;
                                }

                            }


                            // Compared after the other checks and on the raw ids, so two empty
                            // fields (both "") also trigger this toast in addition to the two
                            // empty-field messages.
                            if (idStationArrival.equals(idStationDeparture)) {
                                Toast.makeText(getContext(), getActivity().getResources().getText(R.string.station_same), Toast.LENGTH_LONG).show();
                                warningDepartureArrival = true;

                            }

                            if (!warningDepartureArrival) {
                                // Runs only when every check passed, so only valid pairs reach the
                                // recent-search file.
                                FileManager.saveRecentFile(path, autoCompleteTextViewDeparture.getText().toString(), autoCompleteTextViewArrival.getText().toString());


                                // Each file is deleted before saving so it holds only this
                                // search's name, which onCreateView reads back as the first line
                                // on the next launch.
                                FileManagerLibrary.deleteFile(path, ManagerParameter.stationDeparture);
                                FileManagerLibrary.saveFile(path, ManagerParameter.stationDeparture, autoCompleteTextViewDeparture.getText().toString(), false);
                                FileManagerLibrary.deleteFile(path, ManagerParameter.stationArrival);
                                FileManagerLibrary.saveFile(path, ManagerParameter.stationArrival, autoCompleteTextViewArrival.getText().toString(), false);
                                // makeRequest true with index -1 selects the branch that lists all
                                // solutions on this screen rather than opening a single one.
                                checkSearchSolution(layoutLastSearch, layoutRecentSearch, layoutSearch, listViewSolutionSearch, autoCompleteTextViewDeparture, autoCompleteTextViewArrival, idStationDeparture, idStationArrival, textViewDate, textViewTime, true, -1);

                            }

                            imageButtonSearch.setClickable(true);
                            imageButtonSearch.setEnabled(true);
                        }
                    });

                    // Show last search
                    if (FileManagerLibrary.getExistFile(this.path, ManagerParameter.lastSearchFileName)) {
                        if (booleanPreferenceSaveLastSearch) {
                            // Receives this fragment and the same views the search button uses; it
                            // runs only when the last-search file exists and the user's preference
                            // allows it.
                            MainFragmentLastSearch lastSearch = new MainFragmentLastSearch(this, v, layoutLastSearch, path, autoCompleteTextViewDeparture, autoCompleteTextViewArrival, textViewDate, textViewTime, layoutRecentSearch, layoutSearch, listViewSolutionSearch);
                            lastSearch.lastSearch();
                        }
                    }

                    //Show recent search file
                    if (FileManagerLibrary.getExistFile(this.path, ManagerParameter.recentSearchFileName)) {
                        if (booleanPreferenceSaveSearch) {
                            layoutRecentSearch.setVisibility(View.VISIBLE);
                            // Each line holds a departure and an arrival separated by "|".
                            final List<String> recentList = FileManagerLibrary.readFileLineByLine(this.path, ManagerParameter.recentSearchFileName);
                            listRecentSearch.setAdapter(new ListRecentSearchAdapter(recentList, this.getActivity(), this.getActivity().getApplicationContext(), listRecentSearch, path));
                            ListUtils.setDynamicHeight(listRecentSearch);
                            listRecentSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    String station = recentList.get(position);
                                    // Pattern.quote is needed because a bare "|" is regex
                                    // alternation and would split between every character; for
                                    // example, "North|South" gives ["North", "South"].
                                    String[] a = station.split(Pattern.quote("|"));
                                    autoCompleteTextViewDeparture.setText(a[0]);
                                    autoCompleteTextViewArrival.setText(a[1]);
                                    autoCompleteTextViewDeparture.clearFocus();
                                    autoCompleteTextViewArrival.clearFocus();
                                }
                            });
                        }
                    }
                } else {
                    // Without a network the screen cannot work: the dialog cannot be dismissed by
                    // back or outside taps, and its only button ends the app's process.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getContext())
                            .setTitle(R.string.connection_error)
                            .setMessage(this.getActivity().getResources().getString(R.string.connection_error_msg))
                            .setCancelable(false)
                            .setNeutralButton(getResources().getString(R.string.closeMessage), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                    alertDialog.show();
                }
            }
        }
        return v;
    }


    /**
     * Attaches a SuggestionAdapter of the given type to the field and returns it. The tap listener
     * makes the field focusable again and clears its text, undoing the lock applied in
     * onCreateView to a restored station name.
     */
    private AutoCompleteTextView initializeAutoCompleteTextView(View v, int editTextID, String type) {
        final AutoCompleteTextView autoCompleteTextView = v.findViewById(editTextID);

        final SuggestionAdapter adapter = new SuggestionAdapter(this.getActivity(), type, autoCompleteTextView);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                autoCompleteTextView.setFocusableInTouchMode(true);
                autoCompleteTextView.setFocusable(true);
                autoCompleteTextView.setText("");
            }
        });
        return autoCompleteTextView;
    }

    /**
     * Reset at the start of every getIdStation call, so it holds only the most recently resolved
     * id.
     */
    String idStation = "";

    /**
     * Resolves a typed station name to an id in four steps. It loads the matches from the local
     * station file into the shared departure or arrival map chosen by type, then looks for an
     * exact key match in that map. If still nothing is found, it asks the online autocomplete task
     * and waits for its answer. Finally it trims the result. Names resolved earlier stay in the
     * shared maps, so they can match even when the file lookup finds nothing this time.
     */
    private String getIdStation(String nameStation, String type, String path) {
        idStation = "";
        if (ManagerParameter.DEBUG) {
            System.out.println(nameStation);
        }
        if (!nameStation.equals("")) {
            // Matches are copied into the map with put, so a name that appears twice keeps the id
            // of its last occurrence.
            List<SuggestGetSet> listStation = FileManager.getStationIdFromFile(path, ManagerParameter.stationFileName, nameStation);

            for (int i = 0; i < listStation.size(); i++) {
                if (type.equals("go")) {
                    ManagerParameter.suggestionAutoCompleteDeparture.put(listStation.get(i).getNameStation(), listStation.get(i).getIdStation());
                } else {
                    ManagerParameter.suggestionAutoCompleteArrival.put(listStation.get(i).getNameStation(), listStation.get(i).getIdStation());
                }
            }

            if (type.equals("go")) {
                // Keys are compared with equals, so the typed text must match a station name
                // exactly, including case and spaces.
                for (String key : ManagerParameter.suggestionAutoCompleteDeparture.keySet()) {
                    if (ManagerParameter.DEBUG) {
                        System.out.println(key + " - " + nameStation);
                    }
                    if (key.equals(nameStation)) {
                        idStation = ManagerParameter.suggestionAutoCompleteDeparture.get(key);
                        break;
                    }
                }
            } else {
                if (idStation.equals("")) {
                    for (String key : ManagerParameter.suggestionAutoCompleteArrival.keySet()) {
                        if (ManagerParameter.DEBUG) {
                            System.out.println(key + " - " + nameStation);
                        }
                        if (key.equals(nameStation)) {
                            idStation = ManagerParameter.suggestionAutoCompleteArrival.get(key);
                            break;
                        }
                    }
                }
            }

            // A null from the map skips the online lookup.
            if (idStation != null) {
                if (idStation.equals("")) {
                    // search station id from online search
                    final AutocompleteParseAsyncTask autocompleteParseAsyncTask = new AutocompleteParseAsyncTask(new AsyncResponse() {
                        @Override
                        public Object processFinish(Object result) {
                            return "";
                        }
                    }, nameStation, getContext());

                    try {
                        // get() waits until the task finishes, so the click handler does not
                        // continue until the online answer arrives; on interruption or failure
                        // idStation stays "", which the caller reports as station not found.
                        idStation = autocompleteParseAsyncTask.execute().get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    if (ManagerParameter.DEBUG) {
                        System.out.println("idStation from web <" + idStation + ">");
                    }
                }
            }
        }

        if (ManagerParameter.DEBUG) {
            System.out.println(idStation);
        }
        // Trimmed so that stray whitespace around the id does not break the caller's comparisons
        // with "" or "ERROR" or end up inside the URL.
        idStation = idStation.trim();

        return idStation;

    }


    /**
     * Shows a progress dialog, sends one GET for the given stations, date and time, and handles
     * the answer asynchronously. With makeRequest true it shows the solution list on this screen.
     * With makeRequest false it goes straight to the solution at listSolutionSelected.
     */
    public void checkSearchSolution(final RelativeLayout layoutLastSearch, final RelativeLayout
            layoutRecentSearch, final RelativeLayout layoutSearch, final ListView listViewSolutionSearch, final
                                    AutoCompleteTextView autoCompleteTextViewDeparture, final AutoCompleteTextView
                                            autoCompleteTextViewArrival, final String idStationDeparture, final String
                                            idStationArrival, final TextView textViewDate, final TextView textViewTime,
                                    final boolean makeRequest, final int listSolutionSelected) {

        listSolution = new ArrayList<>();

        // Each search keeps its own dialog, so its listeners dismiss the one that this search
        // shows, even when a newer search has shown another. It is shown before the request is
        // sent, so no response can arrive before it and leave it open.
        final ProgressDialog mDialog = new ProgressDialog(getContext());
        // Runs on UI thread, where this method is called, so at once
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mDialog.setMessage(getContext().getResources().getString(R.string.dialog_check_solution_travel));
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();

            }
        });

        VolleyConnection.StrictMode();

        // The date and time are read from the text views when this method runs, so later edits to
        // them do not affect a request that has already been sent.
        String url = getUrl(textViewDate.getText().toString(), textViewTime.getText().toString(), idStationDeparture, idStationArrival);

        if (ManagerParameter.DEBUG) {
            System.out.println(url);
        }


        // Request a JSON object response from the provided URL.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObjectResponse) {
                        String jsonString = jsonObjectResponse.toString();
                        // Gson maps the whole response into SoluzioniList; the code below reads
                        // its error field and its list of solutions.
                        SoluzioniList obj = new Gson().fromJson(jsonString, SoluzioniList.class);
                        // Guarded by isShowing, and it catches the IllegalArgumentException that
                        // dismiss can throw once the dialog's window is no longer attached, so a
                        // late answer does not crash the app.
                        if (mDialog.isShowing()) {
                            try {
                                mDialog.dismiss();
                            } catch (IllegalArgumentException iae) {
                                iae.printStackTrace();
                            }
                        }

                        // A response with neither an error nor any solution is reported as the
                        // service being unavailable; a response that carries an error still goes
                        // on to the branch below.
                        if (obj.getErrore() == null && obj.getSoluzioni().size() == 0) {
                            Toast.makeText(getContext(), getResources().getString(R.string.servive_not_available), Toast.LENGTH_LONG).show();
                        } else {

                            if (makeRequest) {
                                // Hides the last-search and recent-search panels so the solution
                                // list takes their place.
                                layoutLastSearch.setVisibility(View.GONE);
                                layoutRecentSearch.setVisibility(View.GONE);
                                layoutSearch.setVisibility(View.VISIBLE);
                                ListSolutionTravelAdapter adapter = new ListSolutionTravelAdapter(obj, getContext());
                                listViewSolutionSearch.setAdapter(adapter);
                                ListUtils.setDynamicHeight(listViewSolutionSearch);
                                adapter.notifyDataSetChanged();

                                // Row taps are handled by SolutionSearch, which receives a new
                                // MainFragment (sharing only the static toggle), the parsed result
                                // and all the search inputs, including the texts of both fields as
                                // they are now.
                                listViewSolutionSearch.setOnItemClickListener(new SolutionSearch(new MainFragment(), getActivity().getSupportFragmentManager(), toolBarTitle, toolbar, actionBarDrawerToggle, obj, path, autoCompleteTextViewDeparture, autoCompleteTextViewArrival, idStationDeparture, idStationArrival, textViewDate, textViewTime, autoCompleteTextViewDeparture.getText().toString(), autoCompleteTextViewArrival.getText().toString()));

                            } else {
                                // Used when a row index is already known, so the fresh result is
                                // opened directly at that row instead of being listed.
                                runSolutionSearch(getActivity().getSupportFragmentManager(), toolBarTitle, toolbar, actionBarDrawerToggle, obj, listSolutionSelected, autoCompleteTextViewDeparture.getText().toString(), autoCompleteTextViewArrival.getText().toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure, including a timeout after the retries, lands here: the
                // dialog is closed the same guarded way and a late-connection message is shown.
                System.out.println("Something went wrong! -> " + volleyError);
                volleyError.printStackTrace();
                if (mDialog.isShowing()) {
                    try {
                        mDialog.dismiss();
                    } catch (IllegalArgumentException iae) {
                        iae.printStackTrace();
                    }
                }
                Toast.makeText(getContext(), getActivity().getResources().getText(R.string.connection_error_late_msg), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Cache-Control", "no-cache, no-store, must-revalidate");
                params.put("Pragma", "no-cache");
                params.put("Expires", "0");

                return params;
            }
        };

        // The timeout comes from ManagerParameter, while the retry count and backoff multiplier
        // keep Volley's defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ManagerParameter.connectionTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);

        // Every search uses the app's one request queue.
        RequestQueue queue = VolleyConnection.getRequestQueue(getContext());
        queue.add(jsonObjectRequest);

    }

    /**
     * Builds a SearchSolutionFragment for the chosen solution index and swaps it into
     * relative_layout_for_fragment. It gets the whole parsed result, the toolbar views, the
     * fragment manager and the two station names.
     */
    public void runSolutionSearch(FragmentManager fragmentManager, TextView toolBarTitle, Toolbar toolbar, ActionBarDrawerToggle
            actionBarDrawerToggle, SoluzioniList obj, int trainNum, String stationDeparture, String
                                          stationArrival) {

        SearchSolutionFragment searchSolutionFragment = new SearchSolutionFragment();
        searchSolutionFragment.newInstance(toolbar, toolBarTitle, actionBarDrawerToggle, obj, trainNum, fragmentManager, stationDeparture, stationArrival);
        ReplaceFragment.replaceFragment(fragmentManager, searchSolutionFragment, R.id.relative_layout_for_fragment);

    }

    /**
     * Reverses the three dash-separated parts of the date and appends the time with zero seconds.
     * For example, date "a-b-c" and time "h:mm" give the last segment "c-b-aTh:mm:00". The URL is
     * then base/departure/arrival/time/, with both ids passed through parseString and a trailing
     * slash added.
     */
    public static String getUrl(String date, String time, String idStationDeparture, String idStationArrival) {
        String url = "";

        String[] parts = date.split("-");
        String transformDate = parts[2] + "-" + parts[1] + "-" + parts[0];
        String fullTime = transformDate + "T" + time + ":00";

        url = ManagerParameter.httpUrlStationSolutionNewJson + "/" + MainFragment.parseString(idStationDeparture) + "/" + MainFragment.parseString(idStationArrival) + "/" + fullTime;
        url = url + "/";
        return url;
    }

    /**
     * Drops one leading "S", then up to six leading zeros, one check at a time. For example,
     * "S00123" becomes "00123" and then "123". A string of "S" and seven zeros keeps one "0", and
     * "S0" becomes "". Zeros are stripped even when no "S" is present, so "0042" gives "42".
     */
    public static String parseString(String s) {
        if(s.startsWith("S")){
            s = s.substring(1);
        }
        if(s.startsWith("0")){
            s = s.substring(1);
        }
        if(s.startsWith("0")){
            s = s.substring(1);
        }
        if(s.startsWith("0")){
            s = s.substring(1);
        }
        if(s.startsWith("0")){
            s = s.substring(1);
        }
        if(s.startsWith("0")){
            s = s.substring(1);
        }
        if(s.startsWith("0")){
            s = s.substring(1);
        }
        return s;
    }

}
