package cc.galbetro.qqgpc_android.bean;

/**
 * The server's envelope: code 0 carries data, any other code an exception text for the user.
 */
public class ResponseModel<T> {
    private int code;
    private String exception;

    public int getCode() {
        return code;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    /**
     * Public: HttpResultFuc reads it directly.
     */
    public T data;
}
