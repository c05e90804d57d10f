package cc.galbetro.qqgpc_android.net;

/**
 * Called when the progress dialog is cancelled; ProgressSubscriber responds by unsubscribing.
 */
public interface ProgressDialogListener {

    /**
     * progress cancel listener
     */
    void onCancelProgress();
}
