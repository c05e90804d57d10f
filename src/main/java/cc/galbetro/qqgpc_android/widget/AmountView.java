/*
 * Counter widget with minus and plus buttons around a number, inflated from view_amount. Clicks
 * move the amount by one and report it to the listener. setDefaultAmount sets the number silently,
 * and the constructor starts it at 0.
 */
package cc.galbetro.qqgpc_android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;

/**
 * 数量加减控件：减号、数量、加号，数量最小为0
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    /**
     * Only ever changed through setDefaultAmount, so the text always matches it.
     */
    private int mAmount;
    private final TextView mTvAmount;
    private final TextView mBtnDecrease;
    private final TextView mBtnIncrease;
    private OnAmountChangeListener mListener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        mBtnDecrease = (TextView) findViewById(R.id.tv_amount_dec);
        mTvAmount = (TextView) findViewById(R.id.tv_amount);
        mBtnIncrease = (TextView) findViewById(R.id.tv_amount_inc);
        mBtnDecrease.setOnClickListener(this);
        mBtnIncrease.setOnClickListener(this);
        setDefaultAmount(0);
    }

    /**
     * 设置数量，不回调监听
     */
    public void setDefaultAmount(int amount) {
        mAmount = amount;
        mTvAmount.setText(String.valueOf(amount));
    }

    /**
     * 整个控件可否加减
     */
    public void setAmountEnable(boolean enable) {
        mBtnDecrease.setEnabled(enable);
        mBtnIncrease.setEnabled(enable);
    }

    /**
     * 加号可否点击
     */
    public void setAmountIncEnable(boolean enable) {
        mBtnIncrease.setEnabled(enable);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons get this listener, so any other view counts as the plus button.
        if (v == mBtnDecrease) {
            // A click on minus at 0 returns before the listener runs. No upper limit exists here;
            // callers cap it by disabling the plus button.
            if (mAmount == 0) {
                return;
            }
            setDefaultAmount(mAmount - 1);
        } else {
            setDefaultAmount(mAmount + 1);
        }
        // Runs only for user clicks, never for setDefaultAmount.
        if (mListener != null) {
            mListener.onAmountChange(this, mAmount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
