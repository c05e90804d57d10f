package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.PayBean;
import cc.galbetro.qqgpc_android.bean.response.WxPayBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 订单支付相关api
 */
public interface OrderPayApi {

    /**
     * 微信支付
     *
     * @param request
     * @return
     */
    @POST("/orderPay/wxpay")
    public Observable<ResponseModel<WxPayBean>> wxpay(@Body PayBean request);

    /**
     * 微信回调
     *
     * @return
     */
    @GET("/orderPay/wxpayNotify")
    public Observable<ResponseModel> wxpayNotify();

    /**
     * 支付宝支付
     *
     * @param request
     * @return
     */
    @POST("/orderPay/alipay")
    public Observable<ResponseModel> alipay(@Body PayBean request);

    /**
     * 支付宝回调
     *
     * @return
     */
    @GET("/orderPay/alipayNotify")
    public Observable<ResponseModel> alipayNotify();
}
