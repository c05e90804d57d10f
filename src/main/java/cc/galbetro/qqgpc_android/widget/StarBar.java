/*
 * Five-star bar that can show partial stars. It builds one ten-point star path sized to the view,
 * then draws it five times. Each star is drawn in grey first, then clipped to its filled fraction
 * and drawn again in the accent color. DrawableRatingBar reuses starSize and starAt for touch, and
 * changes mStarSize for its bigger stars.
 */
package cc.galbetro.qqgpc_android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.util.DimenUtils;

/**
 * 五星评分条，可显示小数分值（如3.5颗星）
 */
public class StarBar extends View {

    protected static final int STARS = 5;

    protected float mStarMark;
    /**
     * Desired star size, used only by onMeasure; drawing uses starSize().
     */
    protected int mStarSize = DimenUtils.dp2px(14);
    private final int mSpacing = DimenUtils.dp2px(4);
    private final int mFullColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFullColor = getResources().getColor(R.color.bg_yellow);
    }

    public void setStarMark(float starMark) {
        mStarMark = starMark;
        invalidate();
    }

    /**
     * Star size in px: the default, or smaller when the view is given less room.
     */
    protected float starSize() {
        // Fits five stars and four gaps into the width, capped by the height. A 120 px wide, 50 px
        // high view with 8 px gaps gives min(50, (120 - 32) / 5) = 17.6 px.
        return Math.min(getHeight(), (getWidth() - (STARS - 1) * mSpacing) / (float) STARS);
    }

    /**
     * Index of the star under x, counting from 0.
     */
    protected int starAt(float x) {
        return (int) (x / (starSize() + mSpacing));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five stars and four gaps: with the defaults, 14 * 5 + 4 * 4 = 86 dp wide and 14
        // dp high.
        setMeasuredDimension(resolveSize(mStarSize * STARS + mSpacing * (STARS - 1), widthMeasureSpec),
                resolveSize(mStarSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        mStar.reset();
        for (int i = 0; i < 10; i++) {//五角星的10个顶点
            double angle = Math.PI / 5 * i - Math.PI / 2;
            // Even vertices lie on the outer radius and odd ones at 40 % of it, starting straight
            // up at -π/2.
            float r = size / 2 * (i % 2 == 0 ? 1f : 0.4f);
            float x = (float) (size / 2 + r * Math.cos(angle));
            float y = (float) (size / 2 + r * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
        for (int i = 0; i < STARS; i++) {
            canvas.save();
            canvas.translate(i * (size + mSpacing), (getHeight() - size) / 2);
            mPaint.setColor(0xFFE0E0E0);
            canvas.drawPath(mStar, mPaint);
            // For a mark of 3.5, stars 0 to 2 fill completely, star 3 is clipped at half its
            // width, and star 4 gets -0.5, so it stays grey. save/restore drops each star's clip
            // and shift.
            float fill = Math.min(1, mStarMark - i);
            if (fill > 0) {
                canvas.clipRect(0, 0, size * fill, size);
                mPaint.setColor(mFullColor);
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restore();
        }
    }
}
