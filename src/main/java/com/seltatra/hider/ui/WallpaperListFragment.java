/*
 * Shows a three-column wallpaper grid. Position 0 is a full-width header holding a horizontal
 * history row, position 1 a tile that opens the system photo picker, and each later position one
 * image from the combined pixel and background lists. Tapping an image, or picking a photo, writes
 * a list and an index into the shared BrowsingViewModel and then navigates to the viewer screen.
 * The grid redraws whenever the pixel, background or history LiveData changes. The picker launcher
 * is registered in onCreate, since result launchers must be registered before the fragment starts.
 */
package com.seltatra.hider.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;
import com.android.launcher3.databinding.FragmentWallpaperListBinding;
import com.android.launcher3.databinding.ItemWallpaperFixSizeBinding;
import com.android.launcher3.databinding.ItemWallpaperGalleryBinding;
import com.android.launcher3.databinding.ItemWallpaperHeaderBinding;
import com.android.launcher3.databinding.ItemWallpaperMatchParentBinding;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.annotation.NonNull;

import viewmodel.ScopedViewModels;

import java.util.ArrayList;
import java.util.List;

public class WallpaperListFragment extends Fragment {

    public FragmentWallpaperListBinding binding;
    public WallpaperViewModel viewModel;
    public BrowsingViewModel browsingModel;

    public static final String TAG = "WallpaperListFragment";
    /**
     * Positions map to these types as 0 header, 1 gallery and every later position an image tile;
     * see getItemViewType.
     */
    public static final int TYPE_GALLERY = 0;
    public static final int TYPE_MATCH_PARENT = 1;
    public static final int TYPE_HEADER = 2;

    public ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncher;

    /**
     * Dismisses the dialog only when this fragment sits in a NavHostFragment hosted by a
     * DialogFragment; in any other setup the back button does nothing.
     */
    private void onNavigateBack(View v) {
        // 关闭承载导航的对话框
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NavHostFragment) {
            Fragment  activityFragment = parentFragment.getParentFragment();
            Log.d(TAG, "onnavback "  + activityFragment);
            if (activityFragment instanceof DialogFragment) {
                ((DialogFragment) activityFragment).dismiss();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ScopedViewModels.of(this, new Bundle())
                .get(WallpaperViewModel.class);
        browsingModel = ScopedViewModels
                .ofScope(this,new Bundle(), 1)
                .get(BrowsingViewModel.class);
        Log.d(TAG, "browsingModel:" + browsingModel);
        // Registers a photo picker activity launcher in single-select mode.
        photoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                this::onPhotoPicked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWallpaperListBinding.inflate(inflater, container, false);

        binding.toolbar.setNavigationOnClickListener(this::onNavigateBack);

        Context context = binding.getRoot().getContext();
        // Wraps the pixel and background LiveData into one list that the grid indexes by wallpaper
        // position.
        LiveDataList<String> wallpapers =
                new LiveDataList<>(new LiveData[]{
                         viewModel.getPixels(),
                        viewModel.getBackgrounds()
                });

        RecyclerView.Adapter adapter = new RecyclerView.Adapter<BaseViewHolder<WallpaperItem>>() {
            @NonNull
            @Override
            public BaseViewHolder<WallpaperItem> onCreateViewHolder(
                    @NonNull ViewGroup parent, int viewType) {
                if (viewType == TYPE_MATCH_PARENT)
                    return new MatchParentViewHolder(inflater, parent);
                else if (viewType == TYPE_GALLERY)
                    return new GalleryViewHolder(inflater, parent);
                else if (viewType == TYPE_HEADER)
                    return new HeaderViewHolder(inflater, parent);
                else throw new IllegalStateException("not supported view type " + viewType);
            }

            @Override
            public int getItemCount() {
                // Two fixed cells come before the images: 5 wallpapers give 7 items, with
                // wallpaper i at position i + 2.
                return wallpapers.size() + 2;
            }

            @Override
            public void onBindViewHolder(
                    @NonNull BaseViewHolder<WallpaperItem> holder, int position) {
                if (holder instanceof MatchParentViewHolder) {
                    WallpaperItem wallpaperItem =
                            new WallpaperItem(wallpapers, position - 2);
                    holder.bind(wallpaperItem);
                } else if (holder instanceof GalleryViewHolder) {
                    // Header and gallery cells carry no wallpaper, which is marked by a null list
                    // and index -1.
                    holder.bind(new WallpaperItem(null, -1));
                } else if (holder instanceof HeaderViewHolder) {
                    holder.bind(new WallpaperItem(null,-1));
                }
            }

            @Override
            public int getItemViewType(int position) {
                if (position == 0)
                    return TYPE_HEADER;
                else if (position == 1)
                    return TYPE_GALLERY;
                else
                    return TYPE_MATCH_PARENT;
            }
        };
        // Customize the GridLayoutManager for different view types
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Occupy 3 spans for header, 1 span for others
                return (adapter.getItemViewType(position) == TYPE_HEADER) ? 3 : 1;
            }
        });
        binding.rvProvided.setLayoutManager(layoutManager);
        binding.rvProvided.setAdapter(adapter);
        // A change of any source redraws the grid; the header's rebind refreshes the history row.
        for (LiveData<List<String>> source : new LiveData[]{
                viewModel.getPixels(), viewModel.getBackgrounds(), viewModel.getHistory()}) {
            // Observers are bound to the view lifecycle owner, so they are removed when the view
            // is destroyed and do not pile up across view recreations.
            source.observe(getViewLifecycleOwner(), list -> adapter.notifyDataSetChanged());
        }

        return binding.getRoot();
    }

    /**
     * Pairs a list with an index into it; a null list marks a cell that shows no image.
     */
    public static class WallpaperItem {
        public LiveDataList<String> wallpapers;
        public int position;

        public WallpaperItem(LiveDataList<String> wallpapers, int position) {
            this.wallpapers = wallpapers;
            this.position = position;
        }
    }

    public final void bindWallpaperItem(
            WallpaperItem wallpaperItem, @NonNull ImageView imageView, @NonNull CardView itemCard) {
        LiveDataList<String> wallpapers = wallpaperItem.wallpapers;
        // Binds only for a non-null list whose size exceeds the index; the header and gallery
        // items, with a null list, bind nothing here.
        if (wallpapers != null && wallpapers.size() > wallpaperItem.position) {
            String fileUri = wallpapers.get(wallpaperItem.position);
            com.bumptech.glide.Glide.with(imageView).load(fileUri).centerCrop().into(imageView);

            // The click captures this item's list and index, which onWallpaperClicked hands to the
            // viewer.
            itemCard.setOnClickListener(v-> onWallpaperClicked(wallpapers, wallpaperItem, v));
        }
    }

    /**
     * The list and index are stored before navigating, so the viewer opens on the tapped item.
     */
    public final void onWallpaperClicked(LiveDataList<String> wallpapers,
                                    WallpaperItem wallpaperItem, View v) {
        browsingModel.setWallpapers(wallpapers);
        browsingModel.setCurrentIndex(wallpaperItem.position);
        NavHostFragment.findNavController(this).navigate(R.id.action_screen_viewer);
    }


    /**
     * Non-static, so bind can reach the fragment's bindWallpaperItem.
     */
    public class MatchParentViewHolder extends BaseViewHolder<WallpaperItem> {
        public ItemWallpaperMatchParentBinding binding;

        public MatchParentViewHolder(@NonNull ItemWallpaperMatchParentBinding binding) {
            super(binding.getRoot(), 0);
            this.binding = binding;
        }

        public MatchParentViewHolder(LayoutInflater inflater, ViewGroup parent) {
            this(ItemWallpaperMatchParentBinding.inflate(inflater, parent, false));
        }

        @Override
        public void bind(WallpaperItem wallpaperItem) {
            bindWallpaperItem(wallpaperItem, binding.itemImg, binding.itemCard);
        }
    }

    /**
     * Cell of the history row; binds the same way as a grid tile.
     */
    public class FixSizeViewHolder extends BaseViewHolder<WallpaperItem> {
        public ItemWallpaperFixSizeBinding binding;

        public FixSizeViewHolder(@NonNull ItemWallpaperFixSizeBinding binding) {
            super(binding.getRoot(), 0);
            this.binding = binding;
        }

        public FixSizeViewHolder(LayoutInflater inflater, ViewGroup parent) {
            this(ItemWallpaperFixSizeBinding.inflate(inflater, parent, false));
        }

        @Override
        public void bind(WallpaperItem wallpaperItem) {
            bindWallpaperItem(wallpaperItem, binding.itemImg, binding.itemCard);
        }
    }

    /**
     * Its card launches the picker instead of showing an image, and the item passed to bind is
     * ignored.
     */
    public class GalleryViewHolder extends BaseViewHolder<WallpaperItem> {
        public ItemWallpaperGalleryBinding binding;

        public GalleryViewHolder(@NonNull ItemWallpaperGalleryBinding binding) {
            super(binding.getRoot(), 0);
            this.binding = binding;
        }

        public GalleryViewHolder(LayoutInflater inflater, ViewGroup parent) {
            this(ItemWallpaperGalleryBinding.inflate(inflater, parent, false));
        }

        @Override
        public void bind(WallpaperItem wallpaperItem) {
            binding.itemCard.setOnClickListener(this::launchPhotoPicker);
        }

        /**
         * Limits the picker to images; the chosen URI, or null, arrives in onPhotoPicked.
         */
        public final void launchPhotoPicker(View view) {
            photoPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        }
    }

    public class HeaderViewHolder extends BaseViewHolder<WallpaperItem> {
        public ItemWallpaperHeaderBinding binding;

        public HeaderViewHolder(@NonNull ItemWallpaperHeaderBinding binding) {
            super(binding.getRoot(), 0);
            this.binding = binding;
        }

        public HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            this(ItemWallpaperHeaderBinding.inflate(inflater, parent, false));
        }

        @Override
        public void bind(WallpaperItem wallpaperItem) {
            // Each bind creates a new layout manager and adapter, so every grid refresh rebuilds
            // the history row from the current history value.
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            binding.rvHistory.setLayoutManager(layoutManager);

            // Uses the fragment's inflater, which the holder can reach as an inner class.
            LayoutInflater inflater = getLayoutInflater();
            binding.rvHistory.setAdapter(new RecyclerView.Adapter<BaseViewHolder<WallpaperItem>>() {
                @NonNull
                @Override
                public BaseViewHolder<WallpaperItem> onCreateViewHolder(
                        @NonNull ViewGroup parent, int viewType) {
                    return new FixSizeViewHolder(inflater, parent);
                }

                @Override
                public int getItemCount() {
                    // A null history value shows an empty row.
                    List<String> history = viewModel.getHistory().getValue();
                    return history == null ? 0 : history.size();
                }

                @Override
                public void onBindViewHolder(
                        @NonNull BaseViewHolder<WallpaperItem> holder, int position) {
                    // Wrapping the history as it is now lets a click open the detail pager over the
                    // history list rather than the grid list; Set reorders the live history.
                    LiveDataList<String> liveDataList = new LiveDataList<>(new LiveData[]{new MutableLiveData<>(viewModel.getHistory().getValue())});
                    // The position is used unchanged, since the history row has no leading fixed
                    // cells.
                    WallpaperItem wallpaperItem =
                            new WallpaperItem(liveDataList, position);
                    holder.bind(wallpaperItem);
                }
            });
        }
    }

    /**
     * The picked URI becomes a one-item list in its own MutableLiveData at index 0, so the viewer
     * pages over that single image only; a null URI leaves the screen as it is.
     */
    public final void onPhotoPicked(Uri uri) {
        if (uri != null) {
            // Handle the selected photo URI
            Log.d("PhotoPicker", "Selected URI: " + uri);
            List<String> fileUris = new ArrayList<>(1);
            fileUris.add(uri.toString());
            MutableLiveData<List<String>> pathLiveData = new MutableLiveData<>(fileUris);
            browsingModel.setWallpapers(new LiveDataList<>(new LiveData[]{pathLiveData}));
            browsingModel.setCurrentIndex(0);
            NavHostFragment.findNavController(this).navigate(R.id.action_screen_viewer);
        } else {
            // Handle the case where the user didn't select any photo
            Log.d("PhotoPicker", "No media selected");
        }
    }
}
