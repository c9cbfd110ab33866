/* Stand-in for React Native (host engine, not runnable here): creates maps for JS. */
package com.facebook.react.bridge;

import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableMap makeNativeMap(Map<String, Object> values) {
        JavaOnlyMap map = new JavaOnlyMap();
        map.putAll(values);
        return map;
    }
}
