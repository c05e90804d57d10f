/*
 * Uploads one local image file and returns an Observable that sends nothing until it is
 * subscribed. The request runs on the io scheduler, and HttpResultFuc maps the response before it
 * arrives on the main thread.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.FileApi;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FileApiImpl {
    /**
     * 上传图片: the local file goes up as one multipart part; the subscriber gets its URL.
     */
    public static Observable uploadImage(Context context, String path) {
        File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // Sent under form field "file" with the file's own name; the file is not checked for
        // existence here.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        FileApi api = RetrofitClient.getInstance(context).create(FileApi.class);
        return api.uploadFile(part).map(new HttpResultFuc()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
