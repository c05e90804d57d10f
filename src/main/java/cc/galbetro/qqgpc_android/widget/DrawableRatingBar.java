/*
 * Touchable version of StarBar with whole-star ratings from 1 to 5. Touch sets the mark through
 * setStarMark, and 0 means no rating yet.
 */
package cc.galbetro.qqgpc_android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cc.galbetro.qqgpc_android.util.DimenUtils;

/**
 * 可点击打分的五星评分条，0表示未评分
 */
public class DrawableRatingBar extends StarBar {

    public DrawableRatingBar(Context context) {
        this(context, null);
    }

    public DrawableRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before the first measure, so onMeasure asks for the larger stars.
        mStarSize = DimenUtils.dp2px(28);
    }

    public void setRating(int rating) {
        setStarMark(rating);
    }

    public int getRating() {
        // The mark holds whole numbers here, so the cast loses nothing.
        return (int) mStarMark;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Turns the touched star index into a rating of 1 to 5. A touch left of the first star
            // gives 1, and one past the last gives 5. Returning true keeps the move events coming.
            setRating(Math.max(1, Math.min(STARS, starAt(event.getX()) + 1)));
        }
        return true;
    }
}
