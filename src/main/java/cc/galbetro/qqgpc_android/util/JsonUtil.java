/*
 * Thin fastjson wrappers: one parses JSON text into an object of a given class, the other writes
 * an object out as JSON text.
 */
package cc.galbetro.qqgpc_android.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
