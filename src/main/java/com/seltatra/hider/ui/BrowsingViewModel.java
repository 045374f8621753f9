package com.seltatra.hider.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The wallpaper list being browsed and the index of the one chosen, shared by the list and the
 * detail screens.
 */
public class BrowsingViewModel extends ViewModel {
    private final MutableLiveData<LiveDataList<String>> wallpapers = new MutableLiveData<>();
    private final MutableLiveData<Integer> currentIndex = new MutableLiveData<>();

    public LiveData<LiveDataList<String>> getWallpapers() {
        return wallpapers;
    }

    public void setWallpapers(LiveDataList<String> list) {
        wallpapers.setValue(list);
    }

    public LiveData<Integer> getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex.setValue(index);
    }
}
