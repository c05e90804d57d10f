/*
 * Tests the feedback form reached from the Mine tab. Blank text shows an inline error, a short
 * mobile number is refused with a toast, and a valid form is sent, closes the form and opens the
 * result screen. To prove what was or was not sent, storedFeedback reads by reflection the
 * feedback list held in the server's store field.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cc.galbetro.qqgpc_android.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class FeedBackActivityTest extends CommentJobs {

    /** What the stand-in keeps of the feedback it got. */
    private List<?> storedFeedback() throws Exception {
        // Depends on the server object having a field named store whose value has a field named
        // feedback holding a List; renaming either makes getDeclaredField throw
        // NoSuchFieldException.
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object keeper = store.get(server);
        Field feedback = keeper.getClass().getDeclaredField("feedback");
        feedback.setAccessible(true);
        return (List<?>) feedback.get(keeper);
    }

    /** Mine → 意见反馈: empty text shows the error, a bad mobile is refused, a good form is stored. */
    @Test
    public void feedbackIsCheckedAndSent() throws Exception {
        logIn("13800000000", "demo1234");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        click(main, R.id.ll_feedback);
        FeedBackActivity form = startNext(FeedBackActivity.class);

        click(form, R.id.bt_feedback);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_error).getVisibility());
        ((EditText) form.findViewById(R.id.et_feedback)).setText("希望增加更多周末活动");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("1380000");
        click(form, R.id.bt_feedback);
        // A seven-digit number fails the mobile check and is reported by toast.
        assertEquals("手机号码不正确", lastToast());
        // Lets pending work run, so a send started by the refused tap would already be in the
        // list.
        settle();
        assertTrue(storedFeedback().isEmpty());

        ((EditText) form.findViewById(R.id.et_mobile)).setText("13800000000");
        click(form, R.id.bt_feedback);
        waitUntil(form::isFinishing);
        nextStarted(FeedbackResultActivity.class);
        // Index 0 is this test's entry because the list was empty just before; its toString must
        // carry the text, the eleven-digit number and the user id.
        String kept = storedFeedback().get(0).toString();
        assertTrue(kept, kept.contains("希望增加更多周末活动") && kept.contains("13800000000") && kept.contains("u-demo"));
    }
}
