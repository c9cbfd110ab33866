/* Stand-in for React Native (host engine, not runnable here): a map passed to JS. */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putDouble(String key, double value);
}
