/*
 * Image view that can paint a small text tag in its top left corner. The tag is drawn after the
 * image only when it is enabled and has non-empty text. The box is sized from the measured text
 * plus fixed padding.
 */
package cc.galbetro.qqgpc_android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.util.DimenUtils;

/**
 * 左上角带文字标签的图片
 */
public class TagImageView extends ImageView {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mTagEnable;
    private String mTagText;

    public TagImageView(Context context) {
        this(context, null);
    }

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(getResources().getColor(R.color.colorAccent));
        mTextPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setTagEnable(boolean enable) {
        mTagEnable = enable;
        invalidate();
    }

    public void setTagText(String text) {
        mTagText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mTagEnable || TextUtils.isEmpty(mTagText)) {
            return;
        }
        int padH = DimenUtils.dp2px(6);
        int padV = DimenUtils.dp2px(3);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The box hugs the text: text 40 px wide with 12 px side padding gives a right edge at 64.
        float right = mTextPaint.measureText(mTagText) + padH * 2;
        float bottom = fm.descent - fm.ascent + padV * 2;
        canvas.drawRect(0, 0, right, bottom, mBgPaint);
        // Ascent is negative, so padV - ascent puts the baseline low enough that the text's top
        // sits padV below the box's top.
        canvas.drawText(mTagText, padH, padV - fm.ascent, mTextPaint);
    }
}
