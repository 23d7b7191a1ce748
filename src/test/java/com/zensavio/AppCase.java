package com.zensavio;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zensavio.initialize.ManagerParameter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import trainserver.TrainServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app tests share: the stand-in train server at 10:00, storage in a new folder, the
 * permission granted and the first-run notice already closed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected String path;

    @Before
    public void prepare() throws IOException {
        TrainServer.start(8765);
        TrainServer.clock = () -> LocalTime.of(10, 0);
        app = RuntimeEnvironment.getApplication();
        ManagerParameter.pathExternalStorage = folder.newFolder().getPath();
        path = ManagerParameter.pathExternalStorage + "/" + ManagerParameter.pathStorage;
        ManagerParameter.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_RESTART_APP = false;
        ManagerParameter.suggestionAutoCompleteDeparture = new HashMap<>();
        ManagerParameter.suggestionAutoCompleteArrival = new HashMap<>();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("localPreferences", 0).edit().putBoolean("isFirstRun", false).commit();
    }

    /** Launches MainActivity and waits for the station download of a first start. */
    protected MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.waitFor(() -> Screen.noProgress());
        return activity;
    }

    /** Holds the server's answers on a train's progress until the latch is counted down. */
    protected static CountDownLatch holdProgress() {
        CountDownLatch hold = new CountDownLatch(1);
        TrainServer.clock = () -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return LocalTime.of(10, 0);
        };
        return hold;
    }

    protected void networkOff() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected void write(String fileName, String... lines) throws IOException {
        new File(path).mkdirs();
        Files.write(new File(path, fileName).toPath(), List.of(lines));
    }

    protected List<String> read(String fileName) throws IOException {
        return Files.readAllLines(new File(path, fileName).toPath());
    }

    protected static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.relative_layout_for_fragment);
    }

    /**
     * Fills the two stations, unfiltered, and the time, taps search and waits for the answer.
     * (Robolectric runs a filter on the calling thread, where the app's waits for the server.)
     */
    protected static void search(MainActivity activity, String departure, String arrival, String time) {
        ((AutoCompleteTextView) activity.findViewById(R.id.editTextAutocompleteDeparture)).setText(departure, false);
        ((AutoCompleteTextView) activity.findViewById(R.id.editTextAutocompleteArrival)).setText(arrival, false);
        ((TextView) activity.findViewById(R.id.text_view_time)).setText(time);
        ListView solutions = activity.findViewById(R.id.listSolutionSearch);
        ListAdapter listed = solutions.getAdapter();
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.imageButtonSearch).performClick();
        Screen.waitFor(() -> (solutions.getAdapter() != listed || ShadowToast.shownToastCount() > toasts) && Screen.noProgress());
    }

    /** Taps solution n of the listed ones. */
    protected static void tap(MainActivity activity, int n) {
        ListView solutions = activity.findViewById(R.id.listSolutionSearch);
        solutions.performItemClick(solutions.getAdapter().getView(n, null, solutions), n, n);
    }

    /** Taps solution n of the listed ones and waits for the result screen. */
    protected static void choose(MainActivity activity, int n) {
        tap(activity, n);
        assertTrue(Screen.waitFor(() -> activity.findViewById(R.id.trainTravelResume) != null && Screen.noProgress()));
    }

    protected static boolean visible(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
