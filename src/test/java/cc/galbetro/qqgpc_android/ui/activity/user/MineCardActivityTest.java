/*
 * Drives the user's card screen under Robolectric: it logs in, starts the screen, waits on
 * asynchronous loads with waitUntil and reads the views back. mineCards records a card use through
 * the partner API while a second account is logged in, then logs the first account back in and
 * refreshes the open screen so the new record appears. newCardPageStartsOnItsFront binds two more
 * cards before starting the screen, so the pager holds three pages, only two of which exist until
 * it pages forward.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CardApiImpl;
import cc.galbetro.qqgpc_android.api.impl.PartnerApiImpl;
import cc.galbetro.qqgpc_android.bean.request.CardBindBean;
import cc.galbetro.qqgpc_android.bean.request.CardVerifyBean;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MineCardActivityTest extends AppTest {

    /** The user's card with its details, a QR code of its id that flips into view, and its use records. */
    @Test
    public void mineCards() throws Exception {
        // The records list is checked before any use is recorded, so it must show its empty text
        // first.
        logIn("13800000000", "demo1234");
        MineCardActivity mine = start(MineCardActivity.class);
        RecyclerView records = mine.findViewById(R.id.rv_list);
        waitUntil(() -> { // a card with no use records says so
            ArrayList<View> shown = new ArrayList<>();
            records.findViewsWithText(shown, "暂无数据", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });

        // The approval is made under the second account; the open screen only sees the new record
        // after the first account logs back in and onRefresh reloads it.
        logIn("13900000000", "partner123");
        CardVerifyBean use = new CardVerifyBean();
        use.setActivityId("v01");
        use.setUserCardId("QQC0001");
        // A one-element array lets the subscribe lambda set a flag that the waiting lambda reads,
        // since captured locals must be effectively final.
        boolean[] done = new boolean[1];
        PartnerApiImpl.approved(RuntimeEnvironment.getApplication(), use).subscribe(o -> done[0] = true);
        waitUntil(() -> done[0]);
        logIn("13800000000", "demo1234");
        mine.onRefresh();

        ViewPager pager = mine.findViewById(R.id.vp_card);
        // The account is expected to hold a single card, so the pager has one page.
        waitUntil(() -> pager.getChildCount() == 1);
        View card = pager.getChildAt(0);
        assertEquals("卡号：880010001", text(card, R.id.tv_card_number));
        assertEquals("年龄：5", text(card, R.id.tv_age));
        assertEquals("性别：男", text(card, R.id.tv_sex));
        // The QR image is read back as ARGB pixels and decoded with ZXing, so the test checks the
        // encoded user card id rather than the image itself.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_card_qr)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("QQC0001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

        View back = card.findViewById(R.id.ll_card_back);
        // The flip is done once the back reaches full alpha and the front reaches zero.
        card.performClick();
        waitUntil(() -> back.getAlpha() == 1f && card.findViewById(R.id.ll_card_front).getAlpha() == 0f);

        // A tv_name view tells a record row apart from the empty view that filled the list
        // earlier.
        waitUntil(() -> records.getChildCount() == 1 && records.getChildAt(0).findViewById(R.id.tv_name) != null);
        assertEquals("星空亲子乐园", text(records.getChildAt(0), R.id.tv_name));
        // The use date must be today's, in yyyy-MM-dd, because the approval was made during this
        // test.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(records.getChildAt(0), R.id.tv_useDate));
    }

    /** A card page made after another card was flipped shows its front, and a tap flips it to its back. */
    @Test
    public void newCardPageStartsOnItsFront() {
        logIn("13800000000", "demo1234");
        int[] bound = new int[1];
        // Only a completed bind counts; errors are swallowed, so a failed bind leaves the wait
        // below unmet.
        for (String id : new String[]{"QQC0002", "QQC0003"}) {
            CardBindBean bind = new CardBindBean();
            bind.setCardId(id);
            bind.setAge(4);
            bind.setSex(2);
            CardApiImpl.bindCard(RuntimeEnvironment.getApplication(), bind).subscribe(o -> { }, e -> { }, () -> bound[0]++);
        }
        waitUntil(() -> bound[0] == 2);
        MineCardActivity mine = start(MineCardActivity.class);
        ViewPager pager = mine.findViewById(R.id.vp_card);
        // ViewPager keeps one page on each side of the current one, so on the first item just
        // pages 0 and 1 exist.
        waitUntil(() -> pager.getChildCount() == 2);
        pager.getChildAt(0).performClick();
        // settle lets the first card's flip finish before paging.
        settle();
        pager.setCurrentItem(1, false);   // the third card's page is made now
        waitUntil(() -> pager.getChildCount() == 3);
        // Child index 2 is the newly made page, which must start on its front for this tap to
        // bring up its back.
        View third = pager.getChildAt(2);
        third.performClick();
        waitUntil(() -> third.findViewById(R.id.ll_card_back).getAlpha() == 1f);
    }
}
