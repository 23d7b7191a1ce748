/*
 * Handles a tap on a listed solution. It writes the search to the update file, then writes the
 * same search plus the tapped solution's first departure time to the last-search file. It then
 * stores the two station names in ManagerParameter and hands over to
 * MainFragment.runSolutionSearch. The date and time are read from their views when the tap
 * happens, not when the listener is built. The same position indexes both the adapter and
 * soluzioniList, so the two must list the solutions in the same order.
 */
package com.zensavio.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.filemanager.FileManagerLibrary;
import com.zensavio.bean.Soluzioni;
import com.zensavio.bean.SoluzioniList;
import com.zensavio.fragment.MainFragment;
import com.zensavio.initialize.ManagerParameter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the solution tapped in the list of solutions, after saving it as the last search and as
 * the search that the update action repeats.
 */
public class SolutionSearch implements AdapterView.OnItemClickListener {

	private MainFragment mainFragment;
	private FragmentManager fragmentManager;
	private TextView toolBarTitle;
	private Toolbar toolbar;
	private ActionBarDrawerToggle actionBarDrawerToggle;
	/**
	 * The answer the list shows; the tapped position is looked up in it.
	 */
	private SoluzioniList soluzioniList;
	/**
	 * The folder that both saved files go in.
	 */
	private String path;
	private String idStationDeparture;
	private String idStationArrival;
	private TextView textViewDate;
	private TextView textViewTime;
	private String stationDeparture;
	private String stationArrival;

	public SolutionSearch(MainFragment mainFragment, FragmentManager fragmentManager, TextView toolBarTitle, Toolbar toolbar, ActionBarDrawerToggle actionBarDrawerToggle, SoluzioniList soluzioniList, String path, AutoCompleteTextView autoCompleteTextViewDeparture, AutoCompleteTextView autoCompleteTextViewArrival, String idStationDeparture, String idStationArrival, TextView textViewDate, TextView textViewTime, String stationDeparture, String stationArrival) {
		this.mainFragment = mainFragment;
		this.fragmentManager = fragmentManager;
		this.toolBarTitle = toolBarTitle;
		this.toolbar = toolbar;
		this.actionBarDrawerToggle = actionBarDrawerToggle;
		this.soluzioniList = soluzioniList;
		this.path = path;
		this.idStationDeparture = idStationDeparture;
		this.idStationArrival = idStationArrival;
		this.textViewDate = textViewDate;
		this.textViewTime = textViewTime;
		this.stationDeparture = stationDeparture;
		this.stationArrival = stationArrival;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The seven keys that RefreshActivity reads back; the last search adds the departure time.
			JSONObject search = new JSONObject()
					.put("autocompleteDeparture", stationDeparture)
					.put("autocompleteArrival", stationArrival)
					.put("idStationDeparture", idStationDeparture)
					.put("idStationArrival", idStationArrival)
					.put("textViewDate", textViewDate.getText().toString())
					.put("textViewTime", textViewTime.getText().toString())
					.put("listSolutionSelected", String.valueOf(position));
			// The old content is deleted first so the file holds only this search. The update file
			// is written before the solution lookup below, so it is saved even if that lookup
			// fails.
			FileManagerLibrary.deleteFile(path, ManagerParameter.updateFileName);
			FileManagerLibrary.saveFile(path, ManagerParameter.updateFileName, search.toString(), false);
			// get(position) and get(0) throw if the list is shorter than the tapped row or the
			// solution has no vehicle. Only JSONException is caught here.
			Soluzioni solution = soluzioniList.getSoluzioni().get(position);
			// This is added after the update file is written, so only the last-search file carries
			// timeDeparture.
			search.put("timeDeparture", solution.getVehicles().get(0).getOrarioPartenza());
			FileManagerLibrary.deleteFile(path, ManagerParameter.lastSearchFileName);
			FileManagerLibrary.saveFile(path, ManagerParameter.lastSearchFileName, search.toString(), false);
		} catch (JSONException e) {
			// A JSON failure is only printed; the station names are still stored and the result
			// screen still opens below.
			e.printStackTrace();
		}
		// The names go into shared static state before the fragment switch, so they are set by the
		// time runSolutionSearch runs.
		ManagerParameter.originStationDeparture = stationDeparture;
		ManagerParameter.originStationArrival = stationArrival;
		mainFragment.runSolutionSearch(fragmentManager, toolBarTitle, toolbar, actionBarDrawerToggle, soluzioniList, position, stationDeparture, stationArrival);
	}
}
