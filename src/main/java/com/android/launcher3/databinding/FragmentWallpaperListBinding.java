package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;

/**
 * View binding of R.layout.fragment_wallpaper_list, in the generated form.
 */
public final class FragmentWallpaperListBinding {
    private final View rootView;
    public final Toolbar toolbar;
    public final RecyclerView rvProvided;

    private FragmentWallpaperListBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        rvProvided = rootView.findViewById(R.id.rv_provided);
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentWallpaperListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_wallpaper_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentWallpaperListBinding(root);
    }
}
