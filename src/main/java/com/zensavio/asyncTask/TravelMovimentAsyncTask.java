/*
 * Fetches the live progress of each listed train off the UI thread while a non-cancelable dialog
 * covers the screen. For each vehicle it makes two blocking GETs in turn, and both JSON bodies are
 * parsed with Gson. The train-number lookup gives the origin location code, which, together with
 * the train number, builds the movement URL. onPreExecute shows the dialog. onPostExecute
 * dismisses it and hands the results, in vehiclesList order, to the delegate.
 */
package com.zensavio.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.zensavio.R;
import com.zensavio.bean.AndamentoTreno;
import com.zensavio.bean.CercaNumeroTreno;
import com.zensavio.bean.VehiclesList;
import com.zensavio.connection.OkioConnection;
import com.zensavio.connection.VolleyConnection;
import com.zensavio.fragment.MainFragment;
import com.zensavio.initialize.ManagerParameter;
import com.zensavio.interfaceClass.AsyncResponse;

import java.util.ArrayList;
import java.util.List;

public class TravelMovimentAsyncTask extends AsyncTask<Void, Void, List<AndamentoTreno>> {

	public AsyncResponse delegate = null;
	private ProgressDialog mDialog;
	private Context mContext;
	private List<VehiclesList> vehiclesList;

	public TravelMovimentAsyncTask(AsyncResponse asyncResponse, Context context, List<VehiclesList> vehiclesList) {
		this.mContext = context;
		this.vehiclesList = vehiclesList;
		delegate = asyncResponse;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage(mContext.getResources().getString(R.string.dialog_moviment_train));
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	protected List<AndamentoTreno> doInBackground(Void... params) {

		// Relaxes this worker thread's policy and installs a fresh default cookie manager before
		// the requests start.
		VolleyConnection.StrictMode();
		List<AndamentoTreno> andamentoTrenoList = new ArrayList<AndamentoTreno>();

		for (VehiclesList vehicle : vehiclesList) {

			String numeroTreno = vehicle.getNumeroTreno();
			String url = ManagerParameter.httpUrlFindTrainNumberJson + "/" + numeroTreno+"/";
			if (ManagerParameter.DEBUG) System.out.println(url);
			String jsonResultString = OkioConnection.httpGet(url).toString();
			CercaNumeroTreno cercaNumeroTreno = new Gson().fromJson(jsonResultString, CercaNumeroTreno.class);
			// Gson returns null for an empty body, which is what a failed request yields, so such
			// vehicles are left out and the result can be shorter than vehiclesList.
			if(cercaNumeroTreno != null){
				String codLocOrig = cercaNumeroTreno.getCodLocOrig();
				url = ManagerParameter.httpUrlTrainMovimentJson + "/" + codLocOrig + "/" + MainFragment.parseString(numeroTreno)+"/";
				if (ManagerParameter.DEBUG) System.out.println(url);
				jsonResultString = OkioConnection.httpGet(url).toString();
				AndamentoTreno andamentoTreno = new Gson().fromJson(jsonResultString, AndamentoTreno.class);
				// The second response is not checked the same way, so a null entry can be added
				// here when that request fails.
				andamentoTrenoList.add(andamentoTreno);
			}
		}
		return andamentoTrenoList;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(List<AndamentoTreno> andamentoTrenoList) {
		super.onPostExecute(andamentoTrenoList);

		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		mDialog = null;
		delegate.processFinish(andamentoTrenoList);

	}
}
