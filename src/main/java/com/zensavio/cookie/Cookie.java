/*
 * Shows a one-time consent dialog on the first run. The constructor first sets the default locale
 * to Italian or English. It then reads an "isFirstRun" flag from private shared preferences, and
 * if the flag is set it opens a non-cancelable dialog holding a clickable policy link. Pressing
 * the dialog's button clears the flag and restarts MainActivity. isFirstTime reports whether this
 * instance saw the first-run case.
 */
package com.zensavio.cookie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zensavio.MainActivity;
import com.zensavio.R;

import java.util.Locale;

public class Cookie {

    private boolean firstTime;

    @SuppressWarnings("deprecation")
    public Cookie( final Context context ) {
        this.firstTime = false;

        // The language is captured before the default locale is replaced, so the policy link keeps
        // the device code: a "fr" device gets a link ending in "/fr" even though the locale
        // becomes "en".
        String language = Locale.getDefault().getLanguage();
        if( language.equals("it") ) {
            Locale.setDefault( new Locale("it") );
        } else {
            Locale.setDefault( new Locale("en") );
        }

        final SharedPreferences settings = context.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install counts as the first run.
        if( settings.getBoolean("isFirstRun", true) ) {
            setFirstTime(true);

            String link = "<a href=\"http://app-policy.example/policy/" + language + "\">" + context.getResources().getString(R.string.linkDetails) + "</a>";
            String messageCookie = context.getResources().getString(R.string.messageCookie) + ". " + link;
            TextView myMsg = new TextView(context);
            // Without LinkMovementMethod the anchor in the HTML text would show but not respond to
            // taps.
            myMsg.setMovementMethod(LinkMovementMethod.getInstance());
            myMsg.setText(Html.fromHtml(messageCookie));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Because the dialog cannot be cancelled, the button is the only way out, and so the
            // only path that clears the flag.
            builder.setTitle("Cookies/Files")
                    .setView(myMsg)
                    .setCancelable(false)
                    .setNeutralButton(context.getResources().getString(R.string.closeMessage), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is cleared only here; if the app closes before the button
                            // is pressed, the dialog shows again on the next launch.
                            settings.edit().putBoolean("isFirstRun", false).apply();

                            Intent intent = new Intent( context, MainActivity.class );
                            // CLEAR_TOP removes any activities above an existing MainActivity
                            // instead of stacking a new copy on top of them.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    })
                    .show();
        }
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }
}
