/* Stand-in for React Native (host engine, not runnable here): provides a JSI module, not run here. */
package com.facebook.react.bridge;

public interface JSIModuleProvider<T> {
}
