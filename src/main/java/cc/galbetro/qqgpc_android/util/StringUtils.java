package cc.galbetro.qqgpc_android.util;

public class StringUtils {

    /**
     * Mainland China mobile number: 11 digits, 1 then 3-9, e.g. 13812345678.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    }

    /**
     * 密码由6-20位数字字母组成: letters and digits only.
     */
    public static boolean isTruePwd(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,20}");
    }
}
