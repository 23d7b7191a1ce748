/*
 * Fills and wires MainFragment's "last search" panel from the first line of a stored file. The
 * line is parsed as JSON; the station names go into ManagerParameter and the panel text, and a
 * click listener replays the search. Replaying rewrites the update file with the stored fields,
 * restores the form inputs, and hands off to MainFragment.checkSearchSolution. Every view the
 * helper touches is passed in at construction, so lastSearch can only run once the fragment's
 * views exist.
 */
package com.zensavio.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanager.FileManagerLibrary;
import com.zensavio.R;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.utility.DateTime;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MainFragmentLastSearch {

    private MainFragment mainFragment;
    private RelativeLayout layoutLastSearch;
    private AutoCompleteTextView autoCompleteTextViewDeparture;
    private AutoCompleteTextView autoCompleteTextViewArrival;
    private TextView textViewDate;
    private TextView textViewTime;
    private RelativeLayout layoutSearch;
    private RelativeLayout layoutRecentSearch;
    private ListView listViewSolutionSearch;
    private View view;
    /**
     * Directory handed to FileManagerLibrary; file names come from ManagerParameter.
     */
    private String path;

    MainFragmentLastSearch(MainFragment mainFragment, View view, RelativeLayout layoutLastSearch, String path, AutoCompleteTextView autoCompleteTextViewDeparture, AutoCompleteTextView autoCompleteTextViewArrival,
                           TextView textViewDate, TextView textViewTime, RelativeLayout layoutRecentSearch, RelativeLayout layoutSearch, ListView listViewSolutionSearch){

        this.mainFragment = mainFragment;
        this.layoutLastSearch = layoutLastSearch;
        this.path = path;
        this.view = view;
        this.autoCompleteTextViewDeparture = autoCompleteTextViewDeparture;
        this.autoCompleteTextViewArrival = autoCompleteTextViewArrival;
        this.textViewDate = textViewDate;
        this.textViewTime = textViewTime;
        this.layoutRecentSearch = layoutRecentSearch;
        this.layoutSearch = layoutSearch;
        this.listViewSolutionSearch = listViewSolutionSearch;

    }

    void lastSearch(){
        // The panel is shown before the file is read, and hidden again when the file has no lines
        // or parsing fails.
        this.layoutLastSearch.setVisibility(View.VISIBLE);
        //Controllo l'ultima ricerca effettuata, se presente
        List<String> lastsearchContent = FileManagerLibrary.readFileLineByLine(path, ManagerParameter.lastSearchFileName);
        // Only the first line is used; an empty file or no lines hides the panel.
        if( lastsearchContent.size() > 0 ) {
            String lastsearch = lastsearchContent.get(0);
            try {
                // Malformed text, or a missing key in any getString below, raises JSONException
                // and goes to the outer handler, which hides the panel.
                JSONObject lastsearchObject = new JSONObject(lastsearch);
                // This inner handler catches only ArrayIndexOutOfBoundsException; it hides the
                // panel without printing a trace.
                try{
                    String mAutocompleteDeparture = lastsearchObject.getString("autocompleteDeparture");
                    String mAutocompleteArrival = lastsearchObject.getString("autocompleteArrival");
                    String timeDeparture = lastsearchObject.getString("timeDeparture");
                    String mIdStationDeparture = lastsearchObject.getString("idStationDeparture");
                    String mIdStationArrival = lastsearchObject.getString("idStationArrival");
                    String mTextViewDate = lastsearchObject.getString("textViewDate");
                    String mTextViewTime = lastsearchObject.getString("textViewTime");
                    String listSolutionSelected = lastsearchObject.getString("listSolutionSelected");
                    // Shared state is updated as soon as the panel loads, before any click.
                    ManagerParameter.originStationDeparture = mAutocompleteDeparture;
                    ManagerParameter.originStationArrival = mAutocompleteArrival;
                    final TextView textViewFromLastSearch = view.findViewById(R.id.textViewFromLastSearch);
                    final TextView textViewToLastSearch = view.findViewById(R.id.textViewToLastSearch);
                    final TextView textViewToLastSearchTime = view.findViewById(R.id.textViewToLastSearchTime);
                    textViewFromLastSearch.setText( mAutocompleteDeparture );
                    textViewToLastSearch.setText( mAutocompleteArrival );
                    // timeDeparture is only shown in the panel; it is not written to the update
                    // file when the search is replayed.
                    textViewToLastSearchTime.setText( DateTime.extractTimeFromDateTime(timeDeparture) );

                    //LISTENER LAST SEARCH
                    //Listener che prende direttamente il click su lastsearch e lo invia al calcolo della soluzione
                    layoutLastSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting first means the object saved next takes the place of any
                            // earlier update content.
                            FileManagerLibrary.deleteFile(path, ManagerParameter.updateFileName);
                            // JSONObject.quote escapes each value, so a name that holds a quote or
                            // backslash still produces valid JSON.
                            FileManagerLibrary.saveFile(
                                    path,
                                    ManagerParameter.updateFileName,
                                    "{\"autocompleteDeparture\": " + JSONObject.quote(mAutocompleteDeparture) + "," +
                                            " \"autocompleteArrival\": "+ JSONObject.quote(mAutocompleteArrival) + "," +
                                            " \"idStationDeparture\": " + JSONObject.quote(mIdStationDeparture) + "," +
                                            " \"idStationArrival\": " + JSONObject.quote(mIdStationArrival) + "," +
                                            " \"textViewDate\": " + JSONObject.quote(mTextViewDate) + "," +
                                            " \"textViewTime\": " + JSONObject.quote(mTextViewTime) + "," +
                                            " \"listSolutionSelected\": " + JSONObject.quote(listSolutionSelected) + "}", false);
                            // The form fields are restored before checkSearchSolution, which
                            // receives these same views.
                            autoCompleteTextViewDeparture.setText( mAutocompleteDeparture );
                            autoCompleteTextViewArrival.setText( mAutocompleteArrival );
                            textViewDate.setText( mTextViewDate );
                            textViewTime.setText( mTextViewTime );
                            // listSolutionSelected is parsed only here, at click time, so a
                            // non-numeric value throws NumberFormatException outside the load-time
                            // try blocks.
                            mainFragment.checkSearchSolution(layoutLastSearch, layoutRecentSearch, layoutSearch, listViewSolutionSearch, autoCompleteTextViewDeparture, autoCompleteTextViewArrival, mIdStationDeparture, mIdStationArrival, textViewDate, textViewTime, false, Integer.parseInt(listSolutionSelected));
                        }
                    });
                }catch (ArrayIndexOutOfBoundsException ex){
                    // Hides the panel so it never shows half-filled text.
                    layoutLastSearch.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // Prints the trace, then hides the panel, as for a file with no lines.
                e.printStackTrace();
                layoutLastSearch.setVisibility(View.GONE);
            }
        } else {
            layoutLastSearch.setVisibility(View.GONE);
        }
    }
}
