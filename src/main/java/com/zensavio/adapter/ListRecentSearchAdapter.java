/*
 * Binds each stored recent search, a string whose two parts are separated by "|", to a row showing
 * its from and to halves, and lets the user delete an entry through the row's trash icon. Rows are
 * inflated once, and their child views are cached in a ViewHolderListRecent kept as the row's tag,
 * so recycled rows skip the lookups. A deletion removes the entry from the shared list, rewrites
 * the recent-search file under the given path from the entries that remain, and then refreshes
 * both the adapter and the ListView.
 */
package com.zensavio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanager.FileManagerLibrary;
import com.zensavio.R;
import com.zensavio.initialize.ManagerParameter;

import java.util.List;
import java.util.regex.Pattern;

public class ListRecentSearchAdapter extends BaseAdapter 
{	
	/**
	 * The constructor stores the caller's list reference, so removals made by the trash listener
	 * are visible to whoever else holds that list.
	 */
	private List<String> listRecent;
	private Context context;
	private Activity activity;
	private ListView listSolutionTravelRecentSearch;
	/**
	 * Directory of the recent-search file, used with ManagerParameter.recentSearchFileName when
	 * the file is deleted and rewritten.
	 */
	private String path;
	
	public ListRecentSearchAdapter(List<String> listRecent, Activity activity, Context context, ListView listView, String path) 
	{
			this.listRecent = listRecent;
			this.activity=activity;
			this.context=context;
	        this.listSolutionTravelRecentSearch = listView;
	        this.path=path;
	}

	@Override
	public int getCount() {
		return listRecent.size();
	}

	@Override
	public String getItem(int position) {
		return listRecent.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int positionSelec, View viewSelect, ViewGroup parent) {
		
	    ViewHolderListRecent viewHolderListRecent = null;
	    
		String recentString = listRecent.get(positionSelec);
				
		if (viewSelect == null) 
		{
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewSelect = inflater.inflate(R.layout.recent_search, null);
								
			viewHolderListRecent = new ViewHolderListRecent();
			viewHolderListRecent.textViewFromRecentSearch = viewSelect.findViewById(R.id.textViewFromRecentSearch);
			viewHolderListRecent.textViewToRecentSearch = viewSelect.findViewById(R.id.textViewToRecentSearch);
			viewHolderListRecent.trashImageView=viewSelect.findViewById(R.id.imageViewTrash);
			
			// The holder is stored as the tag so that the else branch can reuse it when the
			// ListView hands back a recycled row.
			viewSelect.setTag(viewHolderListRecent);
		}
		else
			viewHolderListRecent = (ViewHolderListRecent)viewSelect.getTag();
		
		
		// Pattern.quote is needed because a bare "|" is regex alternation and would split between
		// every character; "Roma|Milano" gives ["Roma", "Milano"], while an entry without "|"
		// yields one element and recentSearch[1] throws ArrayIndexOutOfBoundsException.
		String [] recentSearch = recentString.split(Pattern.quote("|"));
		 		
        viewHolderListRecent.textViewFromRecentSearch.setText(recentSearch[0]);
        viewHolderListRecent.textViewToRecentSearch.setText(recentSearch[1]);
		
        // A new listener is set on every bind and replaces the one from the row's previous
        // position, so a recycled row deletes the entry it now shows.
        viewHolderListRecent.trashImageView.setOnClickListener(new View.OnClickListener()
        {	
			@Override
			public void onClick(View v) 
			{
				// The int overload removes by index, and later entries shift down by one.
				listRecent.remove(positionSelec);
				// The file is deleted and rebuilt from the remaining entries in list order rather
				// than edited in place; when the list becomes empty, the loop writes nothing and
				// no file is left.
				FileManagerLibrary.deleteFile(path, ManagerParameter.recentSearchFileName);
				
				for(int i=0;i<listRecent.size();i++)
				{	
					FileManagerLibrary.saveFile(path, ManagerParameter.recentSearchFileName, listRecent.get(i), true);
				}
				// The list is told of the removal, and redrawing rebinds every row, so each trash
				// listener gets its current position again.
				notifyDataSetChanged();
				listSolutionTravelRecentSearch.invalidateViews();
			}
		});
        
        viewHolderListRecent.position = positionSelec;
	        	
		return viewSelect;
	}
	
}
