/*
 * Walks the account flows end to end against the test server. It covers registration with SMS
 * codes and a countdown, login from the Mine tab with its ban notice, and password reset by SMS
 * and by mail. It also covers the profile's nickname, email, avatar, sex and age edits, password
 * change, logout and an expired token. Codes and mailed passwords are read back through backOffice
 * endpoints, and the stored user through UserApiImpl.detail, so each step is checked both on
 * screen and on the server. Screens started for a result are started by hand, and their results
 * are passed back with returnResult.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.UserApiImpl;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.net.RetrofitClient;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.qqgpc_android.util.UserManager;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;
import cc.galbetro.qqgpc_android.widget.banner.WheelView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

public class AccountTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the code the back office holds for the mobile's SMS.
     */
    private String sms(String mobile) {
        return backOffice("/backoffice/sms?mobile=" + mobile).getAsJsonObject("data").get("code").getAsString();
    }

    /** The stored user as the stand-in has it, asked with the app's token header. */
    private UserBean detail(Activity activity) {
        // The one-element array lets the lambda hand out the user, and the test waits until the
        // subscription fills it.
        UserBean[] user = new UserBean[1];
        UserApiImpl.detail(activity).subscribe(u -> user[0] = u);
        waitUntil(() -> user[0] != null);
        return user[0];
    }

    /** Register from login: bad number refused, SMS code type 1 with a 60 s countdown, wrong code, then in. */
    @Test
    public void register() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity register = startNext(RegisterActivity.class);
        // A seven-digit number is refused with the error text.
        type(register, R.id.et_mobile, "1381111");
        click(register, R.id.tv_getValCode);
        assertEquals("您输入的号码错误", text(register, R.id.tv_error));

        type(register, R.id.et_mobile, "13811112222");
        click(register, R.id.tv_getValCode);
        waitUntil(() -> "发送成功".equals(lastToast()));
        TextView getCode = register.findViewById(R.id.tv_getValCode);
        // While the countdown runs, the send button is disabled and its text counts down.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重发"));
        // The back office records type 1 for a registration code, against type 3 for the reset
        // below.
        assertEquals("1", backOffice("/backoffice/sms?mobile=13811112222").getAsJsonObject("data").get("type").getAsString());

        type(register, R.id.et_password, "abc");
        click(register, R.id.bt_register);
        // A three-letter password breaks the 6-to-20 rule and is refused before any code is typed.
        assertEquals("密码由6-20位数字字母组成", lastToast());
        // Picks a six-digit code that is certainly wrong: 111111 if the real one is 000000,
        // otherwise 000000.
        type(register, R.id.et_captcha, "000000".equals(sms("13811112222")) ? "111111" : "000000");
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_pwd_confirm, "abc123");
        click(register, R.id.bt_register);
        waitUntil(() -> "验证码错误".equals(text(register, R.id.tv_error)));

        type(register, R.id.et_captcha, sms("13811112222"));
        click(register, R.id.bt_register);
        waitUntil(register::isFinishing);
        assertEquals("13811112222", UserManager.getInstance().readUserInfo().getMobile());
        // The token the app stored is the one the server returns for the user.
        assertEquals(UserManager.getInstance().getToken(), detail(register).getAccessToken());
        // Advancing the main looper 60 seconds runs the countdown to its end and re-enables the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
    }

    /** Log in from the Mine header: a wrong password is told, the right one refreshes Mine and checks banned orders. */
    @Test
    public void logInFromMine() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        click(main, R.id.ll_mine_top);
        LoginActivity login = startNext(LoginActivity.class);
        type(login, R.id.et_mobile, "13800000000");
        type(login, R.id.et_password, "wrong1");
        click(login, R.id.bt_login);
        waitUntil(() -> "手机号或密码错误".equals(text(login, R.id.tv_error)));
        // A wrong password stores no user.
        assertFalse(UserManager.getInstance().hasUserInfo());

        type(login, R.id.et_password, "demo1234");
        click(login, R.id.bt_login);
        waitUntil(() -> "乐乐妈妈".equals(text(main, R.id.tv_login_or_register)));
        assertTrue(login.isFinishing());
        assertEquals("u-demo", UserManager.getInstance().getUserId());
        // After login, a confirm dialog about banned orders appears. Its context wraps the main
        // screen, not the login screen that just finished.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString().contains("紧急禁售，是否前往查看"));
    }

    /**
     * Logs in as the demo user with the given password, waits for the login screen to close and
     * checks the stored id.
     */
    private void logInThrough(LoginActivity login, String password) {
        type(login, R.id.et_mobile, "13800000000");
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        waitUntil(login::isFinishing);
        assertEquals("u-demo", UserManager.getInstance().getUserId());
    }

    /** Forgotten password: reset by an SMS code (type 3), then by mail; each new password logs in. */
    @Test
    public void resetPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget);
        FindPwdByMobileActivity byMobile = startNext(FindPwdByMobileActivity.class);
        type(byMobile, R.id.et_mobile, "13800000000");
        click(byMobile, R.id.tv_getValCode);
        waitUntil(() -> "发送成功".equals(lastToast()));
        // Type 3 marks a reset code.
        assertEquals("3", backOffice("/backoffice/sms?mobile=13800000000").getAsJsonObject("data").get("type").getAsString());
        type(byMobile, R.id.et_captcha, sms("13800000000"));
        type(byMobile, R.id.et_password, "new123");
        type(byMobile, R.id.et_pwd_confirm, "new123");
        click(byMobile, R.id.bt_confirm);
        waitUntil(() -> "重置密码成功！".equals(lastToast()));
        UpdateResultActivity result = startNext(UpdateResultActivity.class);
        click(result, R.id.tv_relogin);
        logInThrough(startNext(LoginActivity.class), "new123");

        // The user is cleared so the mail reset runs logged out, starting from the first login
        // screen, which is still open.
        UserManager.getInstance().clearUserInfo();
        click(login, R.id.tv_forget);
        byMobile = startNext(FindPwdByMobileActivity.class);
        click(byMobile, R.id.tv_email);
        FindPwdByMailActivity byMail = startNext(FindPwdByMailActivity.class);
        type(byMail, R.id.et_email, "demo@example.com");
        type(byMail, R.id.et_mobile, "13800000000");
        click(byMail, R.id.bt_confirm);
        // The mail reset confirms through a dialog. The mailed password is then read back and used
        // to log in.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        String mailed = backOffice("/backoffice/mail?mobile=13800000000").getAsJsonObject("data").get("password").getAsString();
        logInThrough(startNext(LoginActivity.class), mailed);
    }

    /** Hands a finished screen's result back to the screen that asked for it, as Android does. */
    private static void returnResult(Activity caller, Intent request, Activity callee) {
        // receiveResult finds the request code by the request intent, so the very Intent that was
        // started must be passed.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /**
     * Writes a 40 by 30 PNG, which the picker and crop screens can decode as a real picture.
     */
    private static void picture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Waits until the server's icon differs from before, then returns it. Before must not be null,
     * since equals is called on it.
     */
    private String uploadedIcon(Activity activity, String before) {
        waitUntil(() -> !before.equals(detail(activity).getIcon()));
        return detail(activity).getIcon();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Profile from the Mine header: shows the user; avatar by album and camera, sex, age, nickname, email save. */
    @Test
    public void profile() throws IOException {
        logIn("13800000000", "demo1234");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        waitUntil(() -> "乐乐妈妈".equals(text(main, R.id.tv_login_or_register)));
        click(main, R.id.ll_mine_top);
        PersonInfoActivity person = startNext(PersonInfoActivity.class);
        assertEquals("乐乐妈妈", text(person, R.id.tv_username));
        assertEquals("女", text(person, R.id.tv_sex));
        assertEquals("32", text(person, R.id.tv_age));
        assertEquals("demo@example.com", text(person, R.id.tv_email));

        // nickname and email first: the tab reloads the user after the updates below
        click(person, R.id.tv_username);
        UpdateNameActivity name = startNext(UpdateNameActivity.class);
        type(name, R.id.et_username, "乐乐");
        click(name, R.id.titlebar_tv_right);
        waitUntil(name::isFinishing);
        assertEquals("乐乐", text(person, R.id.tv_username));
        assertEquals("乐乐", detail(person).getNickname());
        assertEquals("乐乐", text(main, R.id.tv_login_or_register));

        click(person, R.id.ll_mail);
        UpdateEmailActivity email = startNext(UpdateEmailActivity.class);
        type(email, R.id.et_email, "lele@example.com");
        click(email, R.id.titlebar_tv_right);
        waitUntil(email::isFinishing);
        assertEquals("lele@example.com", text(person, R.id.tv_email));
        assertEquals("lele@example.com", detail(person).getEmail());

        // album: the picker lists the device's pictures, crops the one tapped
        ContentValues values = new ContentValues();
        // A MediaStore row is inserted first. Its DATA column gives the path where the image file
        // is then written, so the picker finds a picture behind the row.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "album.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri album = person.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = person.getContentResolver().query(album, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        file.getParentFile().mkdirs();
        picture(file);
        click(person, R.id.iv_headphoto);
        popup().getContentView().findViewById(R.id.tv_photo_album).performClick();
        // The album choice starts the picker grid, which is started here by hand with that intent.
        Intent gridRequest = nextStarted(ImageGridActivity.class);
        ImageGridActivity grid = start(ImageGridActivity.class, gridRequest);
        // The grid is reached by position inside the content view's root.
        ViewGroup root = (ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        GridView cells = (GridView) root.getChildAt(0);
        // Clicking the first cell with a view from the adapter selects the picture and starts
        // cropping.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        Intent cropRequest = nextStarted(ImageCropActivity.class);
        // Results flow back in order, crop to grid and then grid to profile, which uploads the
        // avatar.
        returnResult(grid, cropRequest, start(ImageCropActivity.class, cropRequest));
        returnResult(person, gridRequest, grid);
        String icon = uploadedIcon(person, detail(person).getIcon());
        assertTrue(icon.startsWith(server.baseUrl() + "/upload/"));

        // camera: a new user allows it first
        click(person, R.id.iv_headphoto);
        popup().getContentView().findViewById(R.id.tv_take_photo).performClick();
        // Taking a photo first asks for permissions with the profile's camera request code.
        assertEquals(PersonInfoActivity.REQUEST_PERMISSION_CAMERA, shadowOf(person).getLastRequestedPermission().requestCode);
        shadowOf(person.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        int ok = PackageManager.PERMISSION_GRANTED;
        // The callback is called directly with one grant for each permission granted above, since
        // no dialog answers in the test.
        person.onRequestPermissionsResult(PersonInfoActivity.REQUEST_PERMISSION_CAMERA,
                shadowOf(person).getLastRequestedPermission().requestedPermissions, new int[]{ok, ok, ok});
        Intent camera = shadowOf(person.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Nothing is captured in a test, so a picture is written where the picker expects the
        // taken photo.
        picture(ImagePicker.getInstance().getTakeImageFile());
        shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
        cropRequest = nextStarted(ImageCropActivity.class);
        returnResult(person, cropRequest, start(ImageCropActivity.class, cropRequest));
        String cropped = uploadedIcon(person, icon);
        assertTrue(cropped.startsWith(server.baseUrl() + "/upload/"));

        // camera with cropping off: the photo itself is the new avatar
        ImagePicker.getInstance().setCrop(false);
        // With cropping off, no crop screen starts. The profile stays open and uploads the photo
        // itself.
        click(person, R.id.iv_headphoto);
        popup().getContentView().findViewById(R.id.tv_take_photo).performClick();
        camera = shadowOf(person.getApplication()).getNextStartedActivity();
        picture(ImagePicker.getInstance().getTakeImageFile());
        shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(person.isFinishing());
        assertTrue(uploadedIcon(person, cropped).startsWith(server.baseUrl() + "/upload/"));

        click(person, R.id.ll_sex);
        popup().getContentView().findViewById(R.id.tv_male).performClick();
        assertEquals("男", text(person, R.id.tv_sex));
        // The server stores male as sex 1.
        waitUntil(() -> detail(person).getSex() == 1);

        click(person, R.id.ll_age);
        WheelView wheel = popup().getContentView().findViewById(R.id.wv_age);
        // The wheel reaches its opening value only after layout, so the test waits for a non-zero
        // offset.
        waitUntil(() -> wheel.getScrollY() > 0);
        // the wheel opens on 32 (row 29); the user scrolls to 36 (row 33) and lets go
        wheel.scrollTo(0, wheel.getScrollY() / 29 * 33);
        // The up event ends the drag, and the 500 ms idle lets the wheel settle on its value.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        popup().dismiss();
        assertEquals("36", text(person, R.id.tv_age));
        waitUntil(() -> detail(person).getAge() == 36);
    }

    /**
     * Opens the profile directly with the user in the USERBEAN extra, skipping the Mine tab.
     */
    private PersonInfoActivity profileOf(UserBean user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class);
        return start(PersonInfoActivity.class, intent.putExtra(PersonInfoActivity.USERBEAN, user));
    }

    /** Change the password: a wrong old one is refused; the right one logs out to the result screen, which opens login. */
    @Test
    public void changePassword() {
        PersonInfoActivity person = profileOf(logIn("13800000000", "demo1234"));
        click(person, R.id.tv_alertpwd);
        UpdatePwdActivity update = startNext(UpdatePwdActivity.class);
        type(update, R.id.et_old_password, "wrong1");
        type(update, R.id.et_new_password, "new123");
        type(update, R.id.et_confirm_password, "new123");
        click(update, R.id.bt_alert_confirm);
        waitUntil(() -> "原密码错误".equals(lastToast()));
        // A wrong old password keeps the user logged in.
        assertTrue(UserManager.getInstance().hasUserInfo());

        type(update, R.id.et_old_password, "demo1234");
        click(update, R.id.bt_alert_confirm);
        waitUntil(() -> "修改成功".equals(lastToast()));
        // A successful change logs the user out before the result screen opens.
        assertFalse(UserManager.getInstance().hasUserInfo());
        UpdateResultActivity result = startNext(UpdateResultActivity.class);
        click(result, R.id.tv_relogin);
        logInThrough(startNext(LoginActivity.class), "new123");
    }

    /** Log out from the profile; later an expired session (HTTP 401, code 5) clears the user and opens login. */
    @Test
    public void logOutAndExpiredSession() {
        UserBean user = logIn("13800000000", "demo1234");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        waitUntil(() -> "乐乐妈妈".equals(text(main, R.id.tv_login_or_register)));
        PersonInfoActivity person = profileOf(user);
        click(person, R.id.bt_quit);
        dialog("您确定要退出吗?").findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(person.isFinishing());
        assertFalse(UserManager.getInstance().hasUserInfo());
        assertEquals("登录/注册", text(main, R.id.tv_login_or_register));
        boolean[] loggedOut = new boolean[1];
        // The logout call, made after the user is gone, must still complete. Errors are ignored,
        // and only completion ends the wait.
        UserApiImpl.logout(RuntimeEnvironment.getApplication()).subscribe(o -> { }, e -> { }, () -> loggedOut[0] = true);
        waitUntil(() -> loggedOut[0]);

        // The unknown token is put both in the stored user and in the request header, so the next
        // request carries it.
        user.setAccessToken("unknown");
        UserManager.getInstance().updateUserInfo(user);
        RetrofitClient.changeApiHeader(Collections.singletonMap(RetrofitClient.TOKEN_HEADER, "unknown"));
        // Switching to Home sends a request with that token. The reply clears the user, shows a
        // toast and opens login.
        click(main, R.id.rb_home);
        waitUntil(() -> !UserManager.getInstance().hasUserInfo());
        assertEquals("账号信息异常,请重新登录", lastToast());
        nextStarted(LoginActivity.class);
    }
}
