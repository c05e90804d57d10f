/*
 * Declares a single multipart upload call whose one part is a prebuilt file part.
 */
package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * 文件上传
 */
public interface FileApi {

    @Multipart
    @POST("/file/uploadImage")
    Observable<ResponseModel> uploadFile(@Part MultipartBody.Part file);


}
