/*
 * Sets up the collapsible origin-train section of a result screen. A tap on the header toggles the
 * content layout and swaps the arrow icon; this listener is attached whether or not the section is
 * shown. A boolean preference, off by default, decides whether the header stays visible. When it
 * is on, one row is appended holding the train category and number plus the run's own origin and
 * destination.
 */
package com.zensavio.fragment.originTrain;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanager.FileManagerLibrary;
import com.zensavio.R;
import com.zensavio.bean.AndamentoTreno;
import com.zensavio.bean.Soluzioni;
import com.zensavio.bean.VehiclesList;
import com.zensavio.initialize.ManagerParameter;

public class OriginTrain {

    public static void originTrain(Context context, View view, LayoutInflater inflater, ViewGroup container, Soluzioni soluzioni, VehiclesList vehiclesList, AndamentoTreno andamentoTreno, String pathStorage) {
        RelativeLayout relativeLayoutResumeOriginTrainTitle;
        View relativeLayout;
        TextView textViewStationTime, textViewStationTrain, textViewOriginArrivalStation;
        LinearLayout layoutOriginTrain;
        ImageView imageViewArrowDown;

        relativeLayoutResumeOriginTrainTitle = view.findViewById(R.id.layoutAccordionOriginTrain);
        imageViewArrowDown = view.findViewById(R.id.imageViewArrowDown);
        layoutOriginTrain = view.findViewById(R.id.layoutOriginTrain);

        relativeLayoutResumeOriginTrainTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GONE counts as collapsed. GONE opens the section with the up arrow, and any
                // other state closes it with the down arrow.
                if (layoutOriginTrain.getVisibility() == View.GONE) {
                    imageViewArrowDown.setImageResource(R.drawable.arrow_up_resize);
                    layoutOriginTrain.setVisibility(View.VISIBLE);
                } else {
                    imageViewArrowDown.setImageResource(R.drawable.arrow_down_resize);
                    layoutOriginTrain.setVisibility(View.GONE);
                }
            }
        });

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // The preference is read on every call, so a change takes effect the next time this method
        // runs. An unset key reads as false and hides the section.
        final boolean checkbox_origin_station_preference = sharedPref.getBoolean(
                "checkbox_origin_station_preference", false);

        if (ManagerParameter.DEBUG)
            FileManagerLibrary.log(OriginTrain.class, pathStorage, ManagerParameter.logFileName, "checkbox_origin_station_preference <" + checkbox_origin_station_preference + ">");

        // No row is added in this branch, and the header that toggles the content is hidden.
        if (!checkbox_origin_station_preference) {
            relativeLayoutResumeOriginTrainTitle.setVisibility(View.GONE);
        } else {
            // Both endpoints come from andamentoTreno rather than from vehiclesList.
            String trainDepartureStation = andamentoTreno.getOrigine();
            String trainArrivalStation = andamentoTreno.getDestinazione();

            relativeLayout = inflater.inflate(R.layout.fragment_resul_search_station_origin_subview, container, false);
            textViewStationTrain = relativeLayout.findViewById(R.id.textViewTypeOriginTrain);
            textViewStationTime = relativeLayout.findViewById(R.id.textViewOriginDepartureStation);
            textViewOriginArrivalStation = relativeLayout.findViewById(R.id.textViewOriginArrivalStation);

            String trainNumber = vehiclesList.getNumeroTreno();
            trainNumber = "<strong>" + vehiclesList.getCategoriaDescrizione() + "</strong>" + " - " + trainNumber;

            Spanned result;
            result = Html.fromHtml(trainNumber);

            textViewStationTrain.setText(result);
            textViewStationTime.setText(trainDepartureStation);
            textViewOriginArrivalStation.setText(trainArrivalStation);

            // Each call appends one more row; the container is not cleared first.
            layoutOriginTrain.addView(relativeLayout);
        }
    }
}
