package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;

/**
 * View binding of R.layout.item_wallpaper_header, in the generated form.
 */
public final class ItemWallpaperHeaderBinding {
    private final View rootView;
    public final RecyclerView rvHistory;

    private ItemWallpaperHeaderBinding(View rootView) {
        this.rootView = rootView;
        rvHistory = rootView.findViewById(R.id.rv_history);
    }

    public View getRoot() {
        return rootView;
    }

    public static ItemWallpaperHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_wallpaper_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemWallpaperHeaderBinding(root);
    }
}
