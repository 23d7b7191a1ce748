/*
 * Supplies station-name suggestions to an AutoCompleteTextView for either the departure field
 * ("go") or the arrival field. Its filter runs on a background thread: it first searches the local
 * station file and, only if that finds nothing, sends a request through VolleyConnection and waits
 * for the shared response list, then parses its "name|id" lines. The matching names become the
 * dropdown items, and each name-to-id pair is put in the static ManagerParameter map for that
 * field, where the id can be found once a name is picked. publishResults swaps in the new list on
 * the UI thread and then refreshes or invalidates the dropdown.
 */
package com.zensavio.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.filemanager.FileManagerLibrary;
import com.zensavio.R;
import com.zensavio.connection.VolleyConnection;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.utility.FileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<String>
{   
	private final String TAG = this.getClass().getSimpleName();
	
    /**
     * Starts empty, so getCount is 0 until the first filter publishes; publishResults replaces the
     * whole list rather than changing it in place.
     */
    private List<String> suggestions = new ArrayList<String>();
    /**
     * "go" selects the departure map, and any other value selects the arrival map.
     */
    private String nameFilter;
    private String path;
    
    public SuggestionAdapter(Activity context, String nameFilter, AutoCompleteTextView actvAutoComplete)
    {
        super(context, R.layout.custom_dropdown_list);
        this.nameFilter = nameFilter;
        
        // Building an adapter replaces its field's static map with a fresh empty one, discarding
        // ids stored by any earlier adapter for that field.
        if(nameFilter.equals("go"))
        {
        	ManagerParameter.suggestionAutoCompleteDeparture = new HashMap<String, String>();
        }
        else
        	ManagerParameter.suggestionAutoCompleteArrival = new HashMap<String, String>();
        
        path = ManagerParameter.pathExternalStorage+"/"+ManagerParameter.pathStorage;
    }

    @Override
    public int getCount()
    {
        // getCount and getItem read suggestions instead of ArrayAdapter's own list, which is never
        // filled here.
        return suggestions.size();

    }

    @Override
    public String getItem(int position)
    {
        return suggestions.get(position);
    }
     
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            LayoutInflater inflater = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // Inflating against the parent with attachToRoot false applies the layout params of
            // the XML root while leaving the adapter view to add the row.
            view = inflater.inflate(R.layout.custom_dropdown_list, parent, false);
        }
        
        TextView txtSuggestion = view.findViewById(R.id.textDropDownList);
        
        // An out-of-range position is caught and ignored, and the row keeps whatever text it
        // showed before.
        try
        {
        	txtSuggestion.setText(suggestions.get(position));
        }            
        catch(IndexOutOfBoundsException e)
        {
        }
        
        return view;
    }
    
    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                
                // Only constraints of two or more characters search; null or shorter input returns
                // empty FilterResults, with null values and count 0.
                if (constraint != null && constraint.length() > 1)
                {
                	List<SuggestGetSet>temp = new ArrayList<SuggestGetSet>();
                	
                    // When the station file is absent, temp stays empty and the network lookup
                    // below runs.
                    if(FileManagerLibrary.getExistFile(path, ManagerParameter.stationFileName))
                    	temp=FileManager.getStationIdFromFile(path, ManagerParameter.stationFileName, constraint.toString());
                    
                    if(temp.size()==0)
                    {
                    	temp = new ArrayList<SuggestGetSet>();
                    	
                    	// The typed text is URI-encoded and appended as the last path segment of
                    	// the autocomplete URL.
                    	VolleyConnection.httpGetList(getContext(), ManagerParameter.httpUrlStationAutoComplete+"/"+Uri.encode(constraint.toString()));
                    	
                    	// waits until the request has filled the response list
                    	while(VolleyConnection.getResponseList().isEmpty())
                    	{}
                    	
                    	// The response is copied so that the loop does not iterate over the shared
                    	// list while VolleyConnection may still change it.
                    	List<String> listJsonOrigin = new ArrayList<>(VolleyConnection.getResponseList());
                    	
                   		for(String line : listJsonOrigin)
                   		{
                   			// An "ERROR" line ends parsing; any entries parsed before it are kept.
                   			if(line.equals("ERROR"))
                   			{
                   				break;
                   			}
                   			
                   			// Lines must split into exactly two parts; "Roma Termini | 123" yields
                   			// the name "Roma Termini" and the id "123", and other lines are
                   			// skipped.
                   			String[] lineParts = line.split("\\|");
                   			if(lineParts.length==2)
           					{
                   				String id=lineParts[1].replaceAll("^\\s+|\\s+$", "").trim();
                   				String name=lineParts[0].replaceAll("^\\s+|\\s+$", "").trim();
                   				
                   				// The match is a case-sensitive prefix test, so typing "ro" does
                   				// not keep "Roma".
                   				if(name.startsWith(constraint.toString()))
                   					temp.add(new SuggestGetSet(id, name));
                   			}
						}
                   		
                    }                        
                    
                    // This runs off the UI thread, so a new list is filled here and publishResults
                    // hands it to getCount and getView on the UI thread.
                    List<String> found = new ArrayList<String>();
                    for(int i=0;i<temp.size();i++)
                    {
                        found.add(temp.get(i).getNameStation());
                        
                        // The map is keyed by name, so duplicate station names keep the id seen
                        // last.
                        if(nameFilter.equals("go"))
                        	ManagerParameter.suggestionAutoCompleteDeparture.put(temp.get(i).getNameStation(), temp.get(i).getIdStation());
                        else
                        	ManagerParameter.suggestionAutoCompleteArrival.put(temp.get(i).getNameStation(), temp.get(i).getIdStation());
                    }
                    
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // A short constraint leaves values null, so the previous suggestions stay; a count
                // of 0 invalidates the dropdown instead of refreshing it.
                if (results != null && results.values != null)
                    suggestions = (List<String>) results.values;
                if (results != null && results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }   
        };
    }
}
