/*
 * Robolectric tests that drive MainActivity through AppCase's launch, search and file helpers,
 * then check what it shows, the toasts it raises and the files it writes. Most tests start with
 * launch(), act on widgets or menu items, and use Screen.waitFor or Screen.settle to run the main
 * looper until requests end. State shared between steps and tests lives in static ManagerParameter
 * and VolleyConnection fields. Tests that point a URL at a dead address restore it in a finally
 * block, so later tests see the working one.
 */
package com.zensavio;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.zensavio.connection.VolleyConnection;
import com.zensavio.initialize.ManagerParameter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen against the stand-in train server. */
public class MainScreenTest extends AppCase {

    @Test
    public void storagePermissionHoldsTheSetUpUntilGranted() {
        // Denying the permission before launch makes the activity ask for it instead of setting up
        // the screen.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch();
        // The shadow records the request the activity made, so the test can answer it with the
        // same code and permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        // While the grant is pending, the flag is set and the date field stays empty, which shows
        // that set-up waits for the answer.
        assertTrue(ManagerParameter.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_RESTART_APP);
        assertEquals("", text(activity, R.id.text_view_date));

        // The shadow also grants the permission, so the later launch finds it already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This replays the system callback with the code the activity asked with.
        activity.onRequestPermissionsResult(1000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(ManagerParameter.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_RESTART_APP);
        // On a grant, the activity starts a new MainActivity and finishes itself rather than
        // continuing set-up in place.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Once the permission is held, launch fills the date field with a ten-character date in
        // the form dd-MM-yyyy, for example 05-01-2027.
        assertEquals(10, text(launch(), R.id.text_view_date).length());
    }

    @Test
    public void firstStartDownloadsTheStationsAndAFailureSaysSo() throws IOException {
        launch();
        // The station file stores one name|code line per station.
        assertTrue(read(ManagerParameter.stationFileName).containsAll(List.of("Torino|S00219", "Napoli|S09218")));

        // Deleting the file makes the next launch download the stations again.
        new File(path, ManagerParameter.stationFileName).delete();
        String stations = ManagerParameter.httpUrlStation;
        // Nothing answers on port 1 of localhost, so the download fails and the error toast
        // follows.
        ManagerParameter.httpUrlStation = "http://localhost:1/stations";
        try {
            launch();
        } finally {
            // Restoring the static URL keeps the failure from leaking into later tests.
            ManagerParameter.httpUrlStation = stations;
        }
        assertEquals(app.getString(R.string.error_download_station), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoLettersSuggestStationsFromTheFileElseFromTheServer() throws Exception {
        MainActivity activity = launch();
        AutoCompleteTextView departure = activity.findViewById(R.id.editTextAutocompleteDeparture);
        // Two letters are enough to start the suggestion lookup, and the adapter fills later, so
        // the test waits for it.
        departure.setText("mi");
        assertTrue(Screen.waitFor(() -> departure.getAdapter().getCount() == 1));
        assertEquals("Milano", departure.getAdapter().getItem(0));

        // From here the station file holds only Milano, so any other name has to come from the
        // server.
        write(ManagerParameter.stationFileName, "Milano|S01700");
        ListAdapter arrival = ((AutoCompleteTextView) activity.findViewById(R.id.editTextAutocompleteArrival)).getAdapter();
        Filter filter = ((Filterable) arrival).getFilter();
        // Filtering, off the UI thread on Android, leaves the list alone until it is published.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        // Calling performFiltering directly runs the filter without publishResults, so a count of
        // 0 shows that filtering alone does not change the adapter's list.
        filtering.invoke(filter, "Mi");
        assertEquals(0, arrival.getCount());

        // Android filters off the main thread, and there the app waits for the server's answer;
        // Robolectric filters on the calling thread, so the typing is done on another one.
        Thread typing = new Thread(() -> filter.filter("Na"));
        typing.start();
        // The wait runs the main looper, because Volley delivers the server's answer there while
        // the typing thread is blocked on it.
        assertTrue(Screen.waitFor(() -> !typing.isAlive()));
        assertEquals(1, arrival.getCount());
        assertEquals("Napoli", arrival.getItem(0));
        // A suggestion from the server also records its station code, keyed by name, for the
        // arrival field.
        assertEquals("S09218", ManagerParameter.suggestionAutoCompleteArrival.get("Napoli"));
    }

    @Test
    public void swapButtonSwapsTheStations() {
        MainActivity activity = launch();
        ((AutoCompleteTextView) activity.findViewById(R.id.editTextAutocompleteDeparture)).setText("Milano", false);
        ((AutoCompleteTextView) activity.findViewById(R.id.editTextAutocompleteArrival)).setText("Roma", false);
        activity.findViewById(R.id.imageButtonSwitch).performClick();
        assertEquals("Roma", text(activity, R.id.editTextAutocompleteDeparture));
        assertEquals("Milano", text(activity, R.id.editTextAutocompleteArrival));
    }

    @Test
    public void dateAndTimeDialogsWriteTheirPicksBack() {
        MainActivity activity = launch();
        activity.findViewById(R.id.imageViewData).performClick();
        Screen.settle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 2027, 0, 5 means 5 January 2027 and is written back as
        // 05-01-2027.
        date.updateDate(2027, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
        assertEquals("05-01-2027", text(activity, R.id.text_view_date));

        activity.findViewById(R.id.imageViewTime).performClick();
        Screen.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9 and 5 come back zero-padded as 09:05.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
        assertEquals("09:05", text(activity, R.id.text_view_time));
    }

    @Test
    public void searchChecksTheStationsThenListsTheSolutions() throws IOException {
        MainActivity activity = launch();
        // A blank departure, an unknown name and the same station twice are each rejected with
        // their own toast before any search runs.
        search(activity, " ", "Roma", "07:00");
        assertEquals(app.getString(R.string.station_departure_empty), ShadowToast.getTextOfLatestToast());
        search(activity, "Atlantide", "Roma", "07:00");
        assertEquals(app.getString(R.string.station_departure_not_found), ShadowToast.getTextOfLatestToast());
        search(activity, "Roma", "Roma", "07:00");
        assertEquals(app.getString(R.string.station_same), ShadowToast.getTextOfLatestToast());
        // A rejected search writes no recent-search file and leaves the search result layout
        // hidden.
        assertFalse(new File(path, ManagerParameter.recentSearchFileName).exists());
        assertFalse(visible(activity, R.id.layout_main_search));

        // The single result row is traced field by field: it leaves at 08:00, arrives at 11:00,
        // has 0 changes and lasts 03:00.
        search(activity, "Milano", "Roma", "07:00");
        ListView list = activity.findViewById(R.id.listSolutionSearch);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("08:00", ((TextView) row.findViewById(R.id.textViewDepartureTimeSearch)).getText().toString());
        assertEquals("11:00", ((TextView) row.findViewById(R.id.textViewArrivalTimeSearch)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.textViewChangeNumber)).getText().toString());
        assertEquals("03:00", ((TextView) row.findViewById(R.id.textViewDurationSearch)).getText().toString());
        // A successful search is saved as a departure|arrival line, and each station is also saved
        // to its own file.
        assertEquals(List.of("Milano|Roma"), read(ManagerParameter.recentSearchFileName));
        assertEquals(List.of("Milano"), read(ManagerParameter.stationDeparture));
        assertEquals(List.of("Roma"), read(ManagerParameter.stationArrival));

        search(activity, "Venezia", "Torino", "07:00");
        // For this pair of stations the server offers no solution, and the service-unavailable
        // toast is shown.
        assertEquals(app.getString(R.string.servive_not_available), ShadowToast.getTextOfLatestToast());

        // Two taps before the first answer: each search's dialog is up before its request is
        // sent, and closes with its own answer.
        RequestQueue queue = VolleyConnection.getRequestQueue(app);
        // With the queue stopped, requests wait unsent, so the progress dialog can be seen while
        // its answer is still pending.
        queue.stop();
        activity.findViewById(R.id.imageButtonSearch).performClick();
        assertFalse(Screen.noProgress());
        activity.findViewById(R.id.imageButtonSearch).performClick();
        Screen.settle();
        queue.start();
        // Once the queue runs again, both answers arrive and every progress dialog closes.
        assertTrue(Screen.waitFor(Screen::noProgress));

        // A name that the station file lacks goes to the server, whose answer may hold several lines.
        write(ManagerParameter.stationFileName, "Milano|S01700");
        // Milano comes from the file, while the arrival V is looked up on the server before the
        // solutions are requested.
        search(activity, "Milano", "V", "07:00");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("13:00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewDepartureTimeSearch)).getText().toString());

        String solutions = ManagerParameter.httpUrlStationSolutionNewJson;
        // A dead solutions URL makes the search fail, and the late-connection error toast is
        // shown.
        ManagerParameter.httpUrlStationSolutionNewJson = "http://localhost:1/solutions";
        try {
            search(activity, "Milano", "Roma", "07:00");
        } finally {
            ManagerParameter.httpUrlStationSolutionNewJson = solutions;
        }
        assertEquals(app.getString(R.string.connection_error_late_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentSearchesFillTheFieldsAndTheTrashRemovesThem() throws IOException {
        // Two saved searches, one per line, are written before launch so the recent-search panel
        // is filled.
        write(ManagerParameter.recentSearchFileName, "Milano|Roma", "Torino|Napoli");
        MainActivity activity = launch();
        assertTrue(visible(activity, R.id.layout_recent_search));
        ListView recent = activity.findViewById(R.id.listRecentSearch);
        assertEquals(2, recent.getAdapter().getCount());
        // Position 1 is the second line, Torino|Napoli, which is split into the two station
        // fields.
        recent.performItemClick(null, 1, 1);
        assertEquals("Torino", text(activity, R.id.editTextAutocompleteDeparture));
        assertEquals("Napoli", text(activity, R.id.editTextAutocompleteArrival));

        // The trash icon on row 0 removes Milano|Roma from both the list and the file, leaving
        // only the other line.
        recent.getAdapter().getView(0, null, recent).findViewById(R.id.imageViewTrash).performClick();
        assertEquals(1, recent.getCount());
        assertEquals(List.of("Torino|Napoli"), read(ManagerParameter.recentSearchFileName));
    }

    @Test
    public void deleteSearchesRemovesTheFilesAndRedrawsTheScreen() throws IOException {
        write(ManagerParameter.recentSearchFileName, "Milano|Roma");
        write(ManagerParameter.lastSearchFileName, "{}");
        MainActivity activity = launch();
        assertTrue(visible(activity, R.id.layout_recent_search));
        // The menu action deletes both search files and hides the recent-search panel without a
        // relaunch.
        shadowOf(activity).clickMenuItem(R.id.mainMenuDeleteSearch);
        Screen.settle();
        assertFalse(new File(path, ManagerParameter.recentSearchFileName).exists());
        assertFalse(new File(path, ManagerParameter.lastSearchFileName).exists());
        assertFalse(visible(activity, R.id.layout_recent_search));
    }

    @Test
    public void withoutANetworkTheMainScreenShowsTheConnectionError() {
        networkOff();
        // Screen.text marks the texts of open dialogs with [dialog], so the check finds the error
        // dialog's title and message together.
        String screen = Screen.text(launch());
        assertTrue(screen.contains("[dialog] Connection error\n" + app.getString(R.string.connection_error_msg)));
    }

    @Test
    public void volleyHelpersLeaveTheBodyOrError() throws Exception {
        String closed = "http://localhost:1/x";
        // Each helper stores its result in a static field on VolleyConnection, and the test polls
        // that field while running the main looper.
        VolleyConnection.httpGet(app, ManagerParameter.httpUrlStation);
        assertTrue(Screen.waitFor(() -> VolleyConnection.getResponse() != null));
        assertTrue(VolleyConnection.getResponse().startsWith("Torino|S00219\n"));
        VolleyConnection.httpGetJsonObject(app, ManagerParameter.httpUrlFindTrainNumberJson + "/9521");
        assertTrue(Screen.waitFor(() -> VolleyConnection.getResponse() != null));
        assertTrue(VolleyConnection.getResponse().contains("\"codLocOrig\":\"S01700\""));
        // When a request fails, the helper stores the text ERROR in place of a body.
        VolleyConnection.httpJsonArray(app, closed);
        assertTrue(Screen.waitFor(() -> VolleyConnection.getResponse() != null));
        assertEquals("ERROR", VolleyConnection.getResponse());

        VolleyConnection.httpGetList(app, ManagerParameter.httpUrlStationAutoComplete + "/Mi");
        // The list helper returns the body as lines, and a failure leaves the one-element list
        // [ERROR].
        assertTrue(Screen.waitFor(() -> !VolleyConnection.getResponseList().isEmpty()));
        assertEquals(List.of("Milano|S01700"), VolleyConnection.getResponseList());
        VolleyConnection.httpGetList(app, closed);
        assertTrue(Screen.waitFor(() -> !VolleyConnection.getResponseList().isEmpty()));
        assertEquals(List.of("ERROR"), VolleyConnection.getResponseList());

        VolleyConnection.httpGetCustomRequest(app, ManagerParameter.httpUrlStationAutoComplete + "/Ro");
        assertTrue(Screen.waitFor(() -> VolleyConnection.getResponseByte() != null));
        // The custom request keeps the raw bytes, trailing newline included, and a failure gives
        // the bytes of ERROR.
        assertEquals("Roma|S08409\n", new String(VolleyConnection.getResponseByte(), "UTF-8"));
        VolleyConnection.httpGetCustomRequest(app, closed);
        assertTrue(Screen.waitFor(() -> VolleyConnection.getResponseByte() != null));
        assertEquals("ERROR", new String(VolleyConnection.getResponseByte(), "UTF-8"));

        // One queue serves every call: its four network threads, not four more a call.
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= 4);
    }
}
