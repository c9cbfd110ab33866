/* Stand-in for React Native (host engine, not runnable here): describes a JSI module, not run here. */
package com.facebook.react.bridge;

public interface JSIModuleSpec {
    JSIModuleType getJSIModuleType();

    JSIModuleProvider<?> getJSIModuleProvider();
}
