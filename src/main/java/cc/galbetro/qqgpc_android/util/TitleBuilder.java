/*
 * Wraps an activity's title bar views, looked up by id: left image, title text, right text and
 * right image. The constructor finds them once, so it must run after the activity's layout is set.
 * The setters return this for chaining, and the right views become visible only when given text or
 * an image. build returns the view that holds the title text.
 */
package cc.galbetro.qqgpc_android.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;

/**
 * Fills the included title bar (layout_titlebar) of an activity.
 */
public class TitleBuilder {

    private final ImageView mIvLeft;
    private final TextView mTvTitle;
    private final TextView mTvRight;
    private final ImageView mIvRight;

    public TitleBuilder(Activity activity) {
        // findViewById gives null for an id missing from the layout, and any setter that uses that
        // view then throws NullPointerException.
        mIvLeft = (ImageView) activity.findViewById(R.id.titlebar_iv_left);
        mTvTitle = (TextView) activity.findViewById(R.id.titlebar_tv);
        mTvRight = (TextView) activity.findViewById(R.id.titlebar_tv_right);
        mIvRight = (ImageView) activity.findViewById(R.id.titlebar_iv_right);
    }

    public TitleBuilder setTitleText(String text) {
        mTvTitle.setText(text);
        return this;
    }

    public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
        mIvLeft.setOnClickListener(listener);
        return this;
    }

    public TitleBuilder setRightText(String text) {
        mTvRight.setText(text);
        mTvRight.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBuilder setRightImage(int resId) {
        mIvRight.setImageResource(resId);
        mIvRight.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Set on both right views: screens tell them apart by id (titlebar_tv_right, titlebar_iv_right).
     */
    public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
        mIvRight.setOnClickListener(listener);
        return this;
    }

    /**
     * Returns the title bar.
     */
    public View build() {
        // The title bar root here is whatever directly contains titlebar_tv.
        return (View) mTvTitle.getParent();
    }
}
