/*
 * Shows a spinner-style date picker that starts on today's date and writes the chosen date, as
 * day-month-year with two-digit day and month, into a TextView. The target view sits in a static
 * field, so newInstance must be called before the dialog reports a date, and every instance writes
 * to the last view registered.
 */
package com.zensavio.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zensavio.R;
import com.zensavio.initialize.ManagerParameter;

import java.util.Calendar;

public class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Static, so it is shared by all instances and outlives any single dialog; it stays null until
     * newInstance runs.
     */
    private static TextView dateTextView;

    public DateDialog(){}

    public static void newInstance(TextView textViewDate) {
        dateTextView = textViewDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same as DatePickerDialog, so it is passed through
        // unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(),this,year,month,day);
        dpd.getDatePicker().setSpinnersShown(true);
        dpd.getDatePicker().setCalendarViewShown(false);
        // The positive button is relabelled but still uses the dialog itself as its listener, so
        // pressing it reports the date through onDateSet.
        dpd.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getResources().getText(R.string.close), dpd);
        return dpd;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Callbacks from a picker that is not on screen are ignored.
        if( view.isShown() ) {
            String date = String.valueOf( day );
            // Converts the zero-based month: 5 March 2024 arrives as day 5, month 2, and is
            // written as "05-03-2024".
            String month1 = String.valueOf( month + 1);
            String year1 = String.valueOf( year );
            if(ManagerParameter.DEBUG) {
                System.out.println( date + " - " + month1 + " - " + year1 );
            }
            if( String.valueOf(day).length() == 1 ) {
                date = "0" + date;
            }
            if( String.valueOf(month + 1).length() == 1 ) {
                month1 = "0" + month1;
            }
            if( String.valueOf(year).length() == 1 ) {
                year1 = "0" + year1;
            }

            dateTextView.setText(date + "-" + month1 + "-" + year1);
        }
    }

}
