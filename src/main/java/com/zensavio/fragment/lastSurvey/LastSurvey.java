/*
 * Fills three train-detail views: the delay summary, the station where the train was last
 * detected, and the time of that detection. The delay text is the first compRitardo entry. When
 * the app language is not Italian, its Italian words are translated, and its wording sets the text
 * colour. Station and time are written only once both are non-empty. If the first selected vehicle
 * does not depart today, every value becomes a dash placeholder.
 */
package com.zensavio.fragment.lastSurvey;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zensavio.R;
import com.zensavio.bean.AndamentoTreno;
import com.zensavio.bean.Fermate;
import com.zensavio.bean.VehiclesList;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.utility.DateTime;

import java.util.List;

public class LastSurvey {
    public static void lastSurvey(Activity activity, List<VehiclesList> vehiclesListTrainSelected, AndamentoTreno andamentoTreno, View view) {
        TextView textViewTrainLate;
        TextView textViewTrainWhereIsIt;
        TextView textViewTrainLastSurvey;

        textViewTrainLate = view.findViewById(R.id.textViewTrainLate);
        textViewTrainWhereIsIt = view.findViewById(R.id.textViewTrainWhereIsIt);
        textViewTrainLastSurvey = view.findViewById(R.id.textViewTrainLastSurvey);

        // Only the first vehicle of the list is read, so the list must hold at least one entry;
        // get(0) throws on an empty list.
        boolean notDepartingToday = !DateTime.checkIfDateIsToday(vehiclesListTrainSelected.get(0).getOrarioPartenza());

        // The body reads only train-level fields of andamentoTreno, never the current stop, so
        // each pass computes the same values. The loop ends at the first pass that writes station
        // and time.
        for (Fermate fermate : andamentoTreno.getFermate()) {
            String oraUltimoRilevamento = andamentoTreno.getOraUltimoRilevamento();
            // With no detection time every pass is skipped, and none of the three views is
            // written.
            if (oraUltimoRilevamento == null) {
                continue;
            }
            String lastSurveyTime;
            try {
                lastSurveyTime = DateTime.extractTimeFromDateTime(DateTime.convertTimeUnixToDate(oraUltimoRilevamento));
            } catch (NumberFormatException e) {
                lastSurveyTime = DateTime.extractTimeFromDateTime("--:--");
            }
            String stazioneUltimoRilevamento = andamentoTreno.getStazioneUltimoRilevamento();

            String arrivalText;
            String departureText;
            String compRitardo = andamentoTreno.getCompRitardo()[0];
            String delayText;
            try {
                // Replaces the feed's Italian words for early, late and on time with localized
                // strings. A null compRitardo or language throws here and is handled by the catch
                // below.
                if (!ManagerParameter.language.equals("it")) {
                    compRitardo = compRitardo.replaceAll("anticipo", activity.getResources().getString(R.string.advance));
                    compRitardo = compRitardo.replaceAll("ritardo", activity.getResources().getString(R.string.delay));
                    compRitardo = compRitardo.replaceAll("orario", activity.getResources().getString(R.string.in_time));
                }

                delayText = activity.getResources().getString(R.string.station_travel) + " " + compRitardo;
                if (notDepartingToday) {
                    delayText = activity.getResources().getString(R.string.station_travel) + " --:--";
                }

                textViewTrainLate.setText(delayText);

                // Colour follows the wording in either language: red for late, green for early.
                // On-time text and the placeholder keep the view's current colour.
                if (delayText.contains("rit") || delayText.contains("dela")) {
                    textViewTrainLate.setTextColor(Color.parseColor("#FD0000"));
                } else {
                    if (delayText.contains("ant") || delayText.contains("adv")) {
                        textViewTrainLate.setTextColor(Color.parseColor("#007B11"));
                    }
                }
            } catch (NullPointerException w) {
                delayText = activity.getResources().getString(R.string.station_travel) + " --";
                textViewTrainLate.setText(delayText);
            }

            if (!stazioneUltimoRilevamento.equals("") && !lastSurveyTime.equals("")) {
                arrivalText = activity.getResources().getString(R.string.time) + " " + lastSurveyTime;
                departureText = activity.getResources().getString(R.string.train_where_is) + " " + stazioneUltimoRilevamento;

                if (notDepartingToday) {
                    arrivalText = activity.getResources().getString(R.string.time) + " --:--";
                    departureText = activity.getResources().getString(R.string.train_where_is) + " --:--";
                }
                textViewTrainWhereIsIt.setText(departureText);
                textViewTrainLastSurvey.setText(arrivalText);

                break;
            }
        }
    }
}
