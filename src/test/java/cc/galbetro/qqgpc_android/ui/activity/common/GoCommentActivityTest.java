/*
 * Tests a comment end to end, from pending comments to the venue's score and comment tab. The
 * partner checks in the card eight times, then seven of the user's pending comments are sent
 * through the API so that three remain. On screen, the Mine badge and the pending list show three;
 * a blank commit is blocked by a dialog; a rated, written comment closes the form, and badge and
 * list drop to two. The venue v01 detail then shows the new average, the typed comment first, and
 * a second page of comments.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CommentApiImpl;
import cc.galbetro.qqgpc_android.bean.request.CommentCreateBean;
import cc.galbetro.qqgpc_android.bean.request.UncommentQueryBean;
import cc.galbetro.qqgpc_android.bean.response.CommentBean;
import cc.galbetro.qqgpc_android.ui.activity.card.ActionInfoActivity;
import cc.galbetro.qqgpc_android.ui.fragment.CommentFragment;
import cc.galbetro.qqgpc_android.widget.DrawableRatingBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GoCommentActivityTest extends CommentJobs {

    /** Taps the bar at its n-th star. */
    private static void rate(DrawableRatingBar bar, int stars) {
        // Targets the centre of the n-th of five equal slots across the bar. For a 200-pixel bar
        // and 2 stars, x = 200 × 1.5 / 5 = 60. Only ACTION_DOWN is sent, at mid height.
        float x = bar.getWidth() * (stars - 0.5f) / 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
    }

    /** 待评价 → 评价: a blank form is stopped; a rated one is sent, counted off and shown on the venue's comment tab. */
    @Test
    public void commentIsSentAndShownOnTheDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // Eight check-ins at venue v01 give the user pending comments there; useCard leaves the
        // partner logged in, hence the login right after it.
        useCard(8);
        logIn("13800000000", "demo1234");
        UncommentQueryBean query = new UncommentQueryBean();
        query.setPageNum(1);
        query.setPageSize(20);
        // Sends seven of the pending comments (indices 2 to 8) and skips the first two, so exactly
        // three remain for the screen below.
        for (CommentBean pending : await(CommentApiImpl.getListUncomment(app, query)).getContent().subList(2, 9)) {
            CommentCreateBean text = new CommentCreateBean();
            text.setCommentId(pending.getId());
            text.setContent("好玩");
            await(CommentApiImpl.commitComment(app, text));
        }
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        TextView badge = main.findViewById(R.id.tv_uncomment_order_count);
        // The badge loads asynchronously, so its text is polled rather than read once.
        waitUntil(() -> "3".contentEquals(badge.getText()));
        click(main, R.id.rl_uncomment_order);
        UnCommentActivity pending = startNext(UnCommentActivity.class);
        RecyclerView list = pending.findViewById(R.id.rv_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Row 2 is the last of the three left; its comment button opens the form, which must name
        // this venue.
        row(list, 2).findViewById(R.id.tv_comment).performClick();
        GoCommentActivity form = startNext(GoCommentActivity.class);
        assertEquals("星空亲子乐园", ((TextView) form.findViewById(R.id.tv_name)).getText().toString());

        click(form, R.id.tv_commit);
        // A blank form shows a dialog instead of sending, and the dialog must be confirmed away
        // before the form is used again.
        assertEquals("您还没有输入内容", dialogTitle());
        confirmDialog();
        rate(form.findViewById(R.id.rb_servScore), 2);
        rate(form.findViewById(R.id.rb_envScore), 4);
        ((EditText) form.findViewById(R.id.et_content)).setText("滑梯很刺激，就是排队久。");
        click(form, R.id.tv_commit);
        waitUntil(form::isFinishing);
        nextStarted(CommentResultActivity.class);
        // Read without waiting, so the badge must already be down to 2 once the form has finished;
        // the list below still reloads asynchronously.
        assertEquals("2", badge.getText().toString());
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        Intent intent = new Intent(app, ActionInfoActivity.class);
        intent.putExtra(ActionInfoActivity.ACTIVITYID, "v01");
        ActionInfoActivity venue = start(ActionInfoActivity.class, intent);
        TextView score = venue.findViewById(R.id.tv_score);
        // Worked through: 96 + 3 = 99, and 99 / 21 ≈ 4.71, which is shown to one decimal as 4.7.
        waitUntil(() -> "4.7".contentEquals(score.getText()));   // (4.8 × 20 + (2 + 4) / 2) / 21
        ((ViewPager) venue.findViewById(R.id.vp_card)).setCurrentItem(2);
        RecyclerView[] comments = {null};
        // The comment tab's fragment may not have built its view when the page is switched, so
        // each poll searches the fragment manager again until a CommentFragment with at least one
        // laid-out row exists.
        waitUntil(() -> {
            for (Fragment f : venue.getSupportFragmentManager().getFragments()) {
                if (f instanceof CommentFragment && f.getView() != null) {
                    comments[0] = f.getView().findViewById(R.id.rv_list);
                }
            }
            return comments[0] != null && comments[0].getChildCount() > 0;
        });
        assertEquals(10, comments[0].getAdapter().getItemCount());   // 3 seeded + 8 new, ten a page
        // Row 0 is the newest comment, the one just typed in the form.
        assertEquals("滑梯很刺激，就是排队久。", ((TextView) row(comments[0], 0).findViewById(R.id.tv_content)).getText().toString());
        // Drives the second page from row 9, the last of the first ten; that page brings the
        // eleventh comment.
        nextPageFailsThenComes(comments[0], 9);
        waitUntil(() -> comments[0].getAdapter().getItemCount() == 11);
    }
}
