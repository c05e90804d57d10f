/*
 * Drives one loading dialog on the main thread through message codes, so code on any thread can
 * show or hide it by sending a message without touching the dialog.
 */
package cc.galbetro.qqgpc_android.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 shows the progress dialog, message 2 dismisses it; cancelling the dialog tells the
 * listener. Without a context nothing is shown.
 */
public class ProgressDialogHandler extends Handler {

    /**
     * Null whenever no dialog is up. Message 1 builds a dialog only while this is null, so
     * repeated show messages never stack dialogs.
     */
    private ProgressDialog mDialog;

    private final Context mContext;

    private final boolean mCancelable;

    private final ProgressDialogListener mListener;

    public ProgressDialogHandler(Context context, boolean cancelable, ProgressDialogListener listener) {
        // Bound to the main looper so handleMessage, and with it the dialog's creation and show,
        // always runs on the UI thread whatever thread sends the message.
        super(Looper.getMainLooper());
        mContext = context;
        mCancelable = cancelable;
        mListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (mDialog == null && mContext != null) {
                    mDialog = new ProgressDialog(mContext);
                    mDialog.setMessage("加载中...");
                    // With mCancelable false, the back key cannot cancel the dialog and the
                    // listener below is never reached from it.
                    mDialog.setCancelable(mCancelable);
                    mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Fires only when the user cancels the dialog; dismissing it through
                            // message 2 does not trigger this listener.
                            mListener.onCancelProgress();
                        }
                    });
                    mDialog.show();
                }
                break;
            case 2:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Cleared even when no dialog was showing, so the next message 1 always builds a
                // fresh dialog.
                mDialog = null;
                break;
            // Any other message code is ignored.
            default:
        }
    }
}
