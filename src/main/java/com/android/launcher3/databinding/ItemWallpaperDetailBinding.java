package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.launcher3.R;

/**
 * View binding of R.layout.item_wallpaper_detail, in the generated form.
 */
public final class ItemWallpaperDetailBinding {
    private final View rootView;
    public final ImageView itemImg;

    private ItemWallpaperDetailBinding(View rootView) {
        this.rootView = rootView;
        itemImg = rootView.findViewById(R.id.item_img);
    }

    public View getRoot() {
        return rootView;
    }

    public static ItemWallpaperDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_wallpaper_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemWallpaperDetailBinding(root);
    }
}
