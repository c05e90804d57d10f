/*
 * Unwraps a ResponseModel in an Rx map step: any nonzero code throws ApiException carrying the
 * response's exception text, and code 0 returns the data payload.
 */
package cc.galbetro.qqgpc_android.net;

import cc.galbetro.qqgpc_android.bean.ResponseModel;

import rx.functions.Func1;

public class HttpResultFuc<T> implements Func1<ResponseModel<T>,T> {

    @Override
    public T call(ResponseModel<T> httpResult) {
        if(httpResult.getCode() != 0){
            throw new ApiException(httpResult.getException());
        }
        return httpResult.data;
    }


}
