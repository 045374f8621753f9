/*
 * Draws one dot View per page of a ViewPager adapter inside a LinearLayout, and animates the dot
 * of the selected page. Construction runs readAttributes and then applyDefaults, which turns
 * negative sizes into 5 dp pixel values and inflates four animators from the animator resources.
 * setViewPager stores the pager, rebuilds the dots and registers pageChangeListener. On each
 * selection that listener swaps backgrounds, plays the deselect animator on the old dot and the
 * select animator on the new one. selectedPosition is the state these steps share, and
 * dataObserver rebuilds the dots when the page count changes, but only once the caller registers
 * it on the adapter.
 */
package com.seltatra.hider.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.R;

import androidx.annotation.AnimatorRes;
import androidx.annotation.DrawableRes;

/** 用 view 实现 viewpager indicator
 * 数据源个数为1时也显示小圆点 */
public class ViewPagerIndicator extends LinearLayout {

    /**
     * Dot width, height and margin in dp, used whenever the configured pixel value is negative;
     * dpToPx converts it.
     */
    public static final int DEFAULT_DOT_DP = 5;

    /**
     * Shared animators reused on every page change; each can drive only one dot at a time, so
     * onPageSelected ends them before retargeting.
     */
    public Animator selectAnimator;
    public Animator deselectAnimator;

    /**
     * Zero-duration animators used by rebuildDots to snap each new dot straight to its final
     * selected or unselected look.
     */
    public Animator selectedInstant;
    public Animator deselectedInstant;

    /**
     * Set by setViewPager; rebuildDots and both listeners read its adapter, page count and current
     * item.
     */
    public ViewPager viewPager;


    /**
     * -1 means not configured; applyDefaults replaces any negative size or margin with
     * dpToPx(DEFAULT_DOT_DP).
     */
    public int dotMargin = -1;
    public int dotWidth = -1;
    public int dotHeight = -1;
    public int animatorRes = R.animator.indicator_select;
    /**
     * 0 means there is no separate deselect resource, and the select animator is then played
     * through ReverseInterpolator instead.
     */
    public int secondAnimatorRes = 0;
    public int selectedDrawableRes = R.drawable.indicator_dot;
    /**
     * Both states default to the same drawable, so in that case the two states differ only by what
     * the animators do to the dot.
     */
    public int unselectedDrawableRes = R.drawable.indicator_dot;
    /**
     * Index of the dot currently shown as selected, or -1 when none; onPageSelected uses it to
     * find the dot to deselect.
     */
    public int selectedPosition = -1;

    public ViewPagerIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPagerIndicator(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The order matters: attributes are read first, because applyDefaults only fills values that
     * are still negative or zero.
     */
    public final void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        applyDefaults(context);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // With no XML attributes, orientation and gravity keep LinearLayout's own defaults, and
        // only applyDefaults runs.
        if (attrs == null)
            return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

        // Initialize dot_width & dot_height
        dotWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
        dotHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
        dotMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

        animatorRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator,
                R.animator.indicator_select);
        secondAnimatorRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse,
                0);

       selectedDrawableRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.indicator_dot);
       // The unselected drawable defaults to the selected drawable just resolved, not to the
       // built-in dot.
       unselectedDrawableRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected,
                selectedDrawableRes);

        // Any value other than VERTICAL, the -1 fallback included, selects horizontal.
        int orientation = typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1);
        // default is HORIZONTAL
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

        int gravity = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1);
        // A negative value means the attribute was absent: -1 yields Gravity.CENTER, while 0 or
        // any flag set is applied as given.
        setGravity(gravity >= 0 ? gravity : Gravity.CENTER);
        typedArray.recycle();
    }

    public final void applyDefaults(Context context) {
        // Example: at density 2.0, 5 dp becomes (int)(5*2.0+0.5) = 10 px. Only negatives are
        // replaced, so an explicit 0 size is kept.
        dotWidth = dotWidth < 0 ? dpToPx(DEFAULT_DOT_DP) : dotWidth;
        dotHeight = dotHeight < 0 ? dpToPx(DEFAULT_DOT_DP) : dotHeight;
        dotMargin = dotMargin < 0 ? dpToPx(DEFAULT_DOT_DP) : dotMargin;

        // A zero id, for example one passed through setDotConfig, falls back to the built-in
        // select animator.
        animatorRes = animatorRes == 0 ? R.animator.indicator_select : animatorRes;

        // Each loadAnimator call returns a separate instance, so the four animators can target
        // different dots at once.
        selectAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
        if (secondAnimatorRes == 0){
            // With no reverse resource, the select animation is replayed backwards, because
            // ReverseInterpolator maps progress t to |1 - t|.
            deselectAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
            deselectAnimator.setInterpolator(new ReverseInterpolator());
        } else
            deselectAnimator = AnimatorInflater.loadAnimator(context, secondAnimatorRes);

        // Always the forward animation, with zero duration, so the dot jumps straight to the end
        // state.
        selectedInstant = AnimatorInflater.loadAnimator(context, animatorRes);
        selectedInstant.setDuration(0);

        // createAnimator repeats the deselect choice made above, giving a separate instance for
        // instant deselects.
        deselectedInstant = createAnimator(context);
        deselectedInstant.setDuration(0);

        selectedDrawableRes = selectedDrawableRes == 0 ? R.drawable.indicator_dot : selectedDrawableRes;
        unselectedDrawableRes = unselectedDrawableRes == 0
                ? selectedDrawableRes
                : unselectedDrawableRes;
    }

    /**
     * You can manage dot config manually by this method
     *
     * @param dotWidth       int
     * @param dotHeight      int
     * @param dotMargin      int
     * @param selectAnimatorId
     * @param deselectAnimatorId
     * @param selectedDotId
     * @param unSelectedDotId
     */
    public void setDotConfig(int dotWidth, int dotHeight, int dotMargin, @AnimatorRes int selectAnimatorId,
                             @AnimatorRes int deselectAnimatorId, @DrawableRes int selectedDotId, @DrawableRes int unSelectedDotId) {
        this.dotWidth = dotWidth;
        this.dotHeight = dotHeight;
        this.dotMargin = dotMargin;
        this.animatorRes = selectAnimatorId;
        this.secondAnimatorRes = deselectAnimatorId;
        this.selectedDrawableRes = selectedDotId;
        this.unselectedDrawableRes = unSelectedDotId;
        // Reinflates all four animators and normalizes the sizes and ids; dots already added keep
        // their old look until rebuildDots runs.
        applyDefaults(getContext());
    }

    public void configureDots(int dotWidth, int dotHeight, int dotMargin) {
        // Resets animators and drawables to the built-ins; the 0 reverse id selects the
        // ReverseInterpolator path.
        setDotConfig(dotWidth, dotHeight, dotMargin, R.animator.indicator_select, 0,
                R.drawable.indicator_dot, R.drawable.indicator_dot);
    }

    /**
     * Builds a fresh deselect animator from the current resources: either the reversed select
     * animation or the separate reverse resource.
     */
    public final Animator createAnimator(Context context) {
        Animator animator;
        if (secondAnimatorRes == 0) {
            animator = AnimatorInflater.loadAnimator(context, animatorRes);
            animator.setInterpolator(new ReverseInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(context, secondAnimatorRes);
        }
        return animator;
    }

    public final Animator createSelectAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, animatorRes);
    }

    /**
     * Precondition: viewPager and its adapter are non-null. setViewPager checks both before
     * calling, and dataObserver checks the pager.
     */
    public final void rebuildDots() {
        // clear all views
        removeAllViews();
        int dataCount = viewPager.getAdapter().getCount();
        // 仅总数大于0时显示小圆点
        if (dataCount > 0) {
            // Example: 3 pages with current item 1 give the dots unselected, selected, unselected,
            // each snapped into place by a zero-duration animator.
            int currentItem = viewPager.getCurrentItem();
            int orientation = getOrientation();
            for (int i = 0; i < dataCount; i++) {
                if (currentItem == i) {
                    addDot(orientation, selectedDrawableRes, selectedInstant);
                } else {
                    addDot(orientation, unselectedDrawableRes, deselectedInstant);
                }
            }
        }
    }

    @Deprecated
    public void addPageListener(ViewPager.OnPageChangeListener pageChangeListener) {
        // Removing the listener first keeps repeated calls from registering it twice.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);
        } else {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
    }

    /**
     * Only onPageSelected acts, so the dots change when a page is selected, not while the user
     * drags.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }

            // end() jumps the old target to its final values, so an interrupted dot is not left
            // half-animated when the animator is retargeted.
            if (deselectAnimator.isRunning()) {
                deselectAnimator.end();
                deselectAnimator.cancel();
            }

            if (selectAnimator.isRunning()) {
                selectAnimator.end();
                selectAnimator.cancel();
            }

            View currentIndicator;
            // Child index equals page index because rebuildDots adds one dot per page in order; an
            // index past the child count yields null and is skipped.
            if (selectedPosition >= 0 && (currentIndicator = getChildAt(selectedPosition)) != null) {
                currentIndicator.setBackgroundResource(unselectedDrawableRes);
                deselectAnimator.setTarget(currentIndicator);
                deselectAnimator.start();
            }

            if ((currentIndicator = getChildAt(position)) != null) {
                currentIndicator.setBackgroundResource(selectedDrawableRes);
                selectAnimator.setTarget(currentIndicator);
                selectAnimator.start();
            }
            // Recorded even when no dot exists at this position, so the next selection tries to
            // deselect that index.
            selectedPosition = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Nothing in this class registers this observer; callers attach it to the adapter through
     * getDataObserver.
     */
    public DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }
            // Rebuilds only when the page count differs from the dot count; changes that keep the
            // count leave the dots untouched.
            int count = viewPager.getAdapter().getCount();
            int currentCount = getChildCount();
            if (count == currentCount) {
                return;
            }

            // Example: selectedPosition 4 with a new count of 3 becomes -1; otherwise it follows
            // the pager's current item.
            if (selectedPosition < count) {
                selectedPosition = viewPager.getCurrentItem();
            } else {
                selectedPosition = -1;
            }
            rebuildDots();
        }
    };

    public DataSetObserver getDataObserver() {
        return dataObserver;
    }

    /**
     * 一般可以和viewpager 搭配调用
     * An alternative approach is to track changes by calling
     * {@link ViewPager#addOnPageChangeListener(ViewPager.OnPageChangeListener)}
     *
     * @param viewPager viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        // A null pager, or one without an adapter, is only stored and no dots are drawn.
        this.viewPager = viewPager;
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            // Reset so that the initial onPageSelected call below has no earlier dot to deselect.
            selectedPosition = -1;
            rebuildDots();
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.addOnPageChangeListener(pageChangeListener);
            // Fires the handler once, so the current dot plays the select animation and
            // selectedPosition gets recorded.
            pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }

    /**
     * The passed animator is shared across calls; ending it first lets it move to the new dot.
     * Margins go on both sides along the layout axis, so a 10 px margin leaves 20 px between
     * neighbours.
     */
    public final void addDot(int orientation, @DrawableRes int backgroundDrawableId, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        View dot = new View(getContext());
        dot.setBackgroundResource(backgroundDrawableId);
        // addView with width and height creates LinearLayout.LayoutParams, which the cast below
        // relies on.
        addView(dot, dotWidth, dotHeight);

        LayoutParams lp = (LayoutParams) dot.getLayoutParams();
        if (orientation == HORIZONTAL) {
            lp.leftMargin = dotMargin;
            lp.rightMargin = dotMargin;
        } else {
            lp.topMargin = dotMargin;
            lp.bottomMargin = dotMargin;
        }
        dot.setLayoutParams(lp);

        animator.setTarget(dot);
        animator.start();
    }


    // 反向播放动画，用于取消选中
    public class ReverseInterpolator implements Interpolator {

        public ReverseInterpolator() {
        }

        @Override
        public float getInterpolation(float value) {
            // Inputs 0, 0.25 and 1 give 1, 0.75 and 0; abs only matters for inputs above 1.
            return Math.abs(1.0f - value);
        }
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 5 dp at density
     * 1.5 gives 7.5 + 0.5 = 8 px.
     */
    public int dpToPx(float val) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (val * density + 0.5f);
    }
}
