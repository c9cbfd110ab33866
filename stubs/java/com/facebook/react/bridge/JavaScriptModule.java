/* Stand-in for React Native (host engine, not runnable here): a JS-side module reached from Java. */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
