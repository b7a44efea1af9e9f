/*
 * Stand-in for the autoimageslider library (not served here): SliderView, shows the pages of a
 * SliderViewAdapter side by side on an androidx ViewPager and, once started, moves on to the next
 * page by itself every few seconds on the main looper.
 */
package com.smarteist.autoimageslider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The user can swipe between the pages. After {@link #startAutoCycle()} the slider goes one page
 * on (in the auto-cycle direction) every {@link #setScrollTimeInSec scroll time}, sliding over
 * {@link #setSliderAnimationDuration animation duration} milliseconds, and from the last page it
 * jumps back to the first. A step is skipped while the user drags, and the timer rests while the
 * view is not attached to a window.
 */
public class SliderView extends FrameLayout {

    /** Auto-cycle goes to the next page (to the right). */
    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> sliderAdapter;
    private int autoCycleDirection = AUTO_CYCLE_DIRECTION_RIGHT;
    private int scrollTimeInSec = 2;
    private int animationDuration = 250;
    private boolean autoCycle = true;
    private boolean started;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private ValueAnimator slide;

    private final Runnable cycleStep = new Runnable() {
        @Override
        public void run() {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE && slide == null) {
                slideToNextPage();
            }
            scheduleCycleStep();
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pagerAdapter.notifyDataSetChanged();
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliderAdapter == null ? 0 : sliderAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SliderViewAdapter.ViewHolder holder = createPage(sliderAdapter, container, position);
            container.addView(holder.itemView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((SliderViewAdapter.ViewHolder) object).itemView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((SliderViewAdapter.ViewHolder) object).itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            // every page is made again after notifyDataSetChanged
            return POSITION_NONE;
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The adapter whose pages are shown, from the first page. */
    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        if (this.sliderAdapter != null) {
            this.sliderAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.sliderAdapter = sliderAdapter;
        if (sliderAdapter != null) {
            sliderAdapter.registerDataSetObserver(dataSetObserver);
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
    }

    /** {@link #AUTO_CYCLE_DIRECTION_RIGHT} goes to the next page; any other value to the previous one. */
    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    /** Seconds between two auto-cycle steps (default 2); used from the next step on. */
    public void setScrollTimeInSec(int time) {
        scrollTimeInSec = time;
    }

    /** Milliseconds one auto-cycle step takes to slide to the neighbouring page (default 250). */
    public void setSliderAnimationDuration(int duration) {
        animationDuration = duration;
    }

    /**
     * Whether the pages move by themselves once {@link #startAutoCycle()} was called (default
     * true). False stops the steps; true after a start lets them go on.
     */
    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        handler.removeCallbacks(cycleStep);
        if (autoCycle && started) {
            scheduleCycleStep();
        }
    }

    /** Starts the timer: the first step comes one scroll time from now. */
    public void startAutoCycle() {
        started = true;
        handler.removeCallbacks(cycleStep);
        if (autoCycle) {
            scheduleCycleStep();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(cycleStep);
        if (autoCycle && started) {
            scheduleCycleStep();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycleStep);
        if (slide != null) {
            slide.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void scheduleCycleStep() {
        handler.removeCallbacks(cycleStep);
        handler.postDelayed(cycleStep, scrollTimeInSec * 1000L);
    }

    private void slideToNextPage() {
        int count = pagerAdapter.getCount();
        if (count < 2) {
            return;
        }
        int current = viewPager.getCurrentItem();
        int step = autoCycleDirection == AUTO_CYCLE_DIRECTION_RIGHT ? 1 : -1;
        int next = (current + step + count) % count;
        final int width = viewPager.getWidth();
        if (next != current + step || width <= 0 || animationDuration <= 0 || !viewPager.beginFakeDrag()) {
            // wrapping round to the other end, not laid out yet, or no animation: straight there
            viewPager.setCurrentItem(next, false);
            return;
        }
        // drag the pages by one width over the animation duration
        final float direction = -step;
        slide = ValueAnimator.ofInt(0, width);
        slide.setDuration(animationDuration);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int dragged;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (viewPager.isFakeDragging()) {
                    viewPager.fakeDragBy(direction * (value - dragged));
                }
                dragged = value;
            }
        });
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
                slide = null;
            }
        });
        slide.start();
    }

    private static <VH extends SliderViewAdapter.ViewHolder> VH createPage(SliderViewAdapter<VH> adapter, ViewGroup parent, int position) {
        VH holder = adapter.onCreateViewHolder(parent);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
