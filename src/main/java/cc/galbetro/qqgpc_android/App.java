/*
 * Sets up the process once: the app keeps itself as a static instance for app-wide context lookups
 * and picks the API and web hosts from the environment string. It also seeds the network header
 * with a saved token and initialises RongIM and ImagePicker. It registers lifecycle callbacks so
 * each activity is added to ActivityManager when created and removed when destroyed.
 */
package cc.galbetro.qqgpc_android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cc.galbetro.qqgpc_android.net.RetrofitClient;
import cc.galbetro.qqgpc_android.util.ActivityManager;
import cc.galbetro.qqgpc_android.util.UserManager;

import com.lzy.imagepicker.ImagePicker;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    private static App instance;

    /**
     * Null until onCreate runs.
     */
    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so static lookups made later in onCreate already find it.
        instance = this;
        String environment = HostManager.getEnvironment();
        // The constant is the receiver, so a null or unknown environment falls through to the test
        // hosts.
        if (HostManager.ENVI_DEVELOPMENT.equals(environment)) {
            HostManager.setApiHost(HostManager.APIHost.DEVELOPMENT.getAPIHost());
            HostManager.setWebHost(HostManager.WebHost.DEVELOPMENT.getWebHost());
        } else if (HostManager.ENVI_ONLINE.equals(environment)) {
            HostManager.setApiHost(HostManager.APIHost.ONLINE.getAPIHost());
            HostManager.setWebHost(HostManager.WebHost.ONLINE.getWebHost());
        } else {
            HostManager.setApiHost(HostManager.APIHost.TEST.getAPIHost());
            HostManager.setWebHost(HostManager.WebHost.TEST.getWebHost());
        }
        // A user kept from an earlier start keeps its session.
        Map<String, String> header = new HashMap<>();
        // Without a saved user the header map is passed on empty.
        if (UserManager.getInstance().hasUserInfo()) {
            header.put(RetrofitClient.TOKEN_HEADER, UserManager.getInstance().getToken());
        }
        RetrofitClient.changeApiHeader(header);
        RongIM.init(this);
        // Head and card pictures: one picture, cropped square.
        ImagePicker.getInstance().setCrop(true);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityManager.getInstance().removeActivity(activity);
            }
        });
    }
}
