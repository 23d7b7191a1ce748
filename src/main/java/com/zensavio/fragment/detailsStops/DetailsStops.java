/*
 * Builds the collapsible "stop details" panel of a search-result row for the stretch of the route
 * between two stops. The stretch starts at the first stop whose name contains the train's origin
 * or the searched departure station, and it ends at the first later stop containing the
 * destination or the searched arrival station. Like the all-stops panel, its header toggles
 * visibility and is hidden entirely when the controlling preference is off. Each detail row shows
 * scheduled and actual arrival and departure times, a platform text and a marker icon. Actual
 * times are coloured by comparing them with scheduled ones through DateTime.checkTwoTime, and all
 * times become "--:--" when the train does not depart today.
 */
package com.zensavio.fragment.detailsStops;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.datetime.DateTimeLibrary;
import com.filemanager.FileManagerLibrary;
import com.zensavio.R;
import com.zensavio.bean.AndamentoTreno;
import com.zensavio.bean.Fermate;
import com.zensavio.bean.Soluzioni;
import com.zensavio.bean.VehiclesList;
import com.zensavio.fragment.movimentTrain.MovimentTrain;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.utility.DateTime;

import java.text.SimpleDateFormat;

public class DetailsStops {

	/**
	 * stazionePartenza, stazioneArrivo, treno.getOrigine() and treno.getDestinazione() are all
	 * lower-cased, so each must be non-null or the loop throws.
	 */
	public static void detailsStops(Context contextView, View rowView, LayoutInflater inflater, ViewGroup container, Soluzioni soluzione, VehiclesList treno, AndamentoTreno dettaglioTreno, String stazionePartenza, String stazioneArrivo, String pathStorage) {
		
		RelativeLayout rl_accordionTrainStopsDetails = rowView
				.findViewById(R.id.layoutAccordionTrainStopsDetails);
		final ImageView imageViewTrainStopsDetailsArrowDown = rowView
				.findViewById(R.id.imageViewTrainStopsDetailsArrowDown);
		
		final LinearLayout layoutTrainStopsDetails = rowView
				.findViewById(R.id.layoutTrainStopsDetails);

		rl_accordionTrainStopsDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (layoutTrainStopsDetails.getVisibility() == android.view.View.GONE) {
					imageViewTrainStopsDetailsArrowDown.setImageResource(R.drawable.arrow_up_resize);
					layoutTrainStopsDetails.setVisibility(View.VISIBLE);
				}else{
					imageViewTrainStopsDetailsArrowDown.setImageResource(R.drawable.arrow_down_resize);
					layoutTrainStopsDetails.setVisibility(View.GONE);
				}
				
			}
		});
		
		
		SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(contextView);
		// The preference defaults to false, so the panel is hidden unless the user has enabled it.
		boolean displayDetailStopTrainPref = sharePref.getBoolean("checkbox_display_detail_stop_preference", false);
		
		if (ManagerParameter.DEBUG) {
			FileManagerLibrary.log(DetailsStops.class, pathStorage,ManagerParameter.logFileName,"checkbox_display_detail_stop_preference <"+displayDetailStopTrainPref+">");
		}
		
		if (!displayDetailStopTrainPref) {
			rl_accordionTrainStopsDetails.setVisibility(View.GONE);
		} else {
			
			String stazionePartenzaSearch = "";
			boolean trovatoPartenza = false;
			
			String stazioneLetta = "";
			String categoriaCaricata = "";
			boolean visibleLabel = true;
			int indexLoopStazioni = 0;
			
			
			for (Fermate stazione : dettaglioTreno.getFermate()) {
				
				String stazioneValue = stazione.getStazione();
				if (!stazionePartenzaSearch.equals("")
						&& !stazioneValue
								.toLowerCase()
								.equals(stazionePartenzaSearch.toLowerCase())) {
					continue;
				}

				if (!stazionePartenzaSearch.equals("")
						&& stazioneValue.toLowerCase().equals(
								stazionePartenzaSearch.toLowerCase())) {
				}

				// stops are listed from the departure station onwards
				if (stazioneValue.toLowerCase().contains(
						treno.getOrigine().toLowerCase())
						|| stazioneValue.toLowerCase().contains(
								stazionePartenza.toLowerCase().trim())) {
					// Matching is a case-insensitive substring test, so a search for "Firenze"
					// matches "Firenze SMN". Once set, trovatoPartenza stays true for the rest of
					// the loop. Example: for stops A, Firenze SMN, B with that search, A is
					// skipped and rows start at Firenze SMN.
					trovatoPartenza = true;
					
				}

				// Skipped stops still advance indexLoopStazioni, so the first displayed row can
				// have a non-zero index. Its label is still shown because stazioneLetta is empty
				// at that point and visibleLabel stays true.
				if (!trovatoPartenza) {
					indexLoopStazioni++;
					continue;
				}
				
				View row = inflater.inflate(R.layout.fragment_result_search_result_details_subview, container, false);
				LinearLayout layoutTypeTrainDetails = row.findViewById(R.id.layoutTypeTrainDetails);
				ImageView imageViewDetailsStops = row.findViewById(R.id.imageViewDetailsStops);

				// times are only shown for trains departing today
				boolean notDepartingToday = !DateTime.checkIfDateIsToday(treno.getOrarioPartenza());
				
				
				// visibleLabel is reset for every row, then set by the same previous-name rule
				// used in the all-stops panel.
				visibleLabel = true;
				if (stazioneLetta.equals("")) {
					stazioneLetta = stazioneValue;
					visibleLabel = true;
				}else{
					if (!stazioneLetta.equals(stazioneValue)) {
						stazioneLetta = stazioneValue;
						visibleLabel = false;
					}else{
						visibleLabel = true;
					}
				}
				
				
				if (indexLoopStazioni!=0 && !visibleLabel) {
					layoutTypeTrainDetails.setVisibility(View.GONE);
				}else{
					layoutTypeTrainDetails.setVisibility(View.VISIBLE);
				}
				
				
				// The train label is written only into the first displayed row.
				if (categoriaCaricata.equals("")) {
					String numeroTreno = treno.getNumeroTreno();
					
					String categoriaValueTmp = "<strong>"+treno.getCategoriaDescrizione()+"</strong>";
					
					categoriaCaricata = categoriaValueTmp+ " - "+numeroTreno;

					Spanned html_Bold = Html.fromHtml(categoriaCaricata); 
					
					TextView typeTrainDetails = row.findViewById(R.id.textViewTypeDetails);
					typeTrainDetails.setText(html_Bold);
				}
				
				TextView textViewStation = row.findViewById(R.id.textViewStation);
				textViewStation.setText(stazioneValue);

				TextView textViewTimeRealArrival = row.findViewById(R.id.textViewTimeRealArrival);
				String hourArrivoReale = "";
				// When the scheduled value is missing, the view keeps its layout text and
				// hourArrivoReale stays empty. That empty string is what the arrival comparison
				// below receives.
				if (stazione.getProgrammata() != null
						&& !stazione.getProgrammata().equals("null")) {
					String dataNoUnix = DateTimeLibrary.convertTimeUnixToDate(stazione.getProgrammata(),new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
					hourArrivoReale = DateTime
							.extractTimeFromDateTime(dataNoUnix);
					
					if (notDepartingToday) {
						hourArrivoReale = "--:--";
					}
					
					textViewTimeRealArrival.setText(hourArrivoReale);
				}

				
				
				String hourEffectiveArrival = "";
				if (stazione.getEffettiva() != null
						&& !stazione.getEffettiva().equals("null")) {
					String dataNoUnix = DateTime.convertTimeUnixToDate(stazione.getEffettiva());
					hourEffectiveArrival = DateTime
							.extractTimeFromDateTime(dataNoUnix);
					if (notDepartingToday) {
						hourEffectiveArrival = "--:--";
					}
					TextView textViewTimeEffectiveArrival = row.findViewById(R.id.textViewTimeEffectiveArrival);
					textViewTimeEffectiveArrival.setText(hourEffectiveArrival);
					
					// The colour is set only for today's trains. A result equal to
					// ConfrontoTime.ritardo turns the actual time red, and any other result turns
					// it green.
					if (!notDepartingToday) {
						String confrontoPartenza = DateTime.checkTwoTime(hourEffectiveArrival, hourArrivoReale);
						if (confrontoPartenza.equals(ManagerParameter.ConfrontoTime.ritardo.toString())) {
							textViewTimeEffectiveArrival.setTextColor(Color.parseColor("#FD0000"));
						}else{
							textViewTimeEffectiveArrival.setTextColor(Color.parseColor("#007B11"));
						}
					}
					
					
				}

				
				
				// The scheduled departure comes from getPartenza_teorica and uses DateTime's
				// converter. Its result is what the actual departure time is compared against.
				String hourDepartureReale = "";
				if (stazione.getPartenza_teorica() != null
						&& !stazione.getPartenza_teorica().equals("null")) {
					hourDepartureReale = DateTime.extractTimeFromDateTime(DateTime
							.convertTimeUnixToDate(stazione
									.getPartenza_teorica()));
					
					if (notDepartingToday) {
						hourDepartureReale = "--:--";
					}
					TextView textViewTimeRealDeparture = row.findViewById(R.id.textViewTimeRealDeparture);
					textViewTimeRealDeparture.setText(hourDepartureReale);
					
				}


				String hourEffectiveDeparture = "";
				if (stazione.getPartenzaReale() != null
						&& !stazione.getPartenzaReale().equals("null")) {
					hourEffectiveDeparture = DateTime
							.extractTimeFromDateTime(DateTime
									.convertTimeUnixToDate(stazione
											.getPartenzaReale()));
					if (notDepartingToday) {
						hourEffectiveDeparture = "--:--";
					}
					TextView textViewTimeEffectiveDeparture = row.findViewById(R.id.textViewTimeEffectiveDeparture);
					textViewTimeEffectiveDeparture.setText(hourEffectiveDeparture);
					
					if (!notDepartingToday) {
						String confrontoPartenza = DateTime.checkTwoTime(hourEffectiveDeparture, hourDepartureReale);
						if (confrontoPartenza.equals(ManagerParameter.ConfrontoTime.ritardo.toString())) {
							textViewTimeEffectiveDeparture.setTextColor(Color.parseColor("#FD0000"));
						}else{
							textViewTimeEffectiveDeparture.setTextColor(Color.parseColor("#007B11"));
						}
					}
					
				}else {
					// A stop with no actual departure value gets the unchecked marker. Otherwise
					// the marker keeps the layout's default image.
					imageViewDetailsStops.setImageResource(R.drawable.radiobutton_unchecked);
				}

				// Trains not departing today always show the unchecked marker, whatever the times
				// say.
				if (notDepartingToday) {
					imageViewDetailsStops.setImageResource(R.drawable.radiobutton_unchecked);
				}
				
				TextView textViewBinary = row.findViewById(R.id.textViewDetailsBinary);
				textViewBinary.setText(MovimentTrain.getPlatform(stazione));

				

				layoutTrainStopsDetails.addView(row);
				
				// stop after the arrival station
				if (stazioneValue.toLowerCase().contains(
						treno.getDestinazione().toLowerCase())
						|| stazioneValue.toLowerCase().contains(
								stazioneArrivo.toLowerCase().trim())) {
					// The break comes after addView, so the matching arrival stop is included. If
					// no later stop matches, every remaining stop is listed.
					break;
				}
				// On the break this increment is skipped, which does not matter because the loop
				// ends there.
				indexLoopStazioni++;
			}
			
		}
	}
	
}
