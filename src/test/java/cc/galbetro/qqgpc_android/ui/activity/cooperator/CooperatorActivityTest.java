/*
 * Follows a partner account through ticket checking. It goes from the Mine tab into
 * CooperatorActivity, through the venue list or straight to the scanner, and from a scanned card
 * id into CheckResultActivity. From there it passes or rejects the card, then sees the success
 * screen and the check history. Scans are fed by calling the scanner's handleResult with a zxing
 * Result, so no camera runs, though the camera permission is still granted. keepVenues reaches
 * into BackendServer's private store by reflection and changes which venues the next request
 * returns. historyPages fills the history with twelve approvals through PartnerApiImpl before
 * opening it.
 */
package cc.galbetro.qqgpc_android.ui.activity.cooperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.PartnerApiImpl;
import cc.galbetro.qqgpc_android.bean.request.CardVerifyBean;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.QRCodeScannerActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import standin.backend.BackendServer;

public class CooperatorActivityTest extends AppTest {

    /**
     * Screens open after network replies, so this polls for a recorded start; peek leaves it for
     * startNext to take.
     */
    private static void waitForNextScreen() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** A scanned card id, as the camera's decoder hands it to the scanner's result handler. */
    private static void scan(QRCodeScannerActivity scanner, String cardId) {
        // Only the text is used; raw bytes and result points are passed as null.
        scanner.handleResult(new Result(cardId, null, null, BarcodeFormat.QR_CODE));
    }

    /** The partner opens ticket checking from Mine, picks a venue, scans a card, approves it and sees it in the history. */
    @Test
    public void checkTicket() {
        logIn("13900000000", "partner123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        View entry = main.findViewById(R.id.ll_cooperator);
        // The entry is shown asynchronously, so the test waits before clicking it.
        waitUntil(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        CooperatorActivity partner = startNext(CooperatorActivity.class);
        assertEquals("星空乐园核销员", text(partner.getWindow().getDecorView(), R.id.titlebar_tv));

        click(partner, R.id.ll_check_ticket);
        waitForNextScreen();
        CooperatorActivityListActivity venues = startNext(CooperatorActivityListActivity.class);
        RecyclerView list = venues.findViewById(R.id.rv_list);
        // Three venues belong to this partner, so three rows; the first opens the scanner for v01.
        waitUntil(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        QRCodeScannerActivity scanner = startNext(QRCodeScannerActivity.class);
        assertEquals("v01", scanner.getIntent().getStringExtra("activityId"));

        scan(scanner, "QQC0001");
        waitForNextScreen();
        CheckResultActivity result = startNext(CheckResultActivity.class);
        ImageView photo = result.findViewById(R.id.iv_card_img);
        // The test waits for the photo's drawable to become a TransitionDrawable before approving
        // the card.
        waitUntil(() -> photo.getDrawable() instanceof TransitionDrawable);
        click(result, R.id.bt_check_pass);
        waitForNextScreen();
        CheckSuccessActivity success = startNext(CheckSuccessActivity.class);
        click(success, R.id.tv_relogin);
        // The success screen's button returns to CooperatorActivity with FLAG_ACTIVITY_CLEAR_TOP
        // as its only flag, and the existing partner screen is reused for the history below.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, nextStarted(CooperatorActivity.class).getFlags());

        click(partner, R.id.ll_history);
        CheckHistoryActivity history = startNext(CheckHistoryActivity.class);
        RecyclerView records = history.findViewById(R.id.rv_list);
        waitUntil(() -> records.getChildCount() == 1);
        // The single record is the approval just made.
        assertEquals("卡号：880010001", text(records.getChildAt(0), R.id.tv_card_num));
        assertEquals("性别：男", text(records.getChildAt(0), R.id.tv_sex));
    }

    /** Leaves the partner only these venues in the stand-in. */
    @SuppressWarnings("unchecked")
    private void keepVenues(String... ids) throws Exception {
        // Reflection reaches the server's private store, then its acts map keyed by venue id; the
        // JsonObjects in it are edited in place.
        Field field = BackendServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server);
        Field acts = store.getClass().getDeclaredField("acts");
        acts.setAccessible(true);
        for (Map.Entry<String, JsonObject> venue : ((Map<String, JsonObject>) acts.get(store)).entrySet()) {
            // Removing partnerUserId detaches a venue from the partner; called with no ids, every
            // venue in the map loses it.
            if (!Arrays.asList(ids).contains(venue.getKey())) venue.getValue().remove("partnerUserId");
        }
    }

    /** One venue opens the scanner at once, which refuses unbound and unknown cards; a card can be turned down; no venue shows a notice. */
    @Test
    public void venuesAndRefusals() throws Exception {
        logIn("13900000000", "partner123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CooperatorActivity partner = start(CooperatorActivity.class);
        // With only v02 left, the venue list is skipped and the scanner opens directly for v02.
        keepVenues("v02");
        click(partner, R.id.ll_check_ticket);
        waitForNextScreen();
        QRCodeScannerActivity scanner = startNext(QRCodeScannerActivity.class);
        assertEquals("v02", scanner.getIntent().getStringExtra("activityId"));
        // QQC0003 is known but unbound and QQC9999 is unknown; each gives a toast and the scanner
        // stays usable for the next scan.
        scan(scanner, "QQC0003");
        waitUntil(() -> "该卡尚未绑定".equals(lastToast()));
        scan(scanner, "QQC9999");
        waitUntil(() -> "无效的亲亲卡".equals(lastToast()));
        scan(scanner, "QQC0001");
        waitForNextScreen();
        CheckResultActivity result = startNext(CheckResultActivity.class);
        click(result, R.id.bt_check_no);
        // Rejecting only finishes the result screen.
        assertTrue(result.isFinishing());

        // With no venue left, the check button shows a dialog instead of a screen.
        keepVenues();
        click(partner, R.id.ll_check_ticket);
        waitUntil(() -> "您没有活动，无法验票".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title)));
    }

    /** The history pages the partner's records ten at a time. */
    @Test
    public void historyPages() {
        logIn("13900000000", "partner123");
        CardVerifyBean use = new CardVerifyBean();
        use.setActivityId("v01");
        use.setUserCardId("QQC0001");
        // An array lets the lambdas count replies, since a plain local int cannot be changed
        // inside them.
        int[] done = new int[1];
        for (int i = 0; i < 12; i++) {
            // Twelve approvals of the same card and venue give twelve records, more than a page of
            // ten.
            PartnerApiImpl.approved(RuntimeEnvironment.getApplication(), use).subscribe(o -> done[0]++);
        }
        waitUntil(() -> done[0] == 12);
        CheckHistoryActivity history = start(CheckHistoryActivity.class);
        RecyclerView records = history.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) records.getAdapter();
        // The first page holds at most ten records; load-more then brings the last two.
        waitUntil(() -> adapter.getData().size() >= 10);
        nextPageFailsThenComes(records, 9);
        waitUntil(() -> adapter.getData().size() == 12);
    }
}
