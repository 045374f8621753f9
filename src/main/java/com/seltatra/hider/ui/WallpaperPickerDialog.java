/*
 * Hosts a navigation graph inside a dialog fragment: onCreate adds a NavHostFragment to a child
 * container, onCreateView supplies that container in code, and onStart routes the dialog's back
 * presses into the nav controller.
 */
package com.seltatra.hider.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavHostController;
import androidx.navigation.fragment.NavHostFragment;

import com.android.launcher3.R;

/**
 * The wallpaper picker: a full-screen dialog hosting the navigation from the wallpaper list to
 * the detail pager.
 */
public class WallpaperPickerDialog extends DialogFragment {
    public static final String TAG = "WallpaperPickerDialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar);
        // Only on first creation; after recreation the child fragment manager restores the host
        // itself, and adding again would make a second one.
        if (savedInstanceState == null) {
            NavHostFragment host = NavHostFragment.create(R.xml.wallpaper_nav);
            // Marking the host as primary navigation fragment lets onStart find it again without a
            // field.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.wallpaper_nav_host, host)
                    .setPrimaryNavigationFragment(host)
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentContainerView view = new FragmentContainerView(inflater.getContext());
        // This id must match the one the transaction in onCreate adds the host to, or the host has
        // no view to attach into.
        view.setId(R.id.wallpaper_nav_host);
        return view;
    }

    /** The dialog takes the back key: the navigation pops the detail first, then the dialog closes. */
    @Override
    public void onStart() {
        super.onStart();
        NavHostFragment host = (NavHostFragment) getChildFragmentManager().getPrimaryNavigationFragment();
        ((NavHostController) host.getNavController())
                .setOnBackPressedDispatcher(((ComponentDialog) requireDialog()).getOnBackPressedDispatcher());
    }
}
