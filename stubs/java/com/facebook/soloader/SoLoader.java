/* Stand-in for React Native (host engine, not runnable here): loads a native library. */
package com.facebook.soloader;

public class SoLoader {
    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
