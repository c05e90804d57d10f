/*
 * Holds two captcha timings in seconds, the wait before the next code can be requested and how
 * long a code stays valid.
 */
package cc.galbetro.qqgpc_android.bean.response;

import cc.galbetro.qqgpc_android.bean.request.BaseRequest;

public class Captcha extends BaseRequest {

    /**
     * 获取下一个验证码还需要等待的秒数
     */
    private int coolSeconds;
    /**
     * 验证码有效时长（单位：秒）
     */
    private int validSeconds;

    /**
     * Both timings are primitive ints, so an unset value reads as 0 and cannot be told apart from
     * a real zero.
     */
    public int getCoolSeconds() {
        return coolSeconds;
    }

    public void setCoolSeconds(int coolSeconds) {
        this.coolSeconds = coolSeconds;
    }

    public int getValidSeconds() {
        return validSeconds;
    }

    public void setValidSeconds(int validSeconds) {
        this.validSeconds = validSeconds;
    }
}
