package com.seltatra.hider.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that shows one item of type T; the flag is ignored.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView, int flag) {
        super(itemView);
    }

    public abstract void bind(T item);
}
