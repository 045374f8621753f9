package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.android.launcher3.R;

/**
 * View binding of R.layout.item_wallpaper_match_parent, in the generated form.
 */
public final class ItemWallpaperMatchParentBinding {
    private final View rootView;
    public final CardView itemCard;
    public final ImageView itemImg;

    private ItemWallpaperMatchParentBinding(View rootView) {
        this.rootView = rootView;
        itemCard = rootView.findViewById(R.id.item_card);
        itemImg = rootView.findViewById(R.id.item_img);
    }

    public View getRoot() {
        return rootView;
    }

    public static ItemWallpaperMatchParentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_wallpaper_match_parent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemWallpaperMatchParentBinding(root);
    }
}
