/*
 * Holds the wheel's position as currentItem plus a pixel offset. Drags call scrollByPixels
 * directly. Flings, snaps and animated moves drive a Scroller whose frames scrollStep feeds to the
 * same method. scrollByPixels steps currentItem whenever the offset passes half an item, and each
 * step tells the change listeners. Once the finger is up and no scroll runs, snap animates the
 * offset back to 0. onDraw paints the highlight behind the centre row, then the items around it,
 * reusing one adapter view per row slot.
 */
package cc.galbetro.wheelpicker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cc.galbetro.wheelpicker.R;
import cc.galbetro.wheelpicker.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the current item sits in the highlighted centre row, the others above and
 * below it. Dragging and flinging scroll it, and it settles on the nearest item.
 */
public class WheelView extends View {
    /**
     * Both durations are in milliseconds.
     */
    private static final int SNAP_DURATION = 200;
    private static final int DEFAULT_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    /**
     * The view's height divided by this count gives the item height.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    /** Pixels the items are moved up from the rest position of currentItem. */
    private float offset;
    /**
     * True while a finger is down or moving, which keeps snap from fighting a held drag.
     */
    private boolean touching;
    /**
     * The Scroller's last Y, so each frame applies only the change since the previous one.
     */
    private int lastScrollY;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Drawable centerDrawable;
    /**
     * One cached view per drawn row, indexed by row + half as in onDraw.
     */
    private final List<View> itemViews = new ArrayList<View>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        centerDrawable = context.getResources().getDrawable(R.drawable.wheel_hight_bg);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling or snap, so a touch catches the wheel where it is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollByPixels(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at 0 with the negated velocity, so an upward flick scrolls the
                // items up. The huge bounds leave friction to stop it.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                startScrolling();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int h = getItemHeight();
                // For example, height 500 with 5 visible items gives h = 100 and the centre row at
                // 200. A tap at y = 350 with offset 0 gives floor(1.5) = 1, the item below the
                // centre. floor keeps taps just above the centre at -1 instead of truncating them
                // to 0.
                int row = (int) Math.floor((e.getY() - (getHeight() - h) / 2f + offset) / h);
                int index = toIndex(currentItem + row);
                // On a non-cyclic wheel, rows past either end give -1 and are ignored.
                if (index >= 0) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(WheelView.this, index);
                    }
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Cached views came from the old adapter, so they are dropped.
        invalidateWheel(true);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index, animated, DEFAULT_DURATION);
    }

    /**
     * Moves to item index, scrolling there over duration ms when animated and laid out; the change
     * listeners hear every item passed.
     */
    public void setCurrentItem(int index, boolean animated, int duration) {
        // On a cyclic wheel this wraps the index, so -1 with 10 items becomes 9. On a non-cyclic
        // wheel an out-of-range index does nothing.
        index = toIndex(index);
        if (index < 0) {
            return;
        }
        scroller.forceFinished(true);
        // Before layout the item height is unknown, so the wheel jumps instead of scrolling.
        if (animated && getHeight() > 0) {
            lastScrollY = 0;
            // The pixel distance to the target's rest position. For example, from item 2 to item 5
            // with h = 100 and offset 30, it scrolls 300 - 30 = 270 px.
            scroller.startScroll(0, 0, 0, Math.round((index - currentItem) * getItemHeight() - offset), duration);
            startScrolling();
        } else {
            offset = 0;
            changeItem(index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * Redraws after the adapter's data changed; clearCaches also drops the item views kept.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            itemViews.clear();
        }
        invalidate();
    }

    private int getCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** The item shown at position index, or -1 when there is none. */
    private int toIndex(int index) {
        int count = getCount();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            // The second modulo fixes Java's negative remainders: -1 % 10 is -1, then (-1 + 10) %
            // 10 = 9.
            return (index % count + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private int getItemHeight() {
        // Never 0, so the divisions by item height in taps and drawing stay defined before layout.
        return Math.max(1, getHeight() / visibleItems);
    }

    private void changeItem(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** Moves the items up by dy pixels, stepping currentItem whenever another item nears the centre. */
    private void scrollByPixels(float dy) {
        int h = getItemHeight();
        offset += dy;
        int item = currentItem;
        // Each pass moves one item. For example, with h = 100 an offset of 40 plus dy 80 makes
        // 120, which is above 50, so it becomes offset 20 and item + 1. A non-cyclic wheel stops
        // stepping at its last item.
        while (offset > h / 2f && (cyclic || item < getCount() - 1)) {
            offset -= h;
            item++;
        }
        while (offset < -h / 2f && (cyclic || item > 0)) {
            offset += h;
            item--;
        }
        // Past either end of a non-cyclic wheel, the offset is reset and any fling stopped, so the
        // wheel cannot be dragged beyond its first or last item.
        if (!cyclic && ((item <= 0 && offset < 0) || (item >= getCount() - 1 && offset > 0))) {
            offset = 0;
            scroller.forceFinished(true);
        }
        // On a cyclic wheel the item counter can leave 0..count-1, so it is wrapped before being
        // stored.
        if (toIndex(item) >= 0) {
            changeItem(toIndex(item));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        // UP and CANCEL leave touching false, so the check below can snap once the finger leaves.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // If this UP started a fling, the scroller is running and scrollStep snaps when it
        // finishes.
        if (!touching && scroller.isFinished()) {
            snap();
        }
        return true;
    }

    private void snap() {
        // Rounding skips animating a sub-pixel distance. An offset of 30 scrolls -30 px over 200
        // ms.
        if (Math.round(offset) != 0) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -Math.round(offset), SNAP_DURATION);
            startScrolling();
        } else {
            offset = 0;
            invalidate();
        }
    }

    private void startScrolling() {
        // Removing first keeps a single frame chain running.
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /** One animation frame of a fling, snap or animated setCurrentItem. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                scrollByPixels(y - lastScrollY);
                lastScrollY = y;
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!touching) {
                snap();
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact height, the wheel asks for 44 dp per visible item. At density 2 with 5
        // items that is 88 × 5 = 440 px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int itemHeight = Math.round(44 * getResources().getDisplayMetrics().density);
            int wanted = itemHeight * visibleItems;
            // AT_MOST caps the wanted height at the given size, and UNSPECIFIED takes it whole.
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getItemHeight();
        int width = getWidth();
        int centerTop = (getHeight() - h) / 2;
        centerDrawable.setBounds(0, centerTop, width, centerTop + h);
        centerDrawable.draw(canvas);
        // One extra row on each side, so items sliding in during a scroll are drawn. With 5
        // visible items half is 3, which draws rows -3 to 3 in seven slots.
        int half = visibleItems / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = toIndex(currentItem + row);
            if (index < 0) {
                continue;
            }
            int slot = row + half;
            // Grows the cache with nulls so the slot exists. The adapter then gets null the first
            // time and builds a new view.
            while (itemViews.size() <= slot) {
                itemViews.add(null);
            }
            View view = viewAdapter.getItem(index, itemViews.get(slot));
            itemViews.set(slot, view);
            // The item views have no parent to lay them out, so each one is measured and laid out
            // here on every draw, at the full width and one item's height.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, h);
            canvas.save();
            // Moves the canvas to the row's top, which is the centre row's top plus row item
            // heights, minus the scroll offset.
            canvas.translate(0, centerTop + row * h - offset);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
