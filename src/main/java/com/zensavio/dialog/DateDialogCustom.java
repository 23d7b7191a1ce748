/*
 * Builds an AlertDialog around the dialog_date layout, with a title and a close button that
 * dismisses the fragment. newInstance stores a target TextView on this instance, and the date-set
 * callback has an empty body.
 */
package com.zensavio.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zensavio.R;

public class DateDialogCustom extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private TextView dateTextView;
    private DatePicker datePicker;

    public DateDialogCustom(){}

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

        // getActivity() must be non-null here, so the fragment has to be attached when the dialog
        // is created.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // A null parent is passed because the AlertDialog supplies the container for the inflated
        // view.
        builder.setView( inflater.inflate(R.layout.dialog_date,null) )
                .setTitle( R.string.date_messagge )
                .setPositiveButton( R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss() closes the dialog through the fragment, so the
                        // DialogFragment's state stays consistent with what is shown.
                        dismiss();
                    }
                });

        return builder.create();
    }

    /**
     * Unlike the static method of the same name in DateDialog, this stores the view on this
     * instance only.
     */
    public void newInstance(TextView textViewDate) {
        dateTextView = textViewDate;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
    }

}
