/*
 * Shared helpers for tests that drive the comment, feedback and Mine screens against the app's own
 * API. await turns an rx Observable into a blocking call by subscribing and polling until the
 * stream completes or fails. order and useCard build on await, to look up an order or to log in as
 * a partner and check in a card repeatedly. dialogTitle and confirmDialog read and press the
 * newest dialog shown.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;


import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.api.impl.PartnerApiImpl;
import cc.galbetro.qqgpc_android.bean.request.CardVerifyBean;
import cc.galbetro.qqgpc_android.bean.request.OrderQueryBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.Observable;

/** Helpers of the comment, feedback and Mine job tests. */
public abstract class CommentJobs extends AppTest {

    /** Waits for an API call's answer. */
    @SuppressWarnings("unchecked")
    protected static <T> T await(Observable<T> call) {
        // Slot 0 holds the last emitted value and slot 1 whether the stream has ended; an error
        // also ends the wait, so await returns null or an earlier value instead of throwing.
        Object[] out = {null, false};
        call.subscribe(t -> out[0] = t, e -> out[1] = true, () -> out[1] = true);
        waitUntil(() -> (Boolean) out[1]);
        return (T) out[0];
    }

    /** The logged-in user's newest order of this type and status. */
    protected static OrderBean order(int orderType, int status) {
        OrderQueryBean query = new OrderQueryBean();
        query.setPageNum(1);
        query.setPageSize(20);
        // Only the first page of 20 is searched and the first match in list order wins; a matching
        // order beyond it ends in the AssertionError below.
        for (OrderBean o : await(OrderApiImpl.getOrderList(RuntimeEnvironment.getApplication(), query)).getContent()) {
            if (o.getOrderType() == orderType && o.getStatus() == status) {
                return o;
            }
        }
        throw new AssertionError("no such order");
    }

    /** The partner checks in the demo user's card QQC0001 at venue v01 so many times. */
    protected void useCard(int times) {
        // Switches the session to the partner account, so the caller must log the user in again
        // before acting as them.
        logIn("13900000000", "partner123");
        CardVerifyBean use = new CardVerifyBean();
        use.setUserCardId("QQC0001");
        use.setActivityId("v01");
        for (int k = 0; k < times; k++) {
            // Each call is one check-in of the same card at the same venue; results are only
            // waited for, never inspected.
            await(PartnerApiImpl.approved(RuntimeEnvironment.getApplication(), use));
        }
    }

    protected static String dialogTitle() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title);
    }

    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
    }
}
