/* Stand-in for React Native (host engine, not runnable here): JSI module kinds. */
package com.facebook.react.bridge;

public enum JSIModuleType {
    UIManager
}
