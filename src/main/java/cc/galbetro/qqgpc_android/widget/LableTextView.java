/*
 * Styles a single-line TextView as a small centered tag with a bordered background, primary text
 * color and trailing ellipsis. Every constructor calls init after super, so these settings
 * override any matching attributes already applied from XML.
 */
package cc.galbetro.qqgpc_android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;

/**
 * 项目类型标签
 */
public class LableTextView extends TextView {

    public LableTextView(Context context) {
        super(context);
        init();
    }

    public LableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Padding and margins are raw pixels, while setTextSize(12) is read as scaled pixels. The
     * LinearLayout params give wrap-content size with 10 px margins on the top, right and bottom,
     * and none on the left.
     */
    private void init() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_primary_line));
        setGravity(Gravity.CENTER);
        setPadding(8, 4, 8, 4);
        setTextColor(getResources().getColor(R.color.text_primary));
        setTextSize(12);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 10, 10, 10);
        setLayoutParams(lp);
        setLines(1);
        setEllipsize(TextUtils.TruncateAt.END);//后省略号
    }
}
