/*
 * Stand-in for RongCloud IMLib's RongIMClient (not served here): the connect callback and its
 * error codes, as the app uses them.
 */
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        RC_CONN_ID_REJECT, RC_CONN_TOKEN_INCORRECT, UNKNOWN
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
