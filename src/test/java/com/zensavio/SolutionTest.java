/*
 * Robolectric tests that search, pick a solution and check the result screen, together with the
 * JSON files it saves and its optional stop sections. chooseTorinoRoma and the AppCase helpers run
 * a search and pick a row. rows flattens a layout's children into strings, so whole lists can be
 * compared at once. Preferences are set either through SolutionPreferences or by writing shared
 * preferences directly, before launch, because the screen reads them when it builds. Network loss
 * and a held Volley queue are used to reach the error and in-flight paths.
 */
package com.zensavio;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.zensavio.bean.Fermate;
import com.zensavio.connection.VolleyConnection;
import com.zensavio.fragment.ResultSearchFragment;
import com.zensavio.fragment.SearchSolutionFragment;
import com.zensavio.fragment.movimentTrain.MovimentTrain;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.preferences.SolutionPreferences;
import com.zensavio.utility.DateTime;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a solution and the result screen. */
public class SolutionTest extends AppCase {

    /**
     * Today's ISO date, for example 2027-01-05, is used to build the expected timeDeparture value
     * 2027-01-05T06:30:00.
     */
    private static final String TODAY = LocalDate.now().toString();
    /**
     * These preference keys switch on the three optional sections of the result screen.
     */
    private static final String[] SECTIONS = {"checkbox_origin_station_preference",
            "checkbox_display_all_stop_preference", "checkbox_display_detail_stop_preference"};

    /** Torino to Roma from 06:00: the 2011 to Milano, early, then the 9521, late. */
    private MainActivity chooseTorinoRoma() {
        MainActivity activity = launch();
        search(activity, "Torino", "Roma", "06:00");
        choose(activity, 0);
        return activity;
    }

    /** Each row's texts in the given views, one row a string. */
    private static List<String> rows(MainActivity activity, int layout, int... views) {
        // For each child of the layout, the texts of the given views are joined with spaces and
        // trimmed, so an empty last view turns Milano 07:42 followed by a space into Milano 07:42.
        List<String> rows = new ArrayList<>();
        ViewGroup group = activity.findViewById(layout);
        for (int i = 0; i < group.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int view : views) {
                row.append(((TextView) group.getChildAt(i).findViewById(view)).getText()).append(' ');
            }
            rows.add(row.toString().trim());
        }
        return rows;
    }

    @Test
    public void choosingASolutionSavesItAndShowsItsTrainsAndSections() throws Exception {
        // Ticking the checkboxes through the preferences activity persists them before the result
        // screen is built.
        SolutionPreferences preferences = Robolectric.buildActivity(SolutionPreferences.class).setup().get();
        for (String key : SECTIONS) {
            ((CheckBoxPreference) preferences.findPreference(key)).setChecked(true);
        }
        MainActivity activity = chooseTorinoRoma();

        // The last search records the chosen solution's departure, 06:30, not the 06:00 that was
        // asked for, and stores the selected row index as the string 0.
        JSONObject last = new JSONObject(read(ManagerParameter.lastSearchFileName).get(0));
        assertEquals("Torino", last.getString("autocompleteDeparture"));
        assertEquals("S08409", last.getString("idStationArrival"));
        assertEquals(TODAY + "T06:30:00", last.getString("timeDeparture"));
        assertEquals("0", last.getString("listSolutionSelected"));
        // The update file instead keeps the form as typed, including 06:00, and holds no
        // timeDeparture.
        JSONObject update = new JSONObject(read(ManagerParameter.updateFileName).get(0));
        assertEquals("06:00", update.getString("textViewTime"));
        assertFalse(update.has("timeDeparture"));
        assertEquals("Torino", ManagerParameter.originStationDeparture);

        assertTrue(shown(activity) instanceof ResultSearchFragment);
        // The trains of a solution with a change are joined by a slash, in travel order.
        assertEquals("Regionale - 2011/Frecciarossa - 9521", text(activity, R.id.textViewTypeTrain));
        // The solution runs from 06:30 to 11:00 with 1 change, which gives a duration of 04:30.
        assertEquals("06:30 11:00 1 04:30", text(activity, R.id.textViewTimeDeparture) + " " + text(activity, R.id.textViewTimeArrival)
                + " " + text(activity, R.id.textViewChangeNumber) + " " + text(activity, R.id.textViewDurationTravel));
        assertEquals("Train: delay 12 min", text(activity, R.id.textViewTrainLate));
        // A delay is drawn in #FD0000.
        assertEquals(Color.parseColor("#FD0000"), ((TextView) activity.findViewById(R.id.textViewTrainLate)).getCurrentTextColor());
        assertEquals("Last station: Firenze", text(activity, R.id.textViewTrainWhereIsIt));
        assertEquals("Last seen at 09:57", text(activity, R.id.textViewTrainLastSurvey));
        // The travel summary has one row per stop shown, seven here.
        assertEquals(7, ((ViewGroup) activity.findViewById(R.id.trainTravelResume)).getChildCount());

        // Each entry holds a section's header, its body and the number of rows expected in the
        // body.
        int[][] sections = {{R.id.layoutAccordionOriginTrain, R.id.layoutOriginTrain, 2},
                {R.id.layoutAccordionTrainAllStops, R.id.layoutTrainAllStops, 8},
                {R.id.layoutAccordionTrainStopsDetails, R.id.layoutTrainStopsDetails, 7}};
        // Each body starts hidden, and each click on its header toggles it.
        for (int[] section : sections) {
            assertEquals(section[2], ((ViewGroup) activity.findViewById(section[1])).getChildCount());
            assertFalse(visible(activity, section[1]));
            activity.findViewById(section[0]).performClick();
            assertTrue(visible(activity, section[1]));
            activity.findViewById(section[0]).performClick();
            assertFalse(visible(activity, section[1]));
        }
    }

    @Test
    public void theResultMenuShowsTheUpdateTimeAndUpdateReopensTheSolution() throws Exception {
        MainActivity activity = launch();
        search(activity, "Milano", "Roma", "07:00");
        choose(activity, 0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        String title = toolbar.getMenu().findItem(R.id.txtUpdatedTo).getTitle().toString();
        // The update time shown in the toolbar menu has the form Updated to HH:MM.
        assertTrue(title, title.matches("Updated to \\d\\d:\\d\\d"));

        Fragment before = shown(activity);
        shadowOf(activity).clickMenuItem(R.id.updateAction);
        // The update replaces the fragment with a new ResultSearchFragment, so the test waits for
        // a different instance and for the progress dialog to close.
        assertTrue(Screen.waitFor(() -> shown(activity) != before && shown(activity) instanceof ResultSearchFragment && Screen.noProgress()));
        assertEquals("Frecciarossa - 9521", text(activity, R.id.textViewTypeTrain));

        // Two updates before the first answers: each one's dialog is up before its request is
        // sent, and closes with its own answer.
        RequestQueue queue = VolleyConnection.getRequestQueue(app);
        // With the queue stopped, the first update's progress dialog stays up while its request
        // waits.
        queue.stop();
        shadowOf(activity).clickMenuItem(R.id.updateAction);
        assertFalse(Screen.noProgress());
        shadowOf(activity).clickMenuItem(R.id.updateAction);
        Screen.settle();
        queue.start();
        assertTrue(Screen.waitFor(() -> shown(activity) instanceof ResultSearchFragment && Screen.noProgress()));

        // An empty update file is passed over like a missing one.
        write(ManagerParameter.updateFileName);
        Fragment last = shown(activity);
        shadowOf(activity).clickMenuItem(R.id.updateAction);
        Screen.settle();
        assertSame(last, shown(activity));
    }

    @Test
    public void theLastSearchPanelOpensTheSavedSolutionUnlessTurnedOff() throws Exception {
        // The saved solution is built by hand with the same keys that choosing a solution writes.
        write(ManagerParameter.lastSearchFileName, new JSONObject().put("autocompleteDeparture", "Torino")
                .put("autocompleteArrival", "Roma").put("timeDeparture", TODAY + "T06:30:00")
                .put("idStationDeparture", "S00219").put("idStationArrival", "S08409")
                .put("textViewDate", DateTime.getDateToday()).put("textViewTime", "06:00")
                .put("listSolutionSelected", "0").toString());
        MainActivity activity = launch();
        assertTrue(visible(activity, R.id.layout_last_search));
        // The panel shows the departure, the arrival and the saved departure time, 06:30.
        assertEquals("Torino Roma 06:30", text(activity, R.id.textViewFromLastSearch) + " "
                + text(activity, R.id.textViewToLastSearch) + " " + text(activity, R.id.textViewToLastSearchTime));

        activity.findViewById(R.id.layout_last_search).performClick();
        assertTrue(Screen.waitFor(() -> shown(activity) instanceof ResultSearchFragment && Screen.noProgress()));
        assertEquals("Regionale - 2011/Frecciarossa - 9521", text(activity, R.id.textViewTypeTrain));
        // Reopening the solution rewrites the update file with its departure station code.
        assertEquals("S00219", new JSONObject(read(ManagerParameter.updateFileName).get(0)).getString("idStationDeparture"));

        // commit writes the preference at once, so the next launch already hides the panel.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkbox_save_last_search_preference", false).commit();
        assertFalse(visible(launch(), R.id.layout_last_search));
    }

    @Test
    public void withoutANetworkProgressResultAndUpdateShowTheConnectionError() {
        String error = "[dialog] Connection error\n" + app.getString(R.string.connection_error_msg);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be restored before each later part of the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        MainActivity activity = launch();
        search(activity, "Milano", "Roma", "07:00");
        // Turning the network off between the search and the tap makes the error appear while
        // SearchSolutionFragment is still shown.
        networkOff();
        tap(activity, 0);
        assertTrue(Screen.waitFor(() -> shown(activity) instanceof SearchSolutionFragment && Screen.text(activity).contains(error)));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        CountDownLatch hold = holdProgress();
        MainActivity second = launch();
        search(second, "Milano", "Roma", "07:00");
        tap(second, 0);
        assertTrue(Screen.waitFor(() -> shown(second) instanceof SearchSolutionFragment));
        networkOff();
        // The network is dropped while the solution screen is held, and only then is it released,
        // so the error shows once ResultSearchFragment is up.
        hold.countDown();
        assertTrue(Screen.waitFor(() -> shown(second) instanceof ResultSearchFragment && Screen.text(second).contains(error)));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        MainActivity third = launch();
        search(third, "Milano", "Roma", "07:00");
        choose(third, 0);
        networkOff();
        // With the network off, the update action also shows the connection error.
        shadowOf(third).clickMenuItem(R.id.updateAction);
        assertTrue(Screen.waitFor(() -> Screen.text(third).contains(error)));
    }

    @Test
    public void movementAndDetailsListTheStopsBetweenTheStationsWithTheirDelays() {
        for (String key : SECTIONS) {
            // Writing the preferences directly has the same effect as ticking the checkboxes.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
        }
        MainActivity activity = chooseTorinoRoma();
        // Milano appears twice because the change of train gives one row for the first train's
        // arrival and one for the second train's departure.
        assertEquals(List.of("Torino Early 3min 2", "Novara Abolished 1", "Milano --:-- 18", "Milano Late 12min 7",
                        "Bologna Late 12min 3", "Firenze Late 12min 9", "Roma --:-- 12"),
                rows(activity, R.id.trainTravelResume, R.id.textViewResumeStation, R.id.textViewResumeInfo, R.id.textViewResumeBinary));
        // The all-stops list has eight rows and goes past Roma, with Napoli at index 7.
        assertEquals("Napoli", rows(activity, R.id.layoutTrainAllStops, R.id.textViewResumeStation).get(7));
        // A stop with no recorded time loses that column, so Milano shows only 07:42 and Roma
        // shows only its name.
        assertEquals(List.of("Torino 06:27 06:27", "Novara 07:07 07:09", "Milano 07:42", "Milano 08:12 08:12",
                        "Bologna 09:12 09:17", "Firenze 09:52 09:57", "Roma"),
                rows(activity, R.id.layoutTrainStopsDetails, R.id.textViewStation, R.id.textViewTimeEffectiveArrival, R.id.textViewTimeEffectiveDeparture));
        ViewGroup details = activity.findViewById(R.id.layoutTrainStopsDetails);
        // Row 1, Novara, is drawn in #007B11, and row 4, Bologna, in #FD0000.
        assertEquals(Color.parseColor("#007B11"), ((TextView) details.getChildAt(1).findViewById(R.id.textViewTimeEffectiveArrival)).getCurrentTextColor());
        assertEquals(Color.parseColor("#FD0000"), ((TextView) details.getChildAt(4).findViewById(R.id.textViewTimeEffectiveArrival)).getCurrentTextColor());
    }

    @Test
    public void aTrainNotRunningTodayShowsDashesAndTheSectionsStayHiddenWhenOff() {
        MainActivity activity = launch();
        ((TextView) activity.findViewById(R.id.text_view_date)).setText(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        search(activity, "Milano", "Roma", "07:00");
        choose(activity, 0);
        assertEquals("08:00*", text(activity, R.id.textViewTimeDeparture));
        assertEquals("Train: --:--", text(activity, R.id.textViewTrainLate));
        assertEquals(List.of("Milano --:--", "Bologna --:--", "Firenze --:--", "Roma --:--"),
                rows(activity, R.id.trainTravelResume, R.id.textViewResumeStation, R.id.textViewResumeInfo));
        // None of the section preferences is set in this test, and all three headers stay hidden.
        for (int header : new int[]{R.id.layoutAccordionOriginTrain, R.id.layoutAccordionTrainAllStops, R.id.layoutAccordionTrainStopsDetails}) {
            assertFalse(visible(activity, header));
        }
    }

    @Test
    public void platformIsTheActualOneFirstThenTheScheduledOne() throws Exception {
        String[] keys = {"binarioEffettivoArrivoDescrizione", "binarioEffettivoPartenzaDescrizione",
                "binarioProgrammatoArrivoDescrizione", "binarioProgrammatoPartenzaDescrizione"};
        // The keys are in priority order. For each first index, only that key and the later ones
        // are set, each padded with spaces, so the result must be the first present key, trimmed;
        // for example, with first = 2 the values are " 2 " and " 3 ", and the result is 2.
        for (int first = 0; first < keys.length; first++) {
            JSONObject stop = new JSONObject();
            for (int i = first; i < keys.length; i++) {
                stop.put(keys[i], " " + i + " ");
            }
            assertEquals(String.valueOf(first), MovimentTrain.getPlatform(new Gson().fromJson(stop.toString(), Fermate.class)));
        }
        // The text null counts as missing, so the scheduled departure platform 4 is used.
        assertEquals("4", MovimentTrain.getPlatform(new Gson().fromJson("{\"binarioEffettivoArrivoDescrizione\":\"null\",\"binarioProgrammatoPartenzaDescrizione\":\"4\"}", Fermate.class)));
        // With no platform key at all, the result is --.
        assertEquals("--", MovimentTrain.getPlatform(new Gson().fromJson("{}", Fermate.class)));
    }
}
