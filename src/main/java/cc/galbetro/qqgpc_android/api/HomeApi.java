package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.response.AdBean;
import cc.galbetro.qqgpc_android.bean.response.BannerBean;
import cc.galbetro.qqgpc_android.bean.response.CityBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 首页检索相关api
 */
public interface HomeApi {

    /**
     * 城市列表
     *
     * @return
     */
    @GET("/homepage/cityList")
    Observable<ResponseModel<List<CityBean>>> citylist();

    /**
     * 首页轮播图
     * @param position
     * @return
     */
    @GET("/homepage/banner/{position}")
    Observable<ResponseModel<List<BannerBean>>> getBanner(@Path("position") int position);

    /**
     * 首页广告
     *
     * @return
     */
    @GET("/homepage/adList")
    Observable<ResponseModel<AdBean>> getHomeAd();

    /**
     * 定位成功设置默认城市
     * @param city
     * @return
     */
    @GET("/homepage/defaultCity/{city}")
    Observable<ResponseModel> getDefaultCity(@Path("city") String city);
}
