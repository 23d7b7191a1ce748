/*
 * Fills the collapsible "all stops" panel of a search-result row with one inflated sub-row per
 * stop in the train's progress data, in the order returned by getFermate(). The header click
 * listener swaps the panel between GONE and VISIBLE and flips the arrow icon. A boolean preference
 * decides whether anything is built: when it is off, the header is hidden and no rows are created.
 * Each row shows the station, a delay text, the getPlatform text, a departure time and a scheduled
 * time, and every time becomes "--:--" when the train's departure date is not today.
 */
package com.zensavio.fragment.allStops;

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

public class TrainAllStops {

	/**
	 * rowView must already contain the accordion header, arrow and panel views. container is only
	 * the parent for inflation with attachToRoot false, so rows appear only through the addView
	 * call at the end of each iteration.
	 */
	public static void trainAllStops(Context contextView, View rowView, LayoutInflater inflater, ViewGroup container, Soluzioni soluzione, VehiclesList treno, AndamentoTreno dettaglioTreno, String pathStorage) {
		
		RelativeLayout rl_accordionTrainAllStops = rowView.findViewById(R.id.layoutAccordionTrainAllStops);
		final ImageView imageViewTrainAllStopsArrowDown = rowView
				.findViewById(R.id.imageViewTrainAllStopsArrowDown);
		final LinearLayout linearLayoutMovimentTrainResult = rowView
				.findViewById(R.id.layoutTrainAllStops);

		// The toggle starts from whatever visibility the layout gives the panel, so the first
		// click opens it only if the panel starts as GONE.
		rl_accordionTrainAllStops.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (linearLayoutMovimentTrainResult.getVisibility() == android.view.View.GONE) {
					imageViewTrainAllStopsArrowDown.setImageResource(R.drawable.arrow_up_resize);
					linearLayoutMovimentTrainResult.setVisibility(View.VISIBLE);
				}else{
					imageViewTrainAllStopsArrowDown.setImageResource(R.drawable.arrow_down_resize);
					linearLayoutMovimentTrainResult.setVisibility(View.GONE);
				}
			}
		});
		
		SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(contextView);
		// The default is false when the key has never been written, so the panel stays hidden
		// until the user enables the setting.
		boolean allStopTrainPref = sharePref.getBoolean("checkbox_display_all_stop_preference", false);
		if (ManagerParameter.DEBUG) {
			FileManagerLibrary.log(TrainAllStops.class, pathStorage,ManagerParameter.logFileName,"checkbox_display_all_stop_preference <"+allStopTrainPref+">");
		}
		
		if (!allStopTrainPref) {
			rl_accordionTrainAllStops.setVisibility(View.GONE);
		} else {
			// stazioneLetta holds the previous stop's name for the label rule, and trenoLabel
			// becomes non-empty after the first row so the train label is built only once.
			String stazioneLetta = "";
			String trenoLabel = "";
			int indexLoopStazioni = 0;
			for (Fermate stazione : dettaglioTreno.getFermate()) {
				
				View row = inflater.inflate(R.layout.fragment_result_search_result_resume_subview, container, false);
				LinearLayout layoutResumeTrain = row.findViewById(R.id.layoutResumeTrain);
				LinearLayout layoutResumeTrainLabel = row.findViewById(R.id.layoutResumeTrainLabel);
				
				String stazioneValue = stazione.getStazione();
				// times are only shown for trains departing today
				boolean notDepartingToday = !DateTime.checkIfDateIsToday(treno.getOrarioPartenza());
				
				// Even indices get the first colour and odd indices the second, so consecutive
				// rows alternate starting with the first colour.
				if (indexLoopStazioni % 2 == 0) {
					layoutResumeTrain.setBackgroundColor(Color.parseColor("#C3FC7E"));
				}else{
					layoutResumeTrain.setBackgroundColor(Color.parseColor("#80C3FE"));
				}
				
				// The first stop sets stazioneLetta and shows its label. A later stop hides the
				// label when its name differs from the previous one and shows it when the name
				// repeats. Example: stops A, B, B give visible, hidden, visible.
				boolean visibleLabel = true;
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
				
				// Index 0 always shows its label, whatever visibleLabel says.
				if (indexLoopStazioni!=0 && !visibleLabel) {
					layoutResumeTrainLabel.setVisibility(View.GONE);
				}else{
					layoutResumeTrainLabel.setVisibility(View.VISIBLE);
				}
				
				// Only the first row gets the label text. Later rows with a visible label keep the
				// layout's default text. Example: category "REG" and number "1234" give
				// "<strong>REG</strong> - 1234", which renders REG in bold.
				if (trenoLabel.equals("")) {
					String numeroTreno = treno.getNumeroTreno();
					
					String categoriaValueTmp = "<strong>"+treno.getCategoriaDescrizione()+"</strong>";
					
					trenoLabel = categoriaValueTmp+ " - "+numeroTreno;

					Spanned html_Bold = Html.fromHtml(trenoLabel); 
					
					TextView textViewLabelStation = row.findViewById(R.id.textViewResumeLabelStation);
					textViewLabelStation.setText(html_Bold);
				}
				
				TextView resumeStazione = row.findViewById(R.id.textViewResumeStation);
				resumeStazione.setText(stazioneValue);
				
				TextView resumeInfo = row.findViewById(R.id.textViewResumeInfo);
				String minuti = "--:--";
				
				// Examples of the delay text: "0" becomes the in_time string. "-3" has its first
				// character dropped and becomes advance_time plus " 3min". "5" becomes late_time
				// plus " 5min".
				String ritardoMinuti = stazione.getRitardo();
				if (ritardoMinuti.equals("0")) {
					minuti = contextView.getResources().getString(R.string.in_time);
				} else {
					if (ritardoMinuti.contains("-")) {
						minuti = contextView.getResources().getString(R.string.advance_time) + " "
								+ ritardoMinuti.substring(1, ritardoMinuti.length()) + "min";
					} else {
						minuti = contextView.getResources().getString(R.string.late_time) + " " + ritardoMinuti
								+ "min";
					}
				}
				
				// For trains not departing today, this overrides whatever delay text was computed
				// above.
				if (notDepartingToday) {
					minuti = "--:--";
				}
				
				resumeInfo.setText(minuti);
				
				TextView textViewBinary = row.findViewById(R.id.textViewResumeBinary);
				textViewBinary.setText(MovimentTrain.getPlatform(stazione));
				
				TextView textViewResumeDeparture = row.findViewById(R.id.textViewResumeDeparture);
				String orarioPartenza = "--:--";
				
				// The literal string "null" is treated like a missing value. The epoch value is
				// formatted with an explicit ISO-like pattern before the time part is extracted.
				if (stazione.getPartenzaReale() != null && !stazione.getPartenzaReale().equals("null")) {
					String dataNoUnix = DateTimeLibrary.convertTimeUnixToDate(stazione.getPartenzaReale(),new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
					orarioPartenza = DateTime.extractTimeFromDateTime(dataNoUnix);
					// The empty branch keeps the extracted time. A null, empty or "null" result
					// falls back to "--:--".
					if (orarioPartenza != null
							&& !orarioPartenza.equals("")
							&& !orarioPartenza.equals("null")) {
					} else {
						orarioPartenza = "--:--";
					}
				} 
				
				if (notDepartingToday) {
					orarioPartenza = "--:--";
				}
				
				textViewResumeDeparture.setText(orarioPartenza);
				
				TextView textViewResumeArrival = row.findViewById(R.id.textViewResumeArrival);
				String orarioArrivo = "--:--";
				
				// The arrival column uses the scheduled value through DateTime's own
				// single-argument converter rather than DateTimeLibrary.
				if (stazione.getProgrammata() != null && !stazione.getProgrammata().equals("null")) {
					String data = DateTime.convertTimeUnixToDate(stazione.getProgrammata());
					orarioArrivo = DateTime.extractTimeFromDateTime(data);
					
					if (orarioArrivo != null && !orarioArrivo.equals("")
							&& !orarioArrivo.equals("null")) {
					} else {
						orarioArrivo = "--:--";
					}
					
				}

				
				
				if (notDepartingToday) {
					orarioArrivo = "--:--";
				}
				
				textViewResumeArrival.setText(orarioArrivo);

				// Each call appends rows, and nothing here removes earlier children from the
				// panel.
				linearLayoutMovimentTrainResult.addView(row);
				
				indexLoopStazioni++;
			}
		}
	}
	
}
