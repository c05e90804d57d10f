/*
 * Covers the year-card screens: the card detail with its tabs, customer service, messages, share
 * and buy, and binding a card through YearCardBindActivity and YearCardBindInfoActivity. The bind
 * form checks age, sex and photo in that order. pickAge, pickFemale and takePhoto fill each one by
 * driving the popups and the wheel, and by feeding the camera and crop results back by hand.
 * bindCard follows a user without a card until the card shows in MineCardActivity; bindRefused
 * uses a card number that is already bound. popup reads from the latest popup window, and
 * chatTarget reads the next started intent.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.Constant;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.MineCardActivity;
import cc.galbetro.qqgpc_android.widget.banner.WheelView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

public class YearCardTest extends AppTest {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The chat partner of the screen the app just opened. */
    private static String chatTarget() {
        // The IM screen is opened with a URI whose targetId query parameter names the partner.
        // Reading it also takes that intent off the started queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getQueryParameter("targetId");
    }

    /** The card detail from the stand-in with its tabs, customer service, messages, share and buy. */
    @Test
    public void cardInfo() {
        logIn("13800000000", "demo1234");
        YearCardInfoActivity info = start(YearCardInfoActivity.class);
        waitUntil(() -> text(info.findViewById(R.id.tv_card_name)).equals("亲亲年卡"));
        assertEquals("¥298", text(info.findViewById(R.id.tv_card_price)));
        assertEquals("已售1268份", text(info.findViewById(R.id.tv_card_sale_num)));
        assertEquals("30+场馆", text(info.findViewById(R.id.tv_middle_label)));
        assertEquals(3, ((LinearLayout) info.findViewById(R.id.ll_card_smalllabels)).getChildCount());
        TabLayout tabs = info.findViewById(R.id.tab_card);
        assertEquals("使用说明", tabs.getTabAt(1).getText().toString());
        WebView page = info.findViewById(R.id.web_view);
        // The card page's web view has loaded the type=1 page.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/card_details_app.html?type=1"));

        click(info, R.id.tv_customer);
        // Customer service opens a chat whose target is Constant.CARD_SERVICE_ID.
        assertEquals(Constant.CARD_SERVICE_ID, chatTarget());
        click(info, R.id.titlebar_iv_right);
        // The title bar's right icon starts an intent with the rong scheme.
        assertEquals("rong", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getScheme());
        click(info, R.id.ll_share);
        popup(R.id.iv_wechat).performClick();
        // Tapping the WeChat icon in the share popup records a share to WEIXIN.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        click(info, R.id.tv_buy);
        nextStarted(YearCardBuyActivity.class);
    }

    private static void pickAge(Activity form) {
        click(form, R.id.rv_age);
        WheelView wheel = (WheelView) popup(R.id.wv_age);
        // The wheel must be laid out before its item height can be read.
        waitUntil(() -> wheel.getHeight() > 0);
        // Scrolls down by four item heights, with one item's height taken from the first child of
        // the wheel's inner container. The ACTION_UP below lets the wheel settle on that row,
        // which the form then shows as age 5.
        wheel.scrollTo(0, 4 * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitUntil(() -> text(form.findViewById(R.id.tv_age)).equals("5"));
    }

    private static void pickFemale(Activity form) {
        click(form, R.id.rv_sex);
        // The female option is read from the latest popup, the one the sex row just opened.
        popup(R.id.tv_female).performClick();
    }

    /** The camera writes its picture where the picker asked; the crop stand-in squares it; it is uploaded. */
    private static void takePhoto(Activity form) throws Exception {
        // FileProvider keeps the roots it found in an earlier test's files directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it. Clearing it makes FileProvider rebuild its
        // roots under this test's files directory.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // CAMERA is granted up front so the take-photo choice can go on to start the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(form, R.id.rl_image_content);
        popup(R.id.tv_take_photo).performClick();
        ShadowActivity shadow = shadowOf(form);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 40×30 JPEG to the file the picker gave the camera. RESULT_OK with no data is
        // then returned, which is what a capture that saved to its given file returns.
        try (FileOutputStream out = new FileOutputStream(ImagePicker.getInstance().getTakeImageFile())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        // The crop screen is built from the intent the form started, and its result is fed back.
        // The bind button text changes once the cropped photo is uploaded.
        Activity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitUntil(() -> text(form.findViewById(R.id.tv_bind_btn)).equals("重新上传头像"));
        // Drops the intents started during the photo steps, so later next-started checks see only
        // new screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private YearCardBindInfoActivity enterCard(YearCardBindActivity bind, String cardId) {
        ((EditText) bind.findViewById(R.id.et_card_id)).setText(cardId);
        // Tapping next with a card number entered opens the info form.
        click(bind, R.id.tv_next);
        return startNext(YearCardBindInfoActivity.class);
    }

    /** From the year-card tab a user without a card binds one; the tab's prompt goes and my cards show it. */
    @Test
    public void bindCard() throws Exception {
        logIn("13800000001", "demo1234");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_card);
        View prompt = main.findViewById(R.id.tv_isbuy_card);
        // Waiting for the user name means the tab has loaded; the no-card prompt is then visible.
        waitUntil(() -> text(main.findViewById(R.id.tv_user_name)).equals("小米爸爸"));
        assertEquals(View.VISIBLE, prompt.getVisibility());
        click(main, R.id.tv_bind_card);
        YearCardBindInfoActivity form = enterCard(startNext(YearCardBindActivity.class), "QQC0002");
        click(form, R.id.titlebar_iv_right);
        assertEquals(Constant.CARD_SERVICE_ID, chatTarget());

        // The checks come in order: age, sex, photo.
        click(form, R.id.tv_bind);
        assertEquals("请选择年龄", lastToast());
        pickAge(form);
        click(form, R.id.tv_bind);
        assertEquals("请选择性别", lastToast());
        pickFemale(form);
        click(form, R.id.tv_bind);
        assertEquals("请拍照", lastToast());
        takePhoto(form);

        click(form, R.id.tv_bind);
        // Binding is asynchronous, so the test waits until a screen has been started before taking
        // the result screen.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        YearCardBindResultActivity result = startNext(YearCardBindResultActivity.class);
        // The year-card tab's prompt is hidden after binding without the tab being reopened.
        assertEquals(View.GONE, prompt.getVisibility());
        click(result, R.id.tv_go_minecard);
        MineCardActivity mine = startNext(MineCardActivity.class);
        ViewPager cards = mine.findViewById(R.id.vp_card);
        // The pager shows one card. Its displayed number differs from the QQC0002 that was
        // entered.
        waitUntil(() -> cards.getChildCount() == 1);
        View card = cards.getChildAt(0);
        assertEquals("卡号：880010002", text(card.findViewById(R.id.tv_card_number)));
        assertEquals("年龄：5", text(card.findViewById(R.id.tv_age)));
        assertEquals("性别：女", text(card.findViewById(R.id.tv_sex)));
        ImageView photo = card.findViewById(R.id.iv_img);
        // A TransitionDrawable in the image view shows that the uploaded photo has been loaded.
        waitUntil(() -> photo.getDrawable() instanceof TransitionDrawable);
    }

    /** A card number is needed; the stand-in refuses a card already bound and the form stays open. */
    @Test
    public void bindRefused() throws Exception {
        logIn("13800000000", "demo1234");
        YearCardBindActivity bind = start(YearCardBindActivity.class);
        // With no card number, next only toasts that the number is needed.
        click(bind, R.id.tv_next);
        assertEquals("请输入年卡卡号", lastToast());
        YearCardBindInfoActivity form = enterCard(bind, "QQC0001");
        pickAge(form);
        pickFemale(form);
        takePhoto(form);
        click(form, R.id.tv_bind);
        // The refusal arrives asynchronously as a toast, and the form is not finished.
        waitUntil(() -> "该卡已被绑定".equals(lastToast()));
        assertFalse(form.isFinishing());
    }
}
