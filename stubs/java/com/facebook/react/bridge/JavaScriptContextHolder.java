/* Stand-in for React Native (host engine, not runnable here): JSI type, not run here. */
package com.facebook.react.bridge;

public class JavaScriptContextHolder {
}
