/* Stand-in for React Native (host engine, not runnable here): holds a native peer. */
package com.facebook.jni;

public class HybridData {
}
