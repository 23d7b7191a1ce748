/*
 * Reruns the saved journey search and shows its fresh solutions. refreshActivity first checks the
 * network, then stores the toolbar, title view, drawer toggle and fragment manager in static
 * fields, reads the first line of the update file as JSON, builds a URL with MainFragment.getUrl
 * and queues a GET request while a progress dialog is shown. The response listener maps the reply
 * with Gson to a SoluzioniList and swaps in a SearchSolutionFragment built from the static fields.
 * With no network, an alert is shown whose only button ends the process.
 */
package com.zensavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.filemanager.FileManagerLibrary;
import com.google.gson.Gson;
import com.zensavio.bean.SoluzioniList;
import com.zensavio.connection.VolleyConnection;
import com.zensavio.connection.WebConnectionActive;
import com.zensavio.fragment.MainFragment;
import com.zensavio.fragment.SearchSolutionFragment;
import com.zensavio.initialize.ManagerParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * The RefreshActivity class refreshes the fragment SearchSolutionFragment to update the current
 * solutions.
 */
public class RefreshActivity {

    /**
     * These are read by the response listener when the answer arrives, not when the call is made,
     * so a later call overwrites them and an earlier request's answer is shown with the latest
     * call's toolbar, title, toggle and fragment manager.
     */
    static Toolbar toolbar;
    static TextView textViewToolBarTitle;
    static ActionBarDrawerToggle actionBarDrawerToggle;
    static FragmentManager fragmentManager;

    /**
     * Refresh the activity.
     *
     * @param toolbarIn             the toolbar
     * @param textViewToolBarTitleIn the text to the toolbar
     * @param actionBarDrawerToggleIn the actionBarDrawerToggle
     * @param fragmentManagerIn the fragmentManager
     * @param context the activity context
     * @param activity the instance activity
     * @param originStationDepartureIn the departure station
     * @param originStationArrivalIn the arrival station
     */
    static public void refreshActivity(Toolbar toolbarIn,
                                       TextView textViewToolBarTitleIn,
                                       ActionBarDrawerToggle actionBarDrawerToggleIn,
                                       FragmentManager fragmentManagerIn,
                                       final Context context,
                                       final Activity activity,
                                       final String originStationDepartureIn,
                                       final String originStationArrivalIn) {
        // Without an available network nothing is stored or read, and the else branch shows the
        // blocking alert instead.
        if (WebConnectionActive.isNetworkAvailable(activity)) {
            // The fields are set before the file check, so they are replaced even when no update
            // file exists and no request is sent.
            toolbar = toolbarIn;
            textViewToolBarTitle = textViewToolBarTitleIn;
            actionBarDrawerToggle = actionBarDrawerToggleIn;
            fragmentManager = fragmentManagerIn;

            // This is the same folder that MainActivity builds when it deletes the search files.
            String path = ManagerParameter.pathExternalStorage +
                          "/" +
                          ManagerParameter.pathStorage;
            boolean exist = FileManagerLibrary.getExistFile(path,
                    ManagerParameter.updateFileName);
            // When the file is missing the call does nothing more: no dialog, no request and no
            // message.
            if (exist) {
                List<?> textList = FileManagerLibrary.readFileLineByLine(path,
                        ManagerParameter.updateFileName);
                // Only the first line is parsed, so it must hold the whole JSON object. An empty
                // file gives "", which fails to parse like any other bad line.
                String json = textList.isEmpty() ? "" : (String) textList.get(0);
                try {
                    // A JSONException, from a bad line or from a missing key below, reaches the
                    // outer catch and is only printed; the dialog is created after all keys are
                    // read, so none is shown in that case.
                    JSONObject jBase = new JSONObject(json);
                    try {
                        // Both keys must be present, their values are not used.
                        jBase.getString("autocompleteDeparture");
                        jBase.getString("autocompleteArrival");
                        // The station ids, date and time go into the URL, while the selected
                        // solution index stays a string and is parsed with Integer.parseInt only
                        // inside the response listener.
                        String idStationDeparture = jBase.getString("idStationDeparture");
                        String idStationArrival = jBase.getString("idStationArrival");
                        String date = jBase.getString("textViewDate");
                        String time = jBase.getString("textViewTime");
                        final String index = jBase.getString("listSolutionSelected");

                        // Each call keeps its own dialog, so its listeners dismiss the one that
                        // this call shows, even when a newer call has shown another. The dialog is
                        // shown at once on the UI thread, where this is called, before the request
                        // is sent, so no response can arrive before it and leave it open.
                        final ProgressDialog mDialog = new ProgressDialog(context);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.setMessage(context.getResources().getString(
                                        R.string.dialog_check_solution_travel));
                                mDialog.setCancelable(false);
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.show();
                            }
                        });
                        VolleyConnection.StrictMode();
                        String url = MainFragment.getUrl(date,
                                time,
                                idStationDeparture,
                                idStationArrival);
                        // The URL is printed only when the debug flag is set.
                        if (ManagerParameter.DEBUG) System.out.println(url);
                        final JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                (Request.Method.GET,
                                        url,
                                        null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                // The JSONObject is turned back into text so that
                                                // Gson can map the whole reply onto SoluzioniList.
                                                final String base = response.toString();
                                                final SoluzioniList soluzioniList =
                                                        new Gson().fromJson(base, SoluzioniList.class);
                                                // The dialog is dismissed only if it is still
                                                // showing. An IllegalArgumentException from dismiss,
                                                // as when the window that showed the dialog is gone,
                                                // is caught and printed so that the new fragment is
                                                // still committed.
                                                if (mDialog.isShowing()) {
                                                    try {
                                                        mDialog.dismiss();
                                                    } catch (IllegalArgumentException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // The new fragment gets the stored static fields,
                                                // the parsed list, the saved index and the station
                                                // names passed to this call. It then replaces
                                                // whatever occupies relative_layout_for_fragment.
                                                SearchSolutionFragment searchSolutionFragment =
                                                        new SearchSolutionFragment();
                                                searchSolutionFragment.newInstance(toolbar,
                                                        textViewToolBarTitle,
                                                        actionBarDrawerToggle,
                                                        soluzioniList,
                                                        Integer.parseInt(index),
                                                        fragmentManager,
                                                        originStationDepartureIn,
                                                        originStationArrivalIn);
                                                ReplaceFragment.replaceFragment(fragmentManager,
                                                        searchSolutionFragment,
                                                        R.id.relative_layout_for_fragment);
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // On failure the current screen is left as it was;
                                                // only the dialog is closed and a long toast tells
                                                // the user.
                                                System.out.println("Something went wrong! -> " + error);
                                                error.printStackTrace();
                                                if (mDialog.isShowing()) {
                                                    try {
                                                        mDialog.dismiss();
                                                    } catch (IllegalArgumentException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                Toast.makeText(
                                                        context,
                                                        activity.getResources().getText(R.string.connection_error_late_msg),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }){
                                            /**
                                             * Passing some request headers
                                             * */

                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                // These headers ask any server or proxy not to
                                                // answer from a stored copy. Together with
                                                // setShouldCache(false) below, which keeps Volley
                                                // from using its own cache, each refresh asks for
                                                // current data.
                                                HashMap<String, String> headers = new HashMap<>();
                                                headers.put("Cache-Control",
                                                        "no-cache, no-store, must-revalidate");
                                                headers.put("Pragma", "no-cache");
                                                headers.put("Expires", "0");
                                                return headers;
                                            }
                                        };
                        // The first attempt times out after ManagerParameter.connectionTimeOut
                        // milliseconds. Volley's default retry count and backoff multiplier then
                        // apply: each retry adds the current timeout times the multiplier, so with
                        // a 5000 ms timeout and a multiplier of 1 a retry waits 10000 ms.
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                ManagerParameter.connectionTimeOut,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        jsObjRequest.setShouldCache(false);
                        // Every refresh uses the app's one request queue.
                        RequestQueue queue = VolleyConnection.getRequestQueue(context);
                        queue.add(jsObjRequest);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // nothing to do
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The alert cannot be cancelled by Back or an outside touch. Its single neutral button
            // kills the process at once, without finishing the activity first.
            new AlertDialog.Builder(context)

                    .setTitle(R.string.connection_error)
                    .setMessage(R.string.connection_error_msg)
                    .setCancelable(false)
                    .setNeutralButton(context.getResources().getString(R.string.closeMessage),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            })
                    .show();
        }
    }
}
