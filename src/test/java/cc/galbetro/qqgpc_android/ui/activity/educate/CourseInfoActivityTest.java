/*
 * Checks the course detail screen, opened through DetailScreens' openDetail with a product id. It
 * checks the screen's fields, its single web tab and its comment tab, the apply button's prompts
 * and the nearby-courses popup. Apply first offers nearby courses, then asks for login, and only
 * for a logged-in user opens CourseOrderConfirmActivity. Full, ended and banned courses change
 * what apply does.
 */
package cc.galbetro.qqgpc_android.ui.activity.educate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.ui.activity.card.DetailScreens;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;

import java.util.Arrays;

public class CourseInfoActivityTest extends DetailScreens {

    @Test
    public void courseShowsItsPartsAppliesAndOpensNearby() {
        CourseInfoActivity course = openDetail(CourseInfoActivity.class, CourseInfoActivity.PRODUCTID, "c01");
        assertEquals("儿童画·启蒙精品班", text(course, R.id.tv_name));
        assertEquals("¥1980", text(course, R.id.tv_price));
        assertEquals("彩虹艺术教育", text(course, R.id.tv_organiza));
        assertEquals(View.VISIBLE, course.findViewById(R.id.ll_find_round_place).getVisibility());
        // A course has one web tab, whose path carries type=1 and the course id.
        assertEquals(Arrays.asList("/activity_details_app.html?type=1&id=c01"), webTabs(course));
        RecyclerView comments = commentTab(course);
        // c01 has one comment.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) comments.getAdapter()).getData().size() == 1);

        // apply: the prompt toward the nearby courses once, then login, then the order confirm
        click(course, R.id.tv_apply);
        assertTrue(dialogTitle().contains("查看附近课程"));
        // Declining means the next tap goes on to the login check; the nearby prompt does not come
        // back.
        answer(false);
        click(course, R.id.tv_apply);
        assertEquals("请登录", dialogTitle());
        // Accepting opens LoginActivity; the test then logs in directly instead of using that
        // screen.
        answer(true);
        nextStarted(LoginActivity.class);
        logIn("13800000000", "demo1234");
        click(course, R.id.tv_apply);
        assertEquals("c01", ((ActivityBean) nextStarted(CourseOrderConfirmActivity.class).getSerializableExtra("product")).getId());

        // nearby: a pick plus confirm opens that course
        View popup = openNearby(course, 2);
        // Picking the popup's first row and confirming starts that course's own detail screen.
        row(popup.findViewById(R.id.rv_child), 0).performClick();
        popup.findViewById(R.id.tv_child_confirm).performClick();
        CourseInfoActivity child = startNext(CourseInfoActivity.class);
        // Nearby courses carry the parent's name followed by a full-width bracket.
        waitUntil(() -> text(child, R.id.tv_name).startsWith("儿童画·启蒙精品班（"));
    }

    /** After visiting a nearby course, the course's own phone is still the one it calls. */
    @Test
    public void courseKeepsItselfAfterNearby() {
        CourseInfoActivity course = openDetail(CourseInfoActivity.class, CourseInfoActivity.PRODUCTID, "c01");
        View popup = openNearby(course, 2);
        row(popup.findViewById(R.id.rv_child), 0).performClick();
        popup.findViewById(R.id.tv_child_confirm).performClick();
        startNext(CourseInfoActivity.class);
        click(course, R.id.tv_mobile);
        // The phone dialog still shows c01's number, so visiting the nearby course left the
        // parent's data as it was.
        assertEquals("0571-87771000", dialogTitle());
    }

    /** Full and ended courses cannot be applied for; a banned one says so and closes. */
    @Test
    public void applyFollowsStatusAndBan() {
        // Each pair is a course id and the label its apply button shows instead of applying.
        String[][] cases = {{"c13", "已满额"}, {"c14", "已结束"}};
        for (String[] c : cases) {
            CourseInfoActivity course = openDetail(CourseInfoActivity.class, CourseInfoActivity.PRODUCTID, c[0]);
            assertEquals(c[1], text(course, R.id.tv_apply));
            assertFalse(course.findViewById(R.id.tv_apply).isClickable());
        }
        // The ban is set in the back office before the course is opened, so it is part of what the
        // screen loads.
        backOffice("/backoffice/ban?id=c02&reason=test");
        CourseInfoActivity banned = openDetail(CourseInfoActivity.class, CourseInfoActivity.PRODUCTID, "c02");
        click(banned, R.id.tv_apply);
        assertTrue(dialogTitle().contains("紧急禁售"));
        answer(true);
        // Acknowledging the ban dialog finishes the screen.
        assertTrue(banned.isFinishing());
    }
}
