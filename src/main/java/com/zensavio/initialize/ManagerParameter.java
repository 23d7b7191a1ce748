package com.zensavio.initialize;

import android.os.Environment;

import androidx.appcompat.app.ActionBarDrawerToggle;

import java.util.HashMap;
import java.util.Map;

/**
 * The static settings of the app, read and written by its screens.
 */
public class ManagerParameter {

	public static boolean DEBUG = false;

	// Timeout of every request, in milliseconds.
	public static int connectionTimeOut = 10000;

	// The train information server. The system property zensavio.server points it elsewhere.
	public static String httpUrl = System.getProperty("zensavio.server", "http://localhost:8765");
	public static String bannerView = "banner";
	public static String httpUrlStation = httpUrl + "/stations";
	public static String httpUrlStationAutoComplete = httpUrl + "/autocomplete";
	public static String httpUrlStationSolutionNewJson = httpUrl + "/solutions";
	public static String httpUrlFindTrainNumberJson = httpUrl + "/trainNumber";
	public static String httpUrlTrainMovimentJson = httpUrl + "/trainProgress";

	public static String pathExternalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String pathStorage = "Zensavio";
	public static String stationFileName = "station.txt";
	public static String stationDeparture = "stationDeparture.txt";
	public static String stationArrival = "stationArrival.txt";
	public static String recentSearchFileName = "recentSearch.txt";
	public static String lastSearchFileName = "lastSearch.txt";
	public static String updateFileName = "update.txt";
	public static String logFileName = "log.txt";

	public static String testDevice = "";
	public static String language = "en";

	public static String originStationDeparture = "";
	public static String originStationArrival = "";

	// Station name to station id, for what was suggested in each field.
	public static Map<String, String> suggestionAutoCompleteDeparture = new HashMap<String, String>();
	public static Map<String, String> suggestionAutoCompleteArrival = new HashMap<String, String>();

	// Set while the storage permission is asked for; the main screen waits for the restart.
	public static boolean PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_RESTART_APP = false;

	public static ActionBarDrawerToggle actionBarDrawerToggle;

	public enum ConfrontoTime { ritardo, anticipo, orario }
}
