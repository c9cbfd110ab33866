/* Stand-in for React Native (host engine, not runnable here): a JS promise. */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
