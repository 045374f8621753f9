/*
 * Shows a swipeable pager over the wallpaper list held in BrowsingViewModel, starting at its
 * stored index, and applies the visible image as wallpaper. onCreate requests that model with
 * scope 1, the same scope WallpaperListFragment uses when it writes the list and index read here.
 * Page selection writes the index back. The set button reads the list and index at click time and
 * passes the chosen URI to WallpaperViewModel.setWallpaper inside runWithOwner.
 */
package com.seltatra.hider.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.launcher3.R;
import com.android.launcher3.databinding.FragmentWallpaperDetailBinding;
import com.android.launcher3.databinding.ItemWallpaperDetailBinding;

import androidx.annotation.NonNull;

import viewmodel.ScopedViewModels;

import java.util.List;

public class WallpaperDetailFragment extends Fragment {
    public static final String TAG = "WallpaperDetailFragment";

    public FragmentWallpaperDetailBinding binding;


    public WallpaperViewModel wallpaperViewModel;
    public BrowsingViewModel browsingModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wallpaperViewModel = ScopedViewModels.of(this, new Bundle())
                .get(WallpaperViewModel.class);
        browsingModel = ScopedViewModels
                .ofScope(this,new Bundle(),
                        1)
                .get(BrowsingViewModel.class);
        Log.d(TAG, "browsingModel:" + browsingModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWallpaperDetailBinding.inflate(inflater, container, false);

        binding.viewPager.setAdapter(
                new RecyclerView.Adapter<BaseViewHolder<String>>() {
                    @Override
                    public int getItemCount() {
                        // The count is read live from the shared list on each call, and a null
                        // value gives an empty pager.
                        final LiveDataList<String> images =
                                browsingModel.getWallpapers().getValue();
                        return images == null ? 0 : images.size();
                    }
                    @Override
                    public void onBindViewHolder(
                            @NonNull BaseViewHolder<String> holder, int position) {
                        final LiveDataList<String> images =
                                browsingModel.getWallpapers().getValue();
                        // The bounds check covers the list changing between count and bind; when
                        // it fails, bind is skipped and the holder keeps its earlier image.
                        if (images != null && position >= 0 && position < images.size()) {
                            // 使用 position 作为索引进行绑定
                            holder.bind(images.get(position));
                        }
                    }

                    @NonNull
                    @Override
                    public BaseViewHolder<String> onCreateViewHolder(
                            @NonNull ViewGroup parent, int viewType) {
                        return new WallpaperPageHolder(inflater, parent);
                    }
                });
        // Null when no index has been set yet, in which case the first page is used; passing false
        // jumps there without a smooth scroll.
        Integer  currentIndex = browsingModel.getCurrentIndex().getValue();
        Log.d(TAG, "current index: " + currentIndex);
        if (currentIndex == null)
            currentIndex = 0;
        binding.viewPager.setCurrentItem(currentIndex, false);
        // Keeps currentIndex in step with swipes, so applyWallpaper acts on the page the user is
        // looking at.
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                browsingModel.setCurrentIndex(position);
            }
        });
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
        binding.btnSetWallpaper.setText(R.string.wallpaper_set);

        binding.btnSetWallpaper.setOnClickListener(this::onSetClicked);

        return binding.getRoot();
    }

    private void onBackClicked(View view) {
        NavHostFragment.findNavController(this).navigateUp();
    }

    public static void logSuccess(String fileUri) {
        Log.d(TAG, "success set wallpaper " + fileUri);
    }

    private void onSetClicked(View view) {
        Log.d(TAG, "set wallpapaer");
        // The work goes to runWithOwner together with the view's lifecycle owner instead of being
        // run directly here.
        wallpaperViewModel.runWithOwner(getViewLifecycleOwner(), () -> {
            applyWallpaper();
        });
    }

    /**
     * Reads the list and index at call time and does nothing if either is null or the index falls
     * outside the list, as index 3 in a 3-item list does. Success goes to logSuccess; failure is
     * logged with the URI.
     */
    public final void applyWallpaper() {
        LiveDataList<String> wallpaperList = browsingModel.getWallpapers().getValue();
        Integer position = browsingModel.getCurrentIndex().getValue();
        if (wallpaperList != null && position != null && position >= 0 && position < wallpaperList.size()) {
            String fileUri = wallpaperList.get(position);
            Log.d(TAG, "fileUri: " + fileUri);
            wallpaperViewModel.setWallpaper(fileUri, WallpaperDetailFragment::logSuccess, e -> Log.e(TAG, "set wallpaper error: " + fileUri, e));
        }
    }

    /**
     * One page of the pager; bind loads the given URI with Glide, center-cropped into the page
     * image.
     */
    public static class WallpaperPageHolder extends BaseViewHolder<String> {
        public ItemWallpaperDetailBinding binding;

        public WallpaperPageHolder(ItemWallpaperDetailBinding binding) {
            super(binding.getRoot(), 0);
            this.binding = binding;
        }

        public WallpaperPageHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            this(ItemWallpaperDetailBinding.inflate(inflater, parent, false));
        }

        @Override
        public void bind(String fileUrl) {
            com.bumptech.glide.Glide.with(itemView)
                    .load(fileUrl)
                    .centerCrop()
                    .into(binding.itemImg);
        }
    }

    /**
     * Pairs a wallpaper list LiveData with an index, with no behavior of its own.
     */
    public static class WallpaperState {
        public LiveData<List<String>> wallpapersLiveData;
        public int index;

        public WallpaperState(LiveData<List<String>> wallpapers, int index) {
            this.wallpapersLiveData = wallpapers;
            this.index = index;
        }
    }
}
