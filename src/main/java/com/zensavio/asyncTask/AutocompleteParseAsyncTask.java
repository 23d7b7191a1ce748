/*
 * Resolves a typed station name to its id off the UI thread. It fetches the autocomplete URL with
 * the name appended and keeps the text after the first "|" of the response's first line. It then
 * hands that id, or "" when there is none, to the delegate on the UI thread.
 */
package com.zensavio.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.zensavio.connection.OkioConnection;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.interfaceClass.AsyncResponse;

public class AutocompleteParseAsyncTask extends AsyncTask<Void,Void,String> {
	
	public AsyncResponse delegate = null;

	private String station;
	private Context mContext;

    public AutocompleteParseAsyncTask(AsyncResponse asyncResponse,String station, Context mContext){
		this.station = station;
		this.mContext = mContext;
		this.delegate = asyncResponse;
	}
	
   	@Override
	protected String doInBackground(Void... params) {
   		
		String responseId="";
		String url = ManagerParameter.httpUrlStationAutoComplete+"/"+station;
		if(ManagerParameter.DEBUG) System.out.println("Url find station <"+url+">");
		// A failed request yields an empty builder, so result is "", its first line splits to [""]
		// (length 1) and responseId stays "".
		String result = OkioConnection.httpGet(url).toString();

		// each line of the response has the form "name|id"; the id is taken from the first line
		String[] firstLine = result.split("\\r?\\n")[0].split("\\|");
		if(firstLine.length > 1)
			responseId = firstLine[1];
		
		return responseId;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(String result) {
        delegate.processFinish(result);
		super.onPostExecute(result);
	}
	
	
}
