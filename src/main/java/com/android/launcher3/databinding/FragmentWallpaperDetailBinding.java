package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.android.launcher3.R;

/**
 * View binding of R.layout.fragment_wallpaper_detail, in the generated form.
 */
public final class FragmentWallpaperDetailBinding {
    private final View rootView;
    public final Toolbar toolbar;
    public final ViewPager2 viewPager;
    public final Button btnSetWallpaper;

    private FragmentWallpaperDetailBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        viewPager = rootView.findViewById(R.id.view_pager);
        btnSetWallpaper = rootView.findViewById(R.id.btn_set_wallpaper);
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentWallpaperDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_wallpaper_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentWallpaperDetailBinding(root);
    }
}
