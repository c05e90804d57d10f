/*
 * Confirm/cancel dialog. Every constructor funnels into the seven-argument one, which only stores
 * values. onCreate then builds the views from them. Setters called before show are kept in fields
 * and applied in onCreate; after show they also update the views at once. Button clicks are
 * forwarded to the ClickListenerInterface, which must be set before a click and must dismiss the
 * dialog itself.
 */
package cc.galbetro.qqgpc_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.util.ScreenUtil;

/**
 * A title, an optional content text and a confirm button, with or without a cancel button
 * (确定 / 取消 unless other words are given).
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final String title;
    private final String content;
    private String confirmText;
    private final String cancelText;
    private final boolean showCancel;
    private final boolean confirmDisabled;
    /**
     * Read by onCreate, so a call to setContentGravity made before the dialog is shown still
     * applies.
     */
    private boolean contentLeft;
    private ClickListenerInterface clickListenerInterface;
    private TextView tvContent;
    /**
     * Null until onCreate runs; setConfirmBtnText checks this.
     */
    private TextView tvConfirm;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public ConfirmDialog(Context context, String title) {
        this(context, title, null, "确定", "取消", true, false);
    }

    /**
     * showCancel false leaves only the confirm button.
     */
    public ConfirmDialog(Context context, String title, boolean showCancel) {
        this(context, title, null, "确定", "取消", showCancel, false);
    }

    public ConfirmDialog(Context context, String title, String content) {
        this(context, title, content, "确定", "取消", true, false);
    }

    public ConfirmDialog(Context context, String title, String confirmText, String cancelText) {
        this(context, title, null, confirmText, cancelText, true, false);
    }

    /**
     * confirmDisabled greys the confirm button out and makes it do nothing: OrderInfoActivity
     * passes it for a refund asked for within 24 h of the start, when none is made.
     */
    public ConfirmDialog(Context context, String title, String content, String confirmText, String cancelText,
                         boolean showCancel, boolean confirmDisabled) {
        super(context, R.style.ConfirmDialog);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.showCancel = showCancel;
        this.confirmDisabled = confirmDisabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        // With no content, the whole scroll container is hidden, leaving only the title and the
        // buttons.
        if (content == null) {
            findViewById(R.id.sv_dialog_content).setVisibility(View.GONE);
        } else {
            tvContent.setText(content);
        }
        // Applies a gravity that may have been stored before tvContent existed.
        setContentGravity(contentLeft);
        tvConfirm = (TextView) findViewById(R.id.tv_dialog_confirm);
        tvConfirm.setText(confirmText);
        // A disabled view dispatches no clicks, so onClick never sees the confirm button while
        // confirmDisabled is set.
        tvConfirm.setEnabled(!confirmDisabled);
        tvConfirm.setOnClickListener(this);
        TextView tvCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        tvCancel.setText(cancelText);
        tvCancel.setOnClickListener(this);
        // Hiding the divider as well keeps the confirm button from being drawn next to a stray
        // line.
        if (!showCancel) {
            tvCancel.setVisibility(View.GONE);
            findViewById(R.id.v_dialog_divider).setVisibility(View.GONE);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the dialog to four fifths of the screen width: on a 1080 px screen, that is 864 px.
        lp.width = ScreenUtil.getScreenWidth(getContext()) * 4 / 5;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Anything other than the confirm button is the cancel button, the only other view with
        // this listener.
        if (v.getId() == R.id.tv_dialog_confirm) {
            clickListenerInterface.doConfirm();
        } else {
            clickListenerInterface.doCancel();
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Works before or after show: the field feeds onCreate and the view is updated once it exists.
     */
    public void setConfirmBtnText(String text) {
        confirmText = text;
        if (tvConfirm != null) {
            tvConfirm.setText(text);
        }
    }

    /**
     * true aligns the content text to the left (long texts), false centres it.
     */
    public void setContentGravity(boolean left) {
        contentLeft = left;
        if (tvContent != null) {
            tvContent.setGravity(left ? Gravity.LEFT : Gravity.CENTER);
        }
    }
}
