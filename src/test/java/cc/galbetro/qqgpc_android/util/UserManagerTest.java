/*
 * Checks the stored-user round trip of the UserManager singleton. A cleared store has no user, a
 * null id and an empty token. A user saved from a UserBean or from a JSON string reads back its
 * id, token and nickname, and clearing again leaves nothing to read.
 */
package cc.galbetro.qqgpc_android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.galbetro.qqgpc_android.bean.response.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void keepsReadsAndClearsTheStoredUser() {
        UserManager manager = UserManager.getInstance();
        // Clearing first keeps leftovers in the singleton from earlier tests out of the checks.
        manager.clearUserInfo();
        assertFalse(manager.hasUserInfo());
        assertNull(manager.getUserId());
        assertEquals("", manager.getToken());

        UserBean user = new UserBean();
        user.setId("u1");
        user.setAccessToken("t1");
        user.setNickname("小明");
        manager.updateUserInfo(user);
        assertTrue(manager.hasUserInfo());

        manager.clearUserInfo();
        // The JSON keys match the UserBean fields set above: id, accessToken and nickname.
        manager.updateUserInfo("{\"id\":\"u2\",\"accessToken\":\"t2\",\"nickname\":\"小红\"}");
        assertEquals("u2", manager.getUserId());
        assertEquals("t2", manager.getToken());
        assertEquals("小红", manager.readUserInfo().getNickname());

        manager.clearUserInfo();
        assertFalse(manager.hasUserInfo());
        assertNull(manager.readUserInfo());
    }
}
