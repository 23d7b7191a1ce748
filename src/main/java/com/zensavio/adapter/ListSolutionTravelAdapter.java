/*
 * Turns each travel solution in a SoluzioniList into a row that summarises its vehicles: the
 * category and train number of every leg, the duration, the first leg's departure and the last
 * leg's arrival times and stations, and the number of changes. Rows cache their TextViews in a
 * ViewHolderList tag. Times come from date-time strings containing "T"; the private substring
 * helpers keep the part after "T" and drop its last three characters, and a "*" is appended when
 * DateTime.checkIfDateIsToday reports that the date is not today. The change count is drawn black
 * when it is zero and red otherwise.
 */
package com.zensavio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensavio.R;
import com.zensavio.bean.Soluzioni;
import com.zensavio.bean.SoluzioniList;
import com.zensavio.bean.VehiclesList;
import com.zensavio.utility.DateTime;

import java.util.List;

public class ListSolutionTravelAdapter extends BaseAdapter 
{	
	private SoluzioniList soluzioniList;
	private Context context;
	
	public ListSolutionTravelAdapter(SoluzioniList soluzioniList, Context context) 
	{
			this.soluzioniList = soluzioniList;
			this.context=context;	     
	}

	@Override
	public int getCount() {
		return soluzioniList.getSoluzioni().size();
	}

	@Override
	public Soluzioni getItem(int position) {
		return soluzioniList.getSoluzioni().get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int positionSelec, View viewSelect, ViewGroup parent) {
		
	    ViewHolderList viewHolderList= null;
	    
		Soluzioni solutions = soluzioniList.getSoluzioni().get(positionSelec);
		
		// Every branch below reads vehiclesList.get(0), so each solution needs at least one
		// vehicle; an empty list throws IndexOutOfBoundsException.
		List<VehiclesList> vehiclesList = solutions.getVehicles();
		
		if (viewSelect == null) 
		{
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewSelect = inflater.inflate(R.layout.solution_travel, null);
			
			viewHolderList = new ViewHolderList();
			viewHolderList.textViewCategoryTrain = viewSelect.findViewById(R.id.textViewCategoryTrain);
			viewHolderList.textViewDuration = viewSelect.findViewById(R.id.textViewDurationSearch);
			viewHolderList.textViewStartTime = viewSelect.findViewById(R.id.textViewDepartureTimeSearch);
			viewHolderList.textViewArriveTime = viewSelect.findViewById(R.id.textViewArrivalTimeSearch);
			viewHolderList.textViewStartStation = viewSelect.findViewById(R.id.textViewDepartureStationSearch);
			viewHolderList.textViewArriveStation = viewSelect.findViewById(R.id.textViewArrivalStationSearch);
			viewHolderList.textViewChangeNumber = viewSelect.findViewById(R.id.textViewChangeNumber);
			viewHolderList.textViewChange=viewSelect.findViewById(R.id.textViewChange);
			viewSelect.setTag(viewHolderList);
		}
		else
			viewHolderList = (ViewHolderList)viewSelect.getTag();
			
		viewHolderList.textViewChange.setText(context.getResources().getString(R.string.changes));
		
		// Changes are legs minus one: three vehicles give 2 and a single vehicle gives 0.
		int changeNumber = vehiclesList.size()-1;
        
		Spanned spanned;		
		if(changeNumber>0)
		{
			String category = "";
			String treno = "";
			String trains = "";
			// Each leg appends "<strong>CAT</strong> - NUM/", and the trailing slash is cut
			// afterwards; legs A 123 and B 456 give "<strong>A</strong> - 123/<strong>B</strong> -
			// 456", which Html.fromHtml renders with bold categories.
			for(VehiclesList vehicle : vehiclesList)
			{
				 treno = vehicle.getNumeroTreno();
				 category = "<strong>"+vehicle.getCategoriaDescrizione()+"</strong>";
				 trains = trains+category+" - "+treno+"/";
			}
			// The category variable is reused to hold the joined string without its final "/".
			category = trains.substring(0, trains.length()-1);
			spanned=Html.fromHtml(category);
			
		}
		else
		{
			String treno = vehiclesList.get(0).getNumeroTreno();
			String category = "<strong>"+vehiclesList.get(0).getCategoriaDescrizione()+"</strong>";
			treno = category + " - " + treno;
			spanned=Html.fromHtml(treno);			
			
		}
		
		
		viewHolderList.textViewCategoryTrain.setText(spanned);
		viewHolderList.textViewDuration.setText(solutions.getDurata());
		
		// Departure time and station come from the first vehicle, while arrival time and station
		// come from the last one, so intermediate legs only appear in the category line.
		String dateAndTimeStart = vehiclesList.get(0).getOrarioPartenza();
		// A value whose time part is 08:15:00 gives "08:15:00" here and "08:15" after
		// subDateTimeStr, shown as "08:15*" when the date is not today.
		String timeStartTrip = subTimeStr(dateAndTimeStart);
		subDateStr(dateAndTimeStart);
		
		if(!DateTime.checkIfDateIsToday(dateAndTimeStart))
		{
			viewHolderList.textViewStartTime.setText(subDateTimeStr(timeStartTrip)+"*");
		}
		else
			viewHolderList.textViewStartTime.setText(subDateTimeStr(timeStartTrip));
		

			
		String dateAndTimeArrive = vehiclesList.get(vehiclesList.size() - 1).getOrarioArrivo();		
		String timeArriveTrip = subTimeStr(dateAndTimeArrive);		
		
		if(!DateTime.checkIfDateIsToday(dateAndTimeArrive))
		{
			viewHolderList.textViewArriveTime.setText(subDateTimeStr(timeArriveTrip)+"*");
		}
		else
			viewHolderList.textViewArriveTime.setText(subDateTimeStr(timeArriveTrip));
		
		viewHolderList.textViewStartStation.setText(vehiclesList.get(0).getOrigine());
		
		viewHolderList.textViewArriveStation.setText(vehiclesList.get(vehiclesList.size() - 1).getDestinazione());
		
		
		// Black marks a direct solution and red marks one or more changes; the number itself is
		// set just below.
		if(changeNumber==0)
		{
			viewHolderList.textViewChangeNumber.setTextColor(Color.parseColor("#000000"));
		}
		else
			viewHolderList.textViewChangeNumber.setTextColor(Color.parseColor("#FF0000"));
		
		viewHolderList.textViewChangeNumber.setText(Integer.toString(changeNumber));
        viewHolderList.position = positionSelec;
        	
		return viewSelect;
	}
	
	/**
	 * Returns the text after the first "T"; with no "T", indexOf gives -1 and the whole string
	 * comes back unchanged.
	 */
	private String subTimeStr(String date)
	{
		return date.substring(date.indexOf("T")+1);
	}
	
	private String subDateStr(String date)
	{
		// With no "T", the end index becomes -1 and substring throws
		// StringIndexOutOfBoundsException.
		return date.substring(0,date.indexOf("T"));
	}
	
	private String subDateTimeStr(String date)
	{
		// Drops the last three characters, for example the seconds in "08:15:00" to give "08:15";
		// strings shorter than three characters throw.
		return date.substring(0,date.length()-3);
	}

}
