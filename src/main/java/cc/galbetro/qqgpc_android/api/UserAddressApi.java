package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.UserAddressEditBean;
import cc.galbetro.qqgpc_android.bean.request.UserAddressSaveBean;
import cc.galbetro.qqgpc_android.bean.response.AddressBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 用户地址相关api
 */
public interface UserAddressApi {

    /**
     * 获取地址列表
     *
     * @return
     */
    @GET("/userAddress/list")
    public Observable<ResponseModel<List<AddressBean>>> getUserAddress();

    /**
     * 获取默认收货地址
     *
     * @return
     */
    @GET("/userAddress/default")
    public Observable<ResponseModel<AddressBean>> getDefaultAddress();

    /**
     * 设置默认收货地址
     * @param userAddressId
     * @return
     */
    @POST("/userAddress/setDefault/{userAddressId}")
    public Observable<ResponseModel> setDefaultAddress(@Path("userAddressId") String userAddressId);

    /**
     * 保存收货地址
     * @param request
     * @return
     */
    @POST("/userAddress/save")
    public Observable<ResponseModel> saveAddress(@Body UserAddressSaveBean request);

    /**
     * 编辑收货地址
     * @param request
     * @return
     */
    @POST("/userAddress/update")
    public Observable<ResponseModel> updateAddress(@Body UserAddressEditBean request);

    /**
     * 删除用户收货地址
     * @param userAddressId
     * @return
     */
    @POST("/userAddress/delete/{userAddressId}")
    public Observable<ResponseModel> deleteAddress(@Path("userAddressId") String userAddressId);
}
