/*
 * Builds the stop-by-stop table for one train run, one inflated row per stop. Each row holds the
 * station name, its delay or suppression state, platform, actual departure and scheduled time.
 * Rows are appended to trainTravelResume in stop order, starting at the first stop whose name
 * matches the origin. The table ends right after the row for the first later stop matching the
 * destination. The bold train label is filled only on the first row, and every time and delay
 * value becomes "--:--" when the vehicle does not depart today.
 */
package com.zensavio.fragment.movimentTrain;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensavio.R;
import com.zensavio.bean.AndamentoTreno;
import com.zensavio.bean.Fermate;
import com.zensavio.bean.Soluzioni;
import com.zensavio.bean.VehiclesList;
import com.zensavio.utility.DateTime;

import java.util.Arrays;

public class MovimentTrain {

    public static void movimentTrain(Activity activity, View view, LayoutInflater inflater, ViewGroup container, Soluzioni soluzioni, VehiclesList vehiclesList, AndamentoTreno andamentoTreno, String txtSearchTrainOrigin, String txtSearchTrainDestination) {
        LinearLayout layoutTrainTravelResume;
        layoutTrainTravelResume = view.findViewById(R.id.trainTravelResume);

        String temporaryStorageStationName = "";
        String trainDescription = "";
        View relativeLayout;
        TextView textViewStationName, textViewStationTime;


        boolean checkStartReading = false;
        // Counts every stop of the run, shown or not. Row colours and the index==0 label test
        // therefore follow the position in the full stop list, not in the table.
        int index = 0;
        for (Fermate fermate : andamentoTreno.getFermate()) {
            relativeLayout = inflater.inflate(R.layout.fragment_result_search_result_resume_subview, container, false);
            LinearLayout relativeLayoutResumeResultStation = relativeLayout.findViewById(R.id.layoutResumeTrain);
            LinearLayout relativeLayoutResumeResultStationLabel = relativeLayout.findViewById(R.id.layoutResumeTrainLabel);
            String stationName = fermate.getStazione();
            // Matching is a case-insensitive substring test against either the vehicle's origin or
            // the typed origin. A blank typed origin trims to "" and matches every name, so the
            // table then starts at the first stop. Once set, the flag stays true.
            if (stationName.toLowerCase().contains(vehiclesList.getOrigine().toLowerCase()) || stationName.toLowerCase().contains(txtSearchTrainOrigin.toLowerCase().trim())) {
                checkStartReading = true;
            }

            if (checkStartReading) {
                boolean notDepartingToday = !DateTime.checkIfDateIsToday(vehiclesList.getOrarioPartenza());

                if (index % 2 == 0) {
                    relativeLayoutResumeResultStation.setBackgroundColor(Color.parseColor("#C3FC7E"));
                } else {
                    relativeLayoutResumeResultStation.setBackgroundColor(Color.parseColor("#80C3FE"));
                }

                // True for the first shown row and for a row whose station name repeats the
                // previous row's. For example, stops A, B, B give a visible, hidden, visible
                // label.
                boolean checkTemporaryStorage = false;

                if (temporaryStorageStationName.equals("")) {
                    temporaryStorageStationName = stationName;
                    checkTemporaryStorage = true;
                } else if (temporaryStorageStationName.equals(stationName)) {
                    temporaryStorageStationName = stationName;
                    checkTemporaryStorage = true;
                } else {
                    temporaryStorageStationName = stationName;
                }

                if (index == 0 || checkTemporaryStorage) {
                    relativeLayoutResumeResultStationLabel.setVisibility(View.VISIBLE);
                } else {
                    relativeLayoutResumeResultStationLabel.setVisibility(View.GONE);
                }

                // trainDescription is empty only until the first shown row fills it, so the
                // category and number label is written once.
                if (trainDescription.equals("")) {
                    String trainNumber = vehiclesList.getNumeroTreno();
                    trainDescription = "<strong>" + vehiclesList.getCategoriaDescrizione() + "</strong>" + " - " + trainNumber;
                    Spanned result;
                    result = Html.fromHtml(trainDescription);
                    textViewStationName = relativeLayout.findViewById(R.id.textViewResumeLabelStation);
                    textViewStationName.setText(result);
                }

                textViewStationName = relativeLayout.findViewById(R.id.textViewResumeStation);
                textViewStationName.setText(stationName);

                String advance = fermate.getRitardo();

                // Delay "0" means on time. A leading minus means early, so "-3" becomes the
                // advance text plus "3min"; anything else, such as "5", becomes the late text plus
                // "5min". Suppression and then the not-today placeholder override this value.
                if (advance.equals("0")) {
                    advance = activity.getResources().getString(R.string.in_time);
                } else if (advance.contains("-")) {
                    advance = activity.getResources().getString(R.string.advance_time) + " " + advance.substring(1, advance.length()) + "min";
                } else {
                    advance = activity.getResources().getString(R.string.late_time) + " " + advance + "min";
                }

                if (andamentoTreno.getFermateSoppresse() != null) {
                    if (Arrays.asList(andamentoTreno.getFermateSoppresse()).contains(stationName))
                        advance = activity.getResources().getString(R.string.abolished);
                }

                if (notDepartingToday)
                    advance = "--:--";

                textViewStationTime = relativeLayout.findViewById(R.id.textViewResumeInfo);
                textViewStationTime.setText(advance);

                String binario = getPlatform(fermate);

                textViewStationTime = relativeLayout.findViewById(R.id.textViewResumeBinary);
                textViewStationTime.setText(binario);

                String departureText = "";

                // The literal text "null" counts as a missing actual departure, the same as a null
                // value.
                if (fermate.getPartenzaReale() == null || fermate.getPartenzaReale().equals("null"))
                    departureText = "--:--";
                else {
                    departureText = DateTime.extractTimeFromDateTime(DateTime.convertTimeUnixToDate(fermate.getPartenzaReale()));
                    if (departureText == null || departureText.equals("") && departureText.equals("null")) {
                        departureText = "--:--";
                    }
                }

                if (notDepartingToday)
                    departureText = "--:--";

                textViewStationTime = relativeLayout.findViewById(R.id.textViewResumeDeparture);
                textViewStationTime.setText(departureText);

                // A stop with no actual departure time also shows "--:--" in the delay column,
                // replacing the delay text set above.
                if (departureText.equals("--:--")) {
                    textViewStationTime = relativeLayout.findViewById(R.id.textViewResumeInfo);
                    textViewStationTime.setText(departureText);
                }

                String arrivalText = "";

                // Filled from the scheduled time getProgrammata; a null value or the text "null"
                // gives the placeholder.
                if (fermate.getProgrammata() == null || fermate.getProgrammata().equals("null"))
                    arrivalText = "--:--";
                else {
                    arrivalText = DateTime.extractTimeFromDateTime(DateTime.convertTimeUnixToDate(fermate.getProgrammata()));
                    if (arrivalText == null || arrivalText.equals("") && arrivalText.equals("null")) {
                        arrivalText = "--:--";
                    }
                }

                if (notDepartingToday)
                    arrivalText = "--:--";

                textViewStationTime = relativeLayout.findViewById(R.id.textViewResumeArrival);
                textViewStationTime.setText(arrivalText);

                layoutTrainTravelResume.addView(relativeLayout);

                // The destination row is added before this check, so it is the last row. With no
                // match, rows run to the final stop. A blank typed destination ends the table
                // after the first shown row.
                if (stationName.toLowerCase().contains(vehiclesList.getDestinazione().toLowerCase()) || stationName.toLowerCase().contains(txtSearchTrainDestination.toLowerCase().trim())) {
                    break;
                }
            }
            index++;
        }
    }

    /**
     * Returns the first usable platform, trimmed, in this order: actual arrival, actual departure,
     * scheduled arrival, scheduled departure. Null or the text "null" counts as absent, and "--"
     * is returned when all four are absent.
     */
    public static String getPlatform(Fermate fermate) {
        if (fermate.getBinarioEffettivoArrivoDescrizione() != null && !fermate.getBinarioEffettivoArrivoDescrizione().equals("null"))
            return fermate.getBinarioEffettivoArrivoDescrizione().trim();
        else if (fermate.getBinarioEffettivoPartenzaDescrizione() != null && !fermate.getBinarioEffettivoPartenzaDescrizione().equals("null"))
            return fermate.getBinarioEffettivoPartenzaDescrizione().trim();
        else if (fermate.getBinarioProgrammatoArrivoDescrizione() != null && !fermate.getBinarioProgrammatoArrivoDescrizione().equals("null"))
            return fermate.getBinarioProgrammatoArrivoDescrizione().trim();
        else if (fermate.getBinarioProgrammatoPartenzaDescrizione() != null && !fermate.getBinarioProgrammatoPartenzaDescrizione().equals("null"))
            return fermate.getBinarioProgrammatoPartenzaDescrizione().trim();

        return "--";
    }
}
