/* Stand-in for React Native (host engine, not runnable here): Fabric's default configuration. */
package com.facebook.react.fabric;

public class EmptyReactNativeConfig {
}
