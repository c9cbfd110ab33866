/* Stand-in for React Native (host engine, not runnable here): a map passed from JS. */
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    boolean getBoolean(String name);

    int getInt(String name);
}
