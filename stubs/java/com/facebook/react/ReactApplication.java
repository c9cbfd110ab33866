/* Stand-in for React Native (host engine, not runnable here): an application that owns a React Native host. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
