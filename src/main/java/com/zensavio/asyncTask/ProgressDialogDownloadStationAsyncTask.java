/*
 * Downloads the station list once and appends it to the station file in external storage, with a
 * non-cancelable progress dialog showing meanwhile. doInBackground queues a Volley request, spins
 * until the shared response list fills, then writes each line in order. onPostExecute dismisses
 * the dialog and shows a toast only if the download failed.
 */
package com.zensavio.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.filemanager.FileManagerLibrary;
import com.zensavio.R;
import com.zensavio.connection.VolleyConnection;
import com.zensavio.initialize.ManagerParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends every downloaded line to the station file. Call initialize before execute, because
 * mContext is set only there.
 */
public class ProgressDialogDownloadStationAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
    private ProgressDialog mDialog;
    private String msgToast = "";
    
 	@Override
	protected Boolean doInBackground(Void... params) {
 		
			VolleyConnection.httpGetList(mContext, ManagerParameter.httpUrlStation);
						
			// wait until the request has filled the list (lines or "ERROR")
			while(VolleyConnection.getResponseList().isEmpty()) {
			}
					
			// Copied so the loop works on a fixed snapshot even if a later request replaces the
			// shared list.
			List<String> valuesList = new ArrayList<String>(VolleyConnection.getResponseList());
			
			String tmpStationFolder = ManagerParameter.pathExternalStorage + "/" + ManagerParameter.pathStorage;
			for(String val : valuesList) {
				
				// On failure the error marker is the list's only element, so nothing is written.
				if(val.equals("ERROR")) {
					msgToast = mContext.getResources().getString(R.string.error_download_station);
					break;
				}
				FileManagerLibrary.saveFile(tmpStationFolder, ManagerParameter.stationFileName, val, true);
			}
			
		// True even after an error; failure is signalled only through msgToast.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
	    if (mDialog != null && mDialog.isShowing()) {
	    	try {mDialog.dismiss();} catch (IllegalArgumentException e) {e.printStackTrace();}
	    }
	    
	    mDialog = null;
	    if(msgToast!="")
			Toast.makeText(mContext, msgToast, Toast.LENGTH_LONG).show();
	}
	
	public void initialize(Context context) {
		this.mContext = context;
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage(mContext.getResources().getString(R.string.download_station));
	 	mDialog.setCancelable(false);
	 	mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

}
