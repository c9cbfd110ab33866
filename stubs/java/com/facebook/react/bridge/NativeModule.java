/* Stand-in for React Native (host engine, not runnable here): a module JS reaches by name. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
