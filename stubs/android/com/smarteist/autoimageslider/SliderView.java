// Stand-in for the autoimageslider library (not served by any registry here): a ViewPager with
// a row of dots (one per page) and optional automatic paging.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = this::showNextPage;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildDots();
        }
    };

    private SliderViewAdapter<?> adapter;
    private DrawController.ClickListener clickListener;
    private IndicatorAnimationType indicatorAnimation = IndicatorAnimationType.NONE;
    private SliderAnimations transformAnimation = SliderAnimations.SIMPLETRANSFORMATION;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private int direction = AUTO_CYCLE_DIRECTION_RIGHT;
    private int scrollTimeSec = 2;
    private boolean autoCycle;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicator, params);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        pager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuildDots();
    }

    public SliderViewAdapter<?> getSliderAdapter() {
        return adapter;
    }

    /**
     * Only stored, never read: unlike the library, whose indicator animates between dots in the
     * chosen style, this stub always just recolours the dots in updateDots.
     */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
        indicatorAnimation = type;
    }

    /**
     * Only stored, never read: the library turns this choice into a page transformer, while this
     * stub's ViewPager always slides its pages plainly.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
        transformAnimation = animation;
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        updateDots();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        updateDots();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeSec = seconds;
        scheduleCycle();
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        scheduleCycle();
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void scheduleCycle() {
        handler.removeCallbacks(cycle);
        if (autoCycle && isAttachedToWindow()) {
            handler.postDelayed(cycle, Math.max(1, scrollTimeSec) * 1000L);
        }
    }

    private void showNextPage() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            // Any direction value other than AUTO_CYCLE_DIRECTION_LEFT moves forward. The
            // library's back-and-forth direction has no constant here, so such a value wraps from
            // the last page to the first instead of reversing.
            int step = direction == AUTO_CYCLE_DIRECTION_LEFT ? -1 : 1;
            pager.setCurrentItem((pager.getCurrentItem() + step + count) % count);
        }
        scheduleCycle();
    }

    private void rebuildDots() {
        indicator.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View dot = new View(getContext());
            dot.setBackground(new GradientDrawable());
            dot.setOnClickListener(v -> {
                pager.setCurrentItem(position);
                if (clickListener != null) {
                    clickListener.onIndicatorClicked(position);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            indicator.addView(dot, params);
        }
        updateDots();
    }

    private void updateDots() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable circle = (GradientDrawable) indicator.getChildAt(i).getBackground();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
