/*
 * Robolectric tests drive the launcher's wallpaper picker dialog from start to finish. They cover
 * opening it from the launcher menu, the list grid with its history row, gallery tile and bundled
 * wallpapers, and the detail pager. They also cover setting a wallpaper and the history saved for
 * it in SharedPreferences, back navigation, the photo-picker result and error reporting.
 * openPicker starts a Launcher, clicks the menu entry and idles the main looper so the dialog's
 * fragments exist. screen() then finds the dialog by tag and walks down two levels of primary
 * navigation fragments to the screen now shown. Helpers tap grid items, press the toolbar's
 * navigation button and poll for Glide-loaded images. Glide is torn down after each test.
 */
package com.seltatra.hider.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The wallpaper picker, opened from the launcher's menu. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPickerTest {
    /**
     * Wallpapers are named by android.resource URIs made of this prefix plus a drawable id, and
     * history, pager contents and expectations all compare these strings.
     */
    private static final String PREFIX = "android.resource://com.seltatra.hider/";
    private Launcher launcher;

    @After
    public void tearDown() {
        // Releases Glide's process-wide instance so the next test's Launcher starts with fresh
        // image loading state.
        Glide.tearDown();
    }

    private static SharedPreferences prefs() {
        // This is the store WallpaperViewModel reads, so tests can seed or change history by
        // writing KEY_HISTORY here.
        return RuntimeEnvironment.getApplication().getSharedPreferences(WallpaperViewModel.PREFS, Context.MODE_PRIVATE);
    }

    private WallpaperListFragment openPicker() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The shadow performs the menu selection as the user would; the idle that follows runs the
        // fragment transactions that show the dialog and its first screen.
        shadowOf(launcher).clickMenuItem(R.id.menu_wallpapers);
        shadowOf(getMainLooper()).idle();
        // The cast holds because the picker opens on the list screen.
        return (WallpaperListFragment) screen();
    }

    private Fragment screen() {
        Fragment dialog = launcher.getSupportFragmentManager().findFragmentByTag(WallpaperPickerDialog.TAG);
        if (dialog == null) {
            return null;
        }
        // The dialog's child manager has a primary navigation fragment that hosts the screens;
        // that host's own primary navigation fragment is the screen now visible, list or detail.
        FragmentManager host = dialog.getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager();
        return host.getPrimaryNavigationFragment();
    }

    private WallpaperDetailFragment tap(WallpaperListFragment list, int position) {
        // The item at this position must already be bound and laid out, or
        // findViewHolderForAdapterPosition returns null and this line throws.
        list.binding.rvProvided.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        return (WallpaperDetailFragment) screen();
    }

    private static void awaitImage(ImageView view) throws InterruptedException {
        // Glide decodes off the main thread and posts results back, so the loop idles the looper
        // and sleeps 10 ms up to 300 times (about three seconds) before failing on a null
        // drawable.
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(view.getDrawable());
    }

    private static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation (up) button is an ImageButton child, so clicking each
            // ImageButton child presses it.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    private static int historyRowSize(WallpaperListFragment list) {
        RecyclerView.ViewHolder header = list.binding.rvProvided.findViewHolderForAdapterPosition(0);
        // Position 0 of the grid is the header, which holds a nested horizontal RecyclerView; its
        // adapter count is the number of history entries shown.
        return ((WallpaperListFragment.HeaderViewHolder) header).binding.rvHistory.getAdapter().getItemCount();
    }

    @Test
    public void gridShowsHistoryRowGalleryTileAndWallpapers() throws Exception {
        String old = PREFIX + R.drawable.wallpaper_background_2;
        prefs().edit().putString(WallpaperViewModel.KEY_HISTORY, old).commit();
        WallpaperListFragment list = openPicker();
        RecyclerView grid = list.binding.rvProvided;

        // With one history entry the grid has 6 items: the header, the gallery tile and four
        // wallpapers at positions 2 to 5.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(grid.findViewHolderForAdapterPosition(0) instanceof WallpaperListFragment.HeaderViewHolder);
        assertTrue(grid.findViewHolderForAdapterPosition(1) instanceof WallpaperListFragment.GalleryViewHolder);
        assertTrue(grid.findViewHolderForAdapterPosition(2) instanceof WallpaperListFragment.MatchParentViewHolder);
        awaitImage(((WallpaperListFragment.MatchParentViewHolder) grid.findViewHolderForAdapterPosition(2)).binding.itemImg);
        RecyclerView history = ((WallpaperListFragment.HeaderViewHolder) grid.findViewHolderForAdapterPosition(0)).binding.rvHistory;
        assertEquals(1, history.getAdapter().getItemCount());
        // History tiles use the fixed-size holder, while grid wallpapers use the match-parent
        // holder checked above.
        awaitImage(((WallpaperListFragment.FixSizeViewHolder) history.findViewHolderForAdapterPosition(0)).binding.itemImg);
    }

    @Test
    public void tapOpensPagerAtThatWallpaper() throws Exception {
        WallpaperDetailFragment detail = tap(openPicker(), 3);

        // Tapping grid position 3 opens a pager over all four wallpapers at index 1, which is
        // position minus 2 for the header and gallery tile.
        assertEquals(4, detail.binding.viewPager.getAdapter().getItemCount());
        assertEquals(1, detail.binding.viewPager.getCurrentItem());
        assertEquals(PREFIX + R.drawable.wallpaper_pixel_2, detail.browsingModel.getWallpapers().getValue().get(1));
        assertEquals("Set wallpaper", detail.binding.btnSetWallpaper.getText().toString());
        // The detail pager's first child is its inner RecyclerView, so the page holder can be
        // fetched by adapter position.
        RecyclerView pages = (RecyclerView) detail.binding.viewPager.getChildAt(0);
        awaitImage(((WallpaperDetailFragment.WallpaperPageHolder) pages.findViewHolderForAdapterPosition(1)).binding.itemImg);
    }

    @Test
    public void swipingUpdatesIndex() {
        WallpaperDetailFragment detail = tap(openPicker(), 2);
        detail.binding.viewPager.setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();

        // Changing pages in the pager is expected to update the browsing model's current index to
        // match.
        assertEquals(3, detail.browsingModel.getCurrentIndex().getValue().intValue());
    }

    @Test
    public void setMakesItTheWallpaperAndItJoinsTheHistory() {
        WallpaperListFragment list = openPicker();
        assertEquals(0, historyRowSize(list));
        WallpaperDetailFragment detail = tap(list, 4);
        // Grid position 4 is index 2, the background_1 wallpaper; the click should hand a bitmap
        // to WallpaperManager and record that URI as the only history entry.
        detail.binding.btnSetWallpaper.performClick();

        WallpaperManager manager = WallpaperManager.getInstance(launcher);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(Collections.singletonList(PREFIX + R.drawable.wallpaper_background_1),
                detail.wallpaperViewModel.getHistory().getValue());
        // Going up returns to the same list fragment instance, whose history row must now show the
        // new entry without reopening the picker.
        clickNavigation(detail.binding.toolbar);
        assertTrue(screen() instanceof WallpaperListFragment);
        assertEquals(1, historyRowSize(list));
    }

    @Test
    public void historySetWhileTheGridIsShownJoinsItsRow() {
        WallpaperListFragment list = openPicker();
        // The history is written while the list is already on screen; after idling, the header's
        // first history item must exist, so the list follows preference changes as they happen.
        prefs().edit().putString(WallpaperViewModel.KEY_HISTORY, PREFIX + R.drawable.wallpaper_pixel_1).commit();
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder header = list.binding.rvProvided.findViewHolderForAdapterPosition(0);
        assertNotNull(((WallpaperListFragment.HeaderViewHolder) header).binding.rvHistory.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void setAgainFromHistoryAppliesThePageShown() {
        String newer = PREFIX + R.drawable.wallpaper_pixel_1, older = PREFIX + R.drawable.wallpaper_background_2;
        // The stored history is newline-separated with the newest entry first. Opening history
        // item 1 (the older one) and setting it twice must give [older, newer]. The set item moves
        // to the front and repeating it adds no duplicate.
        prefs().edit().putString(WallpaperViewModel.KEY_HISTORY, newer + "\n" + older).commit();
        RecyclerView.ViewHolder header = openPicker().binding.rvProvided.findViewHolderForAdapterPosition(0);
        ((WallpaperListFragment.HeaderViewHolder) header).binding.rvHistory.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        WallpaperDetailFragment detail = (WallpaperDetailFragment) screen();
        detail.binding.btnSetWallpaper.performClick();
        detail.binding.btnSetWallpaper.performClick();

        assertEquals(Arrays.asList(older, newer), detail.wallpaperViewModel.getHistory().getValue());
    }

    @Test
    public void systemBackLeavesDetailThenClosesPicker() {
        tap(openPicker(), 2);
        Dialog dialog = ((DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag(WallpaperPickerDialog.TAG)).requireDialog();
        // Both down and up are sent because a Dialog acts on Back when the key is released after a
        // tracked press. The first Back pops detail to list, and the second dismisses the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertTrue(screen() instanceof WallpaperListFragment);

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag(WallpaperPickerDialog.TAG));
    }

    @Test
    public void pickedPhotoOpensAloneInPager() {
        WallpaperListFragment list = openPicker();
        // Position 1 is the gallery tile, which starts an activity for a result; the test takes
        // that request and answers it with a content URI.
        list.binding.rvProvided.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity shadow = shadowOf(launcher);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/picker/0/photo/7");
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(getMainLooper()).idle();

        WallpaperDetailFragment detail = (WallpaperDetailFragment) screen();
        assertEquals(1, detail.binding.viewPager.getAdapter().getItemCount());
        // A picked photo is browsed alone, so the pager's list holds only that URI.
        assertEquals(Collections.singletonList(photo.toString()), detail.browsingModel.getWallpapers().getValue());
    }

    @Test
    public void closingPickerWithoutPhotoChangesNothing() {
        WallpaperListFragment list = openPicker();
        list.binding.rvProvided.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity shadow = shadowOf(launcher);
        // A cancelled result with no data must leave the same list fragment on screen and the
        // wallpapers LiveData never set.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();

        assertSame(list, screen());
        assertNull(list.browsingModel.getWallpapers().getValue());
    }

    @Test
    public void backInListClosesDialog() {
        WallpaperListFragment list = openPicker();
        clickNavigation(list.binding.toolbar);

        assertNull(launcher.getSupportFragmentManager().findFragmentByTag(WallpaperPickerDialog.TAG));
    }

    @Test
    public void errorReachesErrorHandler() {
        WallpaperDetailFragment detail = tap(openPicker(), 2);
        // The block throws inside the view model's runner, and the failure is expected to reach
        // the user as the toast below.
        detail.wallpaperViewModel.runWithOwner(detail.getViewLifecycleOwner(), () -> {
            throw new IllegalStateException("broken");
        });

        assertEquals("Could not set the wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridPositionMinusTwoIndexesAcrossPixelsAndBackgrounds() {
        WallpaperDetailFragment detail = tap(openPicker(), 4);

        assertEquals(2, detail.browsingModel.getCurrentIndex().getValue().intValue());
        // Index 2 after the two leading grid items shows the list order puts background_1 third,
        // after the pixel wallpapers.
        assertEquals(PREFIX + R.drawable.wallpaper_background_1, detail.browsingModel.getWallpapers().getValue().get(2));
    }

    @Test
    public void indexOutOfRangeIsIgnored() {
        WallpaperDetailFragment detail = tap(openPicker(), 2);
        // Index 4 is one past the last of the four wallpapers (indices 0 to 3). The set click must
        // then change nothing: no system bitmap, no toast and an empty history.
        detail.browsingModel.setCurrentIndex(4);
        detail.binding.btnSetWallpaper.performClick();

        assertNull(shadowOf(WallpaperManager.getInstance(launcher)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(Collections.emptyList(), detail.wallpaperViewModel.getHistory().getValue());
    }
}
