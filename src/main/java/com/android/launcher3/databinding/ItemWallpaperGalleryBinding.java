package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.android.launcher3.R;

/**
 * View binding of R.layout.item_wallpaper_gallery, in the generated form.
 */
public final class ItemWallpaperGalleryBinding {
    private final View rootView;
    public final CardView itemCard;

    private ItemWallpaperGalleryBinding(View rootView) {
        this.rootView = rootView;
        itemCard = rootView.findViewById(R.id.item_card);
    }

    public View getRoot() {
        return rootView;
    }

    public static ItemWallpaperGalleryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_wallpaper_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemWallpaperGalleryBinding(root);
    }
}
