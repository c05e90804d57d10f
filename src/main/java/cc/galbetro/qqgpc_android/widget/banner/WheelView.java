/*
 * Single-column picker showing three rows, with the middle row selected. setItems surrounds the
 * items with blank rows so the first and last items can reach the middle. Lifting the finger
 * starts mCheckStop, which waits for scrolling to stop, snaps to the nearest row and then calls
 * the listener. Scroll changes recolor the row that is centred, and lines drawn over the content
 * mark the middle row.
 */
package cc.galbetro.qqgpc_android.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.util.DimenUtils;

import java.util.List;

/**
 * 单列滚动选择器：三行可见，中间一行为选中项，滚动停下后对齐并回调
 */
public class WheelView extends ScrollView {

    private static final int OFFSET = 1;//选中项上下各留的行数

    private final LinearLayout mContainer;
    private final Paint mLinePaint = new Paint();
    private List<String> mItems;
    /**
     * Height of one row, measured from the first row in setItems; 0 until then.
     */
    private int mItemHeight;
    private int mLastY;
    private OnWheelViewListener mListener;

    private final Runnable mCheckStop = new Runnable() {
        @Override
        public void run() {
            // Polls every 50 ms until two readings match, which covers a fling still moving after
            // the finger lifts.
            int y = getScrollY();
            if (y != mLastY) {
                mLastY = y;
                postDelayed(this, 50);
                return;
            }
            // Rounds to the nearest row: with 100 px rows, a stop at 250 rounds to 3 and snaps to
            // 300. Scroll y of index * rows keeps that item in the middle row, thanks to the blank
            // top row.
            int index = Math.round((float) y / mItemHeight);
            if (y != index * mItemHeight) {
                smoothScrollTo(0, index * mItemHeight);
                postDelayed(this, 50);
            } else if (mListener != null) {
                // Reported only once the scroll rests exactly on a row boundary.
                mListener.onSelected(index, mItems.get(index));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
        mLinePaint.setColor(getResources().getColor(R.color.colorPrimary));
        mLinePaint.setStrokeWidth(DimenUtils.dp2px(1));
    }

    public void setItems(List<String> items) {
        mItems = items;
        mContainer.removeAllViews();
        // Adds OFFSET blank rows before and after the items: 4 items give 6 rows.
        for (int i = -OFFSET; i < items.size() + OFFSET; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(i < 0 || i >= items.size() ? "" : items.get(i));
            tv.setTextSize(18);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, DimenUtils.dp2px(10), 0, DimenUtils.dp2px(10));
            mContainer.addView(tv);
        }
        // Measuring one row unbounded gives the shared row height, since all rows have the same
        // text size and padding.
        mContainer.getChildAt(0).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mItemHeight = mContainer.getChildAt(0).getMeasuredHeight();
        refreshColors(0);
        requestLayout();
    }

    public void setSeletion(final int position) {
        refreshColors(position);
        // Posted so the scroll runs after layout, when the content is tall enough to scroll that
        // far.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * mItemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private void refreshColors(int index) {
        // Row index + OFFSET is the one in the middle, since row 0 is blank.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(getResources().getColor(
                    i == index + OFFSET ? R.color.wheel_text_color : R.color.text_gray));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly three rows, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mItemHeight > 0) {
            refreshColors(Math.round((float) t / mItemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the finger lift starts the stop check, and an earlier pending check is dropped
        // first.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mLastY = getScrollY();
            removeCallbacks(mCheckStop);
            postDelayed(mCheckStop, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Lines above and below the middle row, in scrolled content coordinates.
        float top = getScrollY() + mItemHeight * OFFSET;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
