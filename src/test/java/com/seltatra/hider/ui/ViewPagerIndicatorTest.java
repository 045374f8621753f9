/*
 * Robolectric tests check how ViewPagerIndicator follows a ViewPager: one dot per adapter page,
 * the current page's dot marked, dots added when the adapter grows, sizes and drawables read from
 * XML attributes, and defaults put in for negative sizes. setUp gives each test a fresh activity
 * whose content is a ViewPager backed by a three-page PageAdapter. attach() binds an indicator to
 * that pager and registers its data observer on the adapter. It then advances the main looper so
 * posted work has run before any assertion.
 */
package com.seltatra.hider.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerIndicatorTest {

    /**
     * These fields are rebuilt by setUp before every test, so no test sees another's pager or
     * adapter state.
     */
    private Activity activity;
    private ViewPager pager;
    private PageAdapter adapter;
    /**
     * Screen density, used to turn the dp values in expectations into pixels the same way the
     * indicator is expected to.
     */
    private float density;

    /** A pager adapter whose page count a test can change. */
    static class PageAdapter extends PagerAdapter {
        /**
         * Tests change this directly and must then call notifyDataSetChanged, or neither the pager
         * nor the indicator learns of the new count.
         */
        int count;

        PageAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison is enough because instantiateItem returns the page view itself
            // as the key object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes exactly the view that instantiateItem added for this page, keeping the
            // container's children in step with live pages.
            container.removeView((View) object);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        adapter = new PageAdapter(3);
        pager.setAdapter(adapter);
        density = activity.getResources().getDisplayMetrics().density;
    }

    private ViewPagerIndicator attach() {
        ViewPagerIndicator indicator = new ViewPagerIndicator(activity);
        indicator.setViewPager(pager);
        // Registering the indicator's observer here is what lets notifyDataSetChanged in
        // addingPageAddsDot reach the indicator.
        adapter.registerDataSetObserver(indicator.getDataObserver());
        // Advances the paused main looper's clock by half a second, so delayed posts and short
        // selection animations finish before the dots' scale and alpha are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return indicator;
    }

    private static boolean isSelected(View dot) {
        // In these tests a dot counts as selected only when it is scaled above 1.5 on X and fully
        // opaque; a dot failing either check counts as unselected.
        return dot.getScaleX() > 1.5f && dot.getAlpha() == 1f;
    }

    @Test
    public void threePagesShowThreeDotsWithFirstSelected() {
        ViewPagerIndicator indicator = attach();
        assertEquals(3, indicator.getChildCount());
        assertEquals(true, isSelected(indicator.getChildAt(0)));
        assertEquals(false, isSelected(indicator.getChildAt(1)));
        assertEquals(false, isSelected(indicator.getChildAt(2)));
        assertEquals(0, indicator.selectedPosition);
    }

    @Test
    public void movingToPageTwoSelectsSecondDot() {
        ViewPagerIndicator indicator = attach();
        // Jumping without smooth scrolling changes the page at once; the idle that follows lets
        // the indicator's selection animation settle.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, indicator.selectedPosition);
        assertEquals(false, isSelected(indicator.getChildAt(0)));
        assertEquals(true, isSelected(indicator.getChildAt(1)));
    }

    @Test
    public void addingPageAddsDot() {
        ViewPagerIndicator indicator = attach();
        adapter.count = 4;
        adapter.notifyDataSetChanged();
        // No idle comes before this check, so the test expects the dot to be added synchronously
        // when the observer is notified.
        assertEquals(4, indicator.getChildCount());
    }

    @Test
    public void xmlAttributesSetSizeMarginAndDrawables() {
        // The attribute set gives 4dp wide, 6dp high, a 2dp margin, one drawable and vertical
        // orientation, with no separate unselected drawable.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ci_width, "4dp")
                .addAttribute(R.attr.ci_height, "6dp")
                .addAttribute(R.attr.ci_margin, "2dp")
                .addAttribute(R.attr.ci_drawable, "@android:drawable/star_on")
                .addAttribute(R.attr.ci_orientation, "vertical")
                .build();
        ViewPagerIndicator indicator = new ViewPagerIndicator(activity, attrs);
        indicator.setViewPager(pager);
        assertEquals(LinearLayout.VERTICAL, indicator.getOrientation());
        assertEquals(android.R.drawable.star_on, indicator.selectedDrawableRes);
        // No unselected drawable given: it follows the selected one.
        assertEquals(android.R.drawable.star_on, indicator.unselectedDrawableRes);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getChildAt(1).getLayoutParams();
        // Expected pixels use dp times density plus 0.5, truncated: at density 1, 4dp gives (int)
        // 4.5 = 4; at density 2 it gives (int) 8.5 = 8.
        assertEquals((int) (4 * density + 0.5f), lp.width);
        assertEquals((int) (6 * density + 0.5f), lp.height);
        // With vertical orientation the margin is expected on the top edge, and the left margin
        // stays zero.
        assertEquals((int) (2 * density + 0.5f), lp.topMargin);
        assertEquals(0, lp.leftMargin);
    }

    @Test
    public void pagerWithoutAdapterShowsNoDots() {
        ViewPagerIndicator indicator = new ViewPagerIndicator(activity);
        // A pager that never got an adapter has no pages, so no dots are expected.
        indicator.setViewPager(new ViewPager(activity));
        assertEquals(0, indicator.getChildCount());
    }

    @Test
    public void applyDefaultsReplacesNegativeSizesAndKeepsZero() {
        ViewPagerIndicator indicator = new ViewPagerIndicator(activity);
        // The test passes a negative width, a zero height, a negative margin and zero for the
        // remaining arguments. Negative sizes become the 5dp default, for example (int) (7.5 +
        // 0.5) = 8 pixels at density 1.5. Zero height is kept. The zero resource arguments fall
        // back to the default animator and dot drawable.
        indicator.setDotConfig(-3, 0, -1, 0, 0, 0, 0);
        assertEquals((int) (5 * density + 0.5f), indicator.dotWidth);
        assertEquals(0, indicator.dotHeight);
        assertEquals((int) (5 * density + 0.5f), indicator.dotMargin);
        assertEquals(R.animator.indicator_select, indicator.animatorRes);
        assertEquals(R.drawable.indicator_dot, indicator.unselectedDrawableRes);
    }
}
