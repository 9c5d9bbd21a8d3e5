// Local stand-in for com.chauthai.swipereveallayout (SwipeRevealLayout), which is not served here.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Two children: the first is the secondary view lying at the right edge, the second the main view
 * on top of it. Dragging the main view to the left reveals the secondary view.
 */
public class SwipeRevealLayout extends ViewGroup {
    interface DragStateChangeListener {
        void onDragStateChanged(boolean opened);
    }

    private final ViewDragHelper dragHelper;
    private boolean opened;
    private DragStateChangeListener dragStateChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub reads nothing from attrs and always reveals from the right edge, whereas the
        // library reads its drag edge and mode from XML attributes.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mainView();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-secondaryView().getWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return secondaryView().getWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                int half = secondaryView().getWidth() / 2;
                // Any leftward release speed opens it in this stub, while the library opens on a
                // fling only above its minimum fling velocity.
                boolean open = xvel < 0 || (xvel == 0 && -child.getLeft() > half);
                setOpened(open);
                dragHelper.settleCapturedViewAt(open ? -secondaryView().getWidth() : 0, 0);
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }
        });
    }

    private View secondaryView() {
        return getChildAt(0);
    }

    private View mainView() {
        return getChildAt(1);
    }

    void setDragStateChangeListener(DragStateChangeListener listener) {
        dragStateChangeListener = listener;
    }

    private void setOpened(boolean open) {
        if (opened == open) return;
        opened = open;
        if (dragStateChangeListener != null) dragStateChangeListener.onDragStateChanged(open);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        move(true, animation);
    }

    public void close(boolean animation) {
        move(false, animation);
    }

    private void move(boolean open, boolean animation) {
        setOpened(open);
        if (getChildCount() < 2) return;
        int left = open ? -secondaryView().getWidth() : 0;
        if (animation && dragHelper.smoothSlideViewTo(mainView(), left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            mainView().offsetLeftAndRight(left - mainView().getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // A child that matches its parent's height takes the row's height.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() < 2) return;
        View secondary = secondaryView();
        secondary.layout(width - secondary.getMeasuredWidth(), 0, width, height);
        int left = opened ? -secondary.getMeasuredWidth() : 0;
        mainView().layout(left, 0, left + width, height);
    }
}
