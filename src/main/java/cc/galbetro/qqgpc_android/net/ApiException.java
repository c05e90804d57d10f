/*
 * Unchecked exception whose message is the error text a server response reported.
 */
package cc.galbetro.qqgpc_android.net;

/**
 * @Description 接口异常
 */

public class ApiException extends RuntimeException {


    public ApiException(String resultString) {
        super(resultString);
    }


}
