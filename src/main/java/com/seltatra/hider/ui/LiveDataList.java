package com.seltatra.hider.ui;

import androidx.lifecycle.LiveData;

import java.util.AbstractList;
import java.util.List;

/**
 * The lists held by several LiveData sources, read live and joined in order; a source without a
 * value counts as empty.
 */
public class LiveDataList<T> extends AbstractList<T> {
    private final LiveData<List<T>>[] sources;

    public LiveDataList(LiveData<List<T>>[] sources) {
        this.sources = sources;
    }

    @Override
    public T get(int index) {
        int rest = index;
        for (LiveData<List<T>> source : sources) {
            List<T> list = source.getValue();
            int n = list == null ? 0 : list.size();
            if (rest >= 0 && rest < n) {
                return list.get(rest);
            }
            rest -= n;
        }
        throw new IndexOutOfBoundsException("index " + index + ", size " + size());
    }

    @Override
    public int size() {
        int size = 0;
        for (LiveData<List<T>> source : sources) {
            List<T> list = source.getValue();
            size += list == null ? 0 : list.size();
        }
        return size;
    }
}
