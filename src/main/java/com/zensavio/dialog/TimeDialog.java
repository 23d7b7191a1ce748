/*
 * Shows a 24-hour time picker that starts at the current time and writes the chosen time as
 * two-digit "HH:mm" into a TextView. As in DateDialog, the target view is static and is set
 * through newInstance before a time is reported, so every instance writes to the last view
 * registered.
 */
package com.zensavio.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zensavio.R;
import com.zensavio.utility.DateTime;

public class TimeDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static TextView timeTextView;

    public TimeDialog(){}

    public static void newInstance(TextView textViewTime) {
        timeTextView = textViewTime;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        // ore e minuti dall'orario attuale
        String actualTime = DateTime.getActualTime();
        String delims = ":";
        // Only the first two colon-separated fields are read, as hour and minute: "09:07" gives 9
        // and 7; non-numeric fields throw NumberFormatException.
        String[] arrayTokens = actualTime.split(delims);
        int hourInt = Integer.parseInt( arrayTokens[0] );
        int minutesInt = Integer.parseInt( arrayTokens[1] );
        // The final true selects the 24-hour view, which matches the two-digit hour written by
        // onTimeSet.
        TimePickerDialog tpd = new TimePickerDialog( getContext(), this, hourInt, minutesInt, true );

        // The positive button is relabelled but keeps the dialog as its listener, so pressing it
        // still reports the time.
        tpd.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getResources().getText(R.string.close), tpd);
        return tpd;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Callbacks from a picker that is not on screen are ignored.
        if( view.isShown() ) {
            String hourOfDayString = String.valueOf( hourOfDay );
            String minuteString = String.valueOf( minute );
            // Single digits are padded: 9 and 5 become "09:05".
            if( hourOfDayString.length() == 1 ) {
                hourOfDayString = "0" + hourOfDayString;
            }
            if( minuteString.length() == 1 ){
                minuteString = "0" + minuteString;
            }
            timeTextView.setText( hourOfDayString + ":" + minuteString);
        }
    }
}
