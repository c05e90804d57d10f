package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.AfterSalesBean;
import cc.galbetro.qqgpc_android.bean.request.LogisticsRequestBean;
import cc.galbetro.qqgpc_android.bean.request.OrderCreateBean;
import cc.galbetro.qqgpc_android.bean.request.OrderQueryBean;
import cc.galbetro.qqgpc_android.bean.response.CalculatePriceResponseBean;
import cc.galbetro.qqgpc_android.bean.response.ExpressBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.bean.response.OrderFirbbenCount;
import cc.galbetro.qqgpc_android.bean.response.PageBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 订单相关api
 */
public interface OrderApi {

    /**
     * 订单列表
     *
     * @param request
     * @return
     */
    @POST("/order/list")
    public Observable<ResponseModel<PageBean<List<OrderBean>>>> getOrderList(@Body OrderQueryBean request);

    /**
     * 创建订单
     *
     * @param request
     * @return
     */
    @POST("/order/create")
    public Observable<ResponseModel<OrderBean>> createOrder(@Body OrderCreateBean request);

    /**
     * 计算金额
     *
     * @param request
     * @return
     */
    @POST("/order/calculatePrice")
    public Observable<ResponseModel<CalculatePriceResponseBean>> calculatePrice(@Body OrderCreateBean request);

    /**
     * 订单详情
     *
     * @param orderId
     * @return
     */
    @GET("/order/detail/{id}")
    public Observable<ResponseModel<OrderBean>> getOrderDetail(@Path("id") String orderId);

    /**
     * 逻辑删除订单
     * @param orderId
     * @return
     */
    @GET("/order/delete/{id}")
    Observable<ResponseModel> deleteOrder(@Path("id") String orderId);

    /**
     * 取消订单
     * @param orderId
     * @return
     */
    @GET("/order/cancel/{id}")
    Observable<ResponseModel> cancelOrder(@Path("id") String orderId);

    /**
     * 确认收货
     * @param id
     * @return
     */
    @GET("/order/confirmReceipt/{id}")
    Observable<ResponseModel> confirmReceipt(@Path("id") String id);

    /**
     * 订单售后
     *
     * @param request
     */
    @POST("/order/afterSales")
    Observable<ResponseModel> afterSales(@Body AfterSalesBean request);

    /**
     * 获取待支付订单数量
     *
     * @return
     */
    @GET("/order/countFirbben")
    Observable<ResponseModel<OrderFirbbenCount>> countFirbben();

    /**
     * 物流查询
     *
     * @param request
     * @return
     */
    @POST("/kdniao/logistics")
    Observable<ResponseModel<ExpressBean>> logistics(@Body LogisticsRequestBean request);
}
