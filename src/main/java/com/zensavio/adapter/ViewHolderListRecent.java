package com.zensavio.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Oggetto specializzato ad ospitare in cache le viste che verranno visualizzate
 * all'interno di una lista. Evita di dover effettuare ad ogni riga un metodo
 * "findViewById".
 */
class ViewHolderListRecent
{
	TextView textViewFromRecentSearch;
	TextView textViewToRecentSearch;
	ImageView trashImageView;
	/**
	 * Index of the row last bound to this holder, set on each getView call.
	 */
	int position;
}
