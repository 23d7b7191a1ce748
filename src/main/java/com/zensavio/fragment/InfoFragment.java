/*
 * Shows an info page in a WebView, loaded from a local HTML asset chosen by
 * ManagerParameter.language, and switches the toolbar into back-arrow mode. The host must call
 * newInstance with the toolbar, title view, drawer toggle and fragment manager before
 * onCreateView, because the view setup uses all four. The back arrow restarts MainActivity in a
 * fresh task. The close button instead puts a new MainFragment into the same container. The
 * options menu reuses solution_menu with its update entries hidden.
 */
package com.zensavio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zensavio.MainActivity;
import com.zensavio.R;
import com.zensavio.ReplaceFragment;
import com.zensavio.initialize.ManagerParameter;

public class InfoFragment extends Fragment {

    private final String TAG = this.getClass().getSimpleName();
    private Toolbar toolbar;
    private TextView toolBarTitle;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private FragmentManager fragmentManager;

    public InfoFragment(){}

    /**
     * Stores collaborators owned by the host activity; these references are not saved or restored
     * by the fragment.
     */
    public void newInstance(Toolbar toolbar, TextView textViewToolBarTitle, ActionBarDrawerToggle actionBarDrawerToggle, FragmentManager fragmentManager) {
        this.toolbar = toolbar;
        this.toolBarTitle = textViewToolBarTitle;
        this.actionBarDrawerToggle = actionBarDrawerToggle;
        this.fragmentManager = fragmentManager;
    }

    //SET MAIN MENU OPTION CUSTOM INFO
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the two menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.solution_menu, menu);
    }
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The update entries of the shared menu do not apply to the info page, so they are hidden;
        // the update text item is also disabled.
        menu.findItem(R.id.txtUpdatedTo).setVisible(false);
        menu.findItem(R.id.updateAction).setVisible(false);
        menu.findItem(R.id.txtUpdatedTo).setEnabled(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_info, container, false);

        //Per la freccia indietro
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // The cast needs an AppCompatActivity host; the bar itself can still be null if the
        // activity set no support action bar.
        if(actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolBarTitle.setText("Info");

        //LISTENER FRECCIA
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        // The toggle calls this listener only while its drawer indicator is disabled, which is why
        // the indicator is turned off on the line above.
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( getContext(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops the whole back stack, and finish() ends the
                // current activity, so Back does not return to this page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // The back icon is set after the drawer indicator is off; syncState then brings the toggle
        // in line with that state.
        toolbar.setNavigationIcon(R.drawable.ic_action_back_nav);
        actionBarDrawerToggle.syncState();

        // The page is a local asset, so it and the close button are set up with or without a
        // network.
        String url = "file:///android_asset/" + "info_" + ManagerParameter.language + ".html";
        WebView webViewInfo = view.findViewById(R.id.webViewInfo);
        webViewInfo.getSettings().setJavaScriptEnabled(false);
        webViewInfo.getSettings().setAppCacheEnabled( false );
        webViewInfo.loadUrl( url );

        //CLOSE BUTTON INFO
        Button buttonClose = view.findViewById(R.id.buttonInfoClose);
        // A fresh MainFragment gets the same toolbar objects and replaces this fragment in
        // relative_layout_for_fragment.
        buttonClose.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragment mainFragment = new MainFragment();
                mainFragment.newInstance( toolbar, toolBarTitle, actionBarDrawerToggle );
                ReplaceFragment.replaceFragment( fragmentManager, mainFragment, R.id.relative_layout_for_fragment);
            }
        });
        return view;
    }
}
