package com.zensavio.adapter;

import android.widget.TextView;

/**
 * Oggetto specializzato ad ospitare in cache le viste che verranno visualizzate
 * all'interno di una lista. Evita di dover effettuare ad ogni riga un metodo
 * "findViewById".
 */
class ViewHolderList
{
	TextView textViewCategoryTrain;
	TextView textViewDuration;
	TextView textViewStartTime;
	TextView textViewArriveTime;
	TextView textViewStartStation;
	TextView textViewArriveStation;
	TextView textViewChangeNumber;
	TextView textViewChange;
	/**
	 * Index of the row last bound to this holder, set on each getView call.
	 */
	int position;
}
