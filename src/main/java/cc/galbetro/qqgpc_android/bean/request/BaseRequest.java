/*
 * Empty Serializable supertype extended by the request beans and by Captcha.
 */
package cc.galbetro.qqgpc_android.bean.request;

import java.io.Serializable;

public class BaseRequest implements Serializable {
}
