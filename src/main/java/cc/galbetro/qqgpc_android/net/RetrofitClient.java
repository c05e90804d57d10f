/*
 * Builds and caches a single Retrofit for whatever api host HostManager reports, and rebuilds it
 * when that host changes. Every request passes through an interceptor that copies the current
 * header map onto it. changeApiHeader swaps that map under a lock, so a new token reaches the very
 * next request without rebuilding the client.
 */
package cc.galbetro.qqgpc_android.net;

import android.content.Context;

import cc.galbetro.qqgpc_android.HostManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the api host: Gson bodies, RxJava 1 calls, and the headers set by
 * changeApiHeader on every request. It is built again when HostManager's api host changes.
 */
public class RetrofitClient {

    public static final String TOKEN_HEADER = "X-Access-Auth-Token";

    /**
     * Shared by every client built here. The interceptor reads it on OkHttp's threads while
     * changeApiHeader writes it from the caller's thread, so both sides lock on the map itself.
     */
    private static final Map<String, String> headers = new HashMap<>();

    private static Retrofit retrofit;

    private static String retrofitHost;

    /**
     * Synchronized so two threads racing on a host change build only one Retrofit. Service objects
     * made from an older instance keep pointing at the old host.
     */
    public static synchronized Retrofit getInstance(Context context) {
        String host = HostManager.getApiHost();
        // Example: the host switches from A to B, so the next call sees B differs from
        // retrofitHost and builds a new client. Later calls on B reuse it.
        if (retrofit == null || !host.equals(retrofitHost)) {
            // Connect and read each time out after 15 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder();
                            synchronized (headers) {
                                for (Map.Entry<String, String> header : headers.entrySet()) {
                                    // header() replaces any header of the same name the request
                                    // already had, so values in this map win over per-call ones.
                                    builder.header(header.getKey(), header.getValue());
                                }
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
            // Retrofit 2 rejects a base URL whose path does not end in "/", so the host string
            // must end with one.
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofitHost = host;
        }
        return retrofit;
    }

    /**
     * Replaces the headers sent with every later request.
     */
    public static void changeApiHeader(Map<String, String> newHeaders) {
        synchronized (headers) {
            // Clear and putAll run inside one lock, so the interceptor never sees a mix of old and
            // new headers. An empty map removes them all.
            headers.clear();
            headers.putAll(newHeaders);
        }
    }
}
