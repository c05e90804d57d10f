package cc.galbetro.qqgpc_android.event;

import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's one event bus. Screens register in onStart and unregister in onDestroy, so an object
 * already registered is skipped rather than refused.
 */
public class AppBus extends Bus {

    private static final AppBus instance = new AppBus();

    private final Set<Object> registered = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public static AppBus getInstance() {
        return instance;
    }

    @Override
    public void register(Object object) {
        if (registered.add(object)) {
            super.register(object);
        }
    }

    @Override
    public void unregister(Object object) {
        if (registered.remove(object)) {
            super.unregister(object);
        }
    }
}
